/*
 * Posts a password-reset request and relays the result to the attached view through forgotSuccess,
 * or through forgotFail with the failure message. The response body is not read. Unlike
 * AddAddressPresenter, it builds headers with Header.getSimpleHeader, which takes no activity.
 */
package id.velrivan.app.presenter

import android.app.Activity

import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Path
import id.velrivan.app.view.ForgotPasswordView

class ForgotPasswordPresenter : BasePresenter<ForgotPasswordView> {
    constructor(activity: Activity?, view : ForgotPasswordView){
        super.activity = activity
        attachView(view)
    }

    fun reset(parameter: String) {
        Api.instance(activity).post(Path.PASSWORD_FORGOT, parameter,
                Header.getSimpleHeader(), Filter.PASSWORD_FORGOT).getResponse(object : Api.ApiListener{
            override fun success(code: Int?, message: String?, body: String?) {
                view?.forgotSuccess()
            }

            override fun fail(code: Int?, message: String, body: String?) {
                view?.forgotFail(message)
            }
        })
    }
}
