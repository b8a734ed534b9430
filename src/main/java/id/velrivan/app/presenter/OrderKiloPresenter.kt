/*
 * Loads the products sold by weight for the kilo order screen and hands them to OrderKiloView.
 * getProducts sends the caller's query parameters with the authenticated header and the
 * PRODUCT_AVAILABLE_VOLUME filter. It then parses the data array into OrderItemsModel entries, or
 * reports a fail message.
 */
package id.velrivan.app.presenter

import android.app.Activity
import com.google.gson.Gson
import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Messages
import id.velrivan.app.connection.Path
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.view.OrderKiloView
import org.json.JSONObject

class OrderKiloPresenter(mActivity: Activity?, view: OrderKiloView) : BasePresenter<OrderKiloView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    fun getProducts(parameter: Map<String, String>){
        // activity must be non-null for the header; unlike the piece-based product request, this
        // path reads no pagination, so the view receives only the list.
        Api.instance(activity)
            .get(Path.PRODUCT_AVAILABLE, parameter, Header.getHeader(activity!!), Filter.PRODUCT_AVAILABLE_VOLUME)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        val mList = arrayListOf<OrderItemsModel>()
                        val jsonResult = JSONObject(body)
                        val arrayData = jsonResult.getJSONArray("data")
                        val objectData = (0 until arrayData.length()).map{ i -> arrayData.getJSONObject(i) }
                        objectData.map { x -> Gson().fromJson(x.toString(), OrderItemsModel::class.java)}.forEach { model ->
                            model.unit = "Kg"
                            mList.add(model)
                        }
                        view?.productSuccess(mList)
                    }catch (e : Exception){
                        e.printStackTrace()
                        view?.productFail(Messages.PARSING_ERROR)
                    }
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.productFail(message)
                }
            })
    }
}
