/*
 * Submits a new order for the confirmation screen: order posts the given body string with the
 * authenticated header and tells OrderConfirmationView whether it succeeded.
 */
package id.velrivan.app.presenter

import android.app.Activity
import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Path
import id.velrivan.app.view.OrderConfirmationView

class OrderConfirmationPresenter(mActivity: Activity?, view : OrderConfirmationView) : BasePresenter<OrderConfirmationView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    fun order(parameter: String){
        Api.instance(activity)
            .post(Path.ORDER_CREATE, parameter, Header.getHeader(activity!!), Filter.ORDER_CREATE)
            .getResponse(object : Api.ApiListener{
                // The response code and body are ignored, and reaching success is enough to report
                // orderSuccess; nothing is parsed, so there is no PARSING_ERROR path.
                override fun success(code: Int?, message: String?, body: String?) {
                    view?.orderSuccess()
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.orderFail(message)
                }
            })
    }
}
