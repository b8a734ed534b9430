/*
 * Posts a new address for the attached view and reports the result back to it. Success calls
 * addSuccess, and failure hands the message to addFail. The response body is ignored.
 */
package id.velrivan.app.presenter

import android.app.Activity

import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Path
import id.velrivan.app.view.AddAddressView

class AddAddressPresenter : BasePresenter<AddAddressView> {
    constructor(activity: Activity?, view : AddAddressView){
        super.activity = activity
        attachView(view)
    }

    fun addAddress(parameter: String) {
        // Header.getHeader needs a non-null activity, so a null one throws here before any request
        // is made.
        Api.instance(activity).post(Path.ME_ADDRESSES, parameter,
                Header.getHeader(activity!!), Filter.CREATE_ADDRESS).getResponse(object : Api.ApiListener{
            override fun success(code: Int?, message: String?, body: String?) {
                view?.addSuccess()
            }

            override fun fail(code: Int?, message: String, body: String?) {
                view?.addFail(message)
            }
        })
    }
}
