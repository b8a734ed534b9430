/*
 * Loads one order's summary and its product lines from the API, and posts a cancellation,
 * reporting each outcome to the attached ProgressDetailView. The init block stores the activity
 * before attachView, because every request builds its header with activity!!. Each method hands a
 * path, optional body, header and filter to Api. It then gets its answer asynchronously through an
 * ApiListener: fail forwards the server message, and success parses the body. Any parse exception
 * is caught and reported through the same fail method with Messages.PARSING_ERROR. View calls use
 * a safe call, so nothing is delivered while view is null.
 */
package id.velrivan.app.presenter

import android.app.Activity

import com.google.gson.GsonBuilder

import id.velrivan.app.base.BasePresenter
import id.velrivan.app.connection.Api
import id.velrivan.app.connection.Filter
import id.velrivan.app.connection.Header
import id.velrivan.app.connection.Messages
import id.velrivan.app.connection.Path
import id.velrivan.app.model.OrderDetailModel
import id.velrivan.app.model.ProductModel
import id.velrivan.app.view.ProgressDetailView

import org.json.JSONObject

class ProgressDetailPresenter(activity: Activity, view: ProgressDetailView): BasePresenter<ProgressDetailView>() {

    init {
        this.activity = activity
        attachView(view)
    }

    /**
     * orderId is appended to Path.ORDER_DETAIL with no separator added, so the final URL depends
     * on how that constant ends; no query parameters are sent.
     */
    fun detailOrder(orderId: String){
        val api = Api.instance(activity)

        api.get(Path.ORDER_DETAIL + orderId, null, Header.getHeader(activity!!), Filter.ORDER_DETAIL)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.detailOrderFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        // The order must sit as an object under "data"; a missing key or a
                        // non-object value throws and lands in the catch below.
                        val data = JSONObject(body).getJSONObject("data")

                        val gson = GsonBuilder().create()
                        val model = gson.fromJson(data.toString(), OrderDetailModel::class.java)

                        view?.detailOrderSuccess(model)
                    }catch (e: Exception){
                        e.printStackTrace()
                        view?.detailOrderFail(Messages.PARSING_ERROR)
                    }
                }

            })
    }

    /**
     * Uses the same base path as detailOrder plus "/details"; the returned product lines are split
     * into two lists for the view.
     */
    fun detailProduct(orderId: String){
        val api = Api.instance(activity)

        api.get(Path.ORDER_DETAIL + orderId + "/details", null, Header.getHeader(activity!!), Filter.ORDER_PRODUCT_DETAIL)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.detailProductFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        val volume = ArrayList<ProductModel>()
                        val addOn = ArrayList<ProductModel>()

                        val data = JSONObject(body).getJSONArray("data")

                        val gson = GsonBuilder().create()
                        // Maps each element of the "data" array to a ProductModel, keeping server
                        // order; an empty array gives two empty lists to detailProductSuccess.
                        val listModel = (0 until data.length()).map { data.getJSONObject(it)}.map {
                            gson.fromJson(it.toString(), ProductModel::class.java)
                        }

                        for (model in listModel){
                            // Only the exact, case-sensitive type "volume" goes to the volume
                            // list, so "Volume" or any other type goes to addOn. A null product or
                            // type throws, and the whole response is then reported as a parse
                            // failure.
                            if (model.product!!.type!! == "volume"){
                                volume.add(model)
                            }else {
                                addOn.add(model)
                            }
                        }

                        view?.detailProductSuccess(volume, addOn)
                    }catch (e: Exception){
                        e.printStackTrace()
                        view?.detailProductFail(Messages.PARSING_ERROR)
                    }
                }

            })
    }

    /**
     * parameter is posted as the request body unchanged; on success the response body is not read.
     */
    fun cancelOrder(parameter: String){
        val api = Api.instance(activity)

        api.post(Path.TRANSACTION_CANCEL, parameter, Header.getHeader(activity!!), Filter.TRANSACTION_CANCEL)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.cancelOrderFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    view?.cancelOrderSuccess()
                }

            })
    }

}
