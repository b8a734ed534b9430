/*
 * Loads the products sold per piece for the unit order screen, together with the page count the
 * server reports. getProducts sends the caller's parameters with the authenticated header and the
 * PRODUCT_AVAILABLE_PIECE filter. On success the view gets the parsed OrderItemsModel list and the
 * total page count; otherwise it gets a fail message.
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
import id.velrivan.app.view.OrderSatuanView
import org.json.JSONObject

class OrderSatuanPresenter (mActivity: Activity?, view: OrderSatuanView) : BasePresenter<OrderSatuanView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    fun getProducts(parameter: Map<String, String>){
        Api.instance(activity)
            .get(Path.PRODUCT_AVAILABLE, parameter, Header.getHeader(activity!!), Filter.PRODUCT_AVAILABLE_PIECE)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        val mList = arrayListOf<OrderItemsModel>()
                        val jsonResult = JSONObject(body)
                        val arrayData = jsonResult.getJSONArray("data")
                        // total_pages is read before the items, so a response missing
                        // meta.pagination fails with PARSING_ERROR even when data is present; ten
                        // items with total_pages 3 give productSuccess(list of 10, 3).
                        val totalPages = jsonResult.getJSONObject("meta").getJSONObject("pagination").getInt("total_pages")
                        val objectData = (0 until arrayData.length()).map{ i -> arrayData.getJSONObject(i) }
                        // Items keep whatever unit Gson read from the server, since no unit is set
                        // here.
                        objectData.map { x -> Gson().fromJson(x.toString(), OrderItemsModel::class.java)}.forEach { model -> mList.add(model) }
                        view?.productSuccess(mList, totalPages)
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
