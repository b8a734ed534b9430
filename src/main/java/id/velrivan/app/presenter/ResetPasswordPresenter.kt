/*
 * Posts a password reset request with the caller's parameter string and reports the result to
 * ResetPasswordView. It uses the simple header, so no activity-based header is built. The success
 * body is ignored, and on failure only the server message is passed on through resetFail.
 */
package id.velrivan.app.presenter

import android.app.Activity

import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Path
import id.velrivan.app.view.ResetPasswordView

class ResetPasswordPresenter(activity: Activity?, view : ResetPasswordView): BasePresenter<ResetPasswordView>()  {

    init {
        this.activity = activity
        attachView(view)
    }

    fun resetPassword(parameter: String){
        val api = Api.instance(activity)

        api.post(Path.PASSWORD_RESET, parameter, Header.getSimpleHeader(), Filter.PASSWORD_RESET)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.resetFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    view?.resetSuccess()
                }

            })
    }
}
