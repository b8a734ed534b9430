/*
 * Fetches the laundry orders still in progress and hands the parsed page back to a
 * LaundryProgressView. The constructor stores the activity and attaches the view through
 * BasePresenter, so getHistory can be called right after construction. The request goes through
 * Api with the authenticated header. The listener turns the JSON body into HistoryModel objects
 * plus a page count, or passes a message to historyFail.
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
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.view.LaundryProgressView
import org.json.JSONObject

class LaundryProgressPresenter(mActivity: Activity?, view: LaundryProgressView) : BasePresenter<LaundryProgressView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    fun getHistory(parameter: Map<String, String>){
        // activity must be non-null here, because the header is built with activity!!, which
        // throws before any request is made.
        Api.instance(activity)
            .get(Path.ORDER_IN_PROGRESS, parameter, Header.getHeader(activity!!), Filter.ORDER_IN_PROGRESS)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        val mList = arrayListOf<HistoryModel>()
                        val jsonResult = JSONObject(body)
                        val arrayData = jsonResult.getJSONArray("data")
                        val objectData = (0 until arrayData.length()).map{ i -> arrayData.getJSONObject(i) }
                        // Each array element is serialized again and read by Gson, keeping the
                        // server's order; an empty data array still reports success with an empty
                        // list.
                        objectData.map { x -> Gson().fromJson(x.toString(), HistoryModel::class.java)}.forEach { model -> mList.add(model) }
                        // If data, meta or pagination is missing, the exception falls to the catch
                        // and the view gets PARSING_ERROR; three items with total_pages 5 give
                        // historySuccess(list of 3, 5).
                        val pagination = jsonResult.getJSONObject("meta").getJSONObject("pagination")
                        view?.historySuccess(mList, pagination.getInt("total_pages"))
                    }catch (e : Exception){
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
