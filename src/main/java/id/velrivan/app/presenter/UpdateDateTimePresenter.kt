/*
 * Sends a PATCH to one order's detail path with the caller's parameter string and reports the
 * result to UpdateDateTimeView. Only the server's failure message is passed on, and the success
 * body is ignored.
 */
package id.velrivan.app.presenter

import android.app.Activity

import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Path
import id.velrivan.app.view.UpdateDateTimeView

class UpdateDateTimePresenter(activity: Activity, view: UpdateDateTimeView): BasePresenter<UpdateDateTimeView>() {

    init {
        this.activity = activity
        attachView(view)
    }

    fun update(orderId: String, parameter: String){
        val api = Api.instance(activity)

        // As in detailOrder, orderId is appended with no separator, so the path depends on how
        // Path.ORDER_DETAIL ends.
        api.patch(Path.ORDER_DETAIL + orderId, parameter, Header.getHeader(activity!!), Filter.CHANGE_PICKUP)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.updateFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    view?.updateSuccess()
                }

            })
    }

}
