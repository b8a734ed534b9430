/*
 * Fetches one order and its product lines for the attached view. getDetail reads the "data" object
 * of the order response into an OrderDetailModel. getProduct reads the "data" array of the order's
 * /details response into ProductModel lines and hands two lists to historySuccess. The two calls
 * are independent and can run in either order, and any parse error is reported as
 * Messages.PARSING_ERROR.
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
import id.velrivan.app.view.HistoryDetailView

import org.json.JSONObject

class HistoryDetailPresenter : BasePresenter<HistoryDetailView> {
    constructor(activity: Activity?, view : HistoryDetailView){
        super.activity = activity
        attachView(view)
    }

    /**
     * The id is appended to Path.ORDER_DETAIL as is, with no separator added here.
     */
    fun getDetail(orderId: String){
        Api.instance(activity).get(Path.ORDER_DETAIL + orderId, null, Header.getHeader(activity!!),
            Filter.ORDER_DETAIL).getResponse(object : Api.ApiListener{

            override fun success(code: Int?, message: String?, body: String?) {
                try {
                    // A non-JSON body or a missing "data" object throws and lands in the catch
                    // below.
                    val obj = JSONObject(body)
                    val objectData = obj.getJSONObject("data")

                    val gson = GsonBuilder().create()
                    val orderDetail = gson.fromJson(objectData.toString(), OrderDetailModel::class.java)

                    view?.orderDetailSuccess(orderDetail)
                }catch (e: Exception){
                    e.printStackTrace()
                    view?.orderDetailFail(Messages.PARSING_ERROR)
                }
            }

            override fun fail(code: Int?, message: String, body: String?) {
                view?.orderDetailFail(message)
            }
        })
    }

    /**
     * Uses the same base path as getDetail with "/details" added, so order 42 requests
     * Path.ORDER_DETAIL + "42/details".
     */
    fun getProduct(orderId: String){
        Api.instance(activity).get(Path.ORDER_DETAIL + orderId + "/details", null, Header.getHeader(activity!!),
                Filter.ORDER_PRODUCT_DETAIL).getResponse(object : Api.ApiListener{

            override fun success(code: Int?, message: String?, body: String?) {
                try {
                    // Both lists keep the server's order of lines. Either may be empty, and an
                    // empty data array yields two empty lists.
                    val listVolume = ArrayList<ProductModel>()
                    val listSatuan = ArrayList<ProductModel>()

                    val obj = JSONObject(body)
                    val objectArray = obj.getJSONArray("data")

                    val gson = GsonBuilder().create()
                    // Each array element is re-serialized to a string and parsed by Gson into a
                    // ProductModel, so the JSON keys must match the snake_case field names.
                    val list = (0 until objectArray.length())
                            .map { objectArray.getJSONObject(it) }
                            .map { gson.fromJson(it.toString(), ProductModel::class.java) }
                    // split products by type: "volume" vs everything else
                    for (item in list){
                        // A null product or type throws, failing the whole response. Any type
                        // other than exactly "volume" goes to listSatuan.
                        if (item.product!!.type!! == "volume") listVolume.add(item)
                        else listSatuan.add(item)
                    }
                    view?.historySuccess(listVolume, listSatuan)
                }catch (e: Exception){
                    e.printStackTrace()
                    view?.historyFail(Messages.PARSING_ERROR)
                }
            }

            override fun fail(code: Int?, message: String, body: String?) {
                view?.historyFail(message)
            }
        })
    }
}
