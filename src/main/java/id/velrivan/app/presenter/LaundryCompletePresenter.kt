/*
 * Loads one page of order history for the attached view. getHistory passes the parameter map to a
 * GET on Path.ORDER_HISTORY. It then parses the "data" array into HistoryModel items and reads the
 * total page count from meta.pagination. Both go to historySuccess, while any failure reaches
 * historyFail.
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
import id.velrivan.app.view.LaundryCompleteView

import org.json.JSONObject

class LaundryCompletePresenter : BasePresenter<LaundryCompleteView> {
    constructor(activity: Activity?, view : LaundryCompleteView) {
        super.activity = activity
        attachView(view)
    }

    fun getHistory(parameter: Map<String, String>) {
        Api.instance(activity).get(Path.ORDER_HISTORY, parameter,
                Header.getHeader(activity!!), Filter.ORDER_HISTORY).getResponse(object : Api.ApiListener{

            override fun success(code: Int?, message: String?, body: String?) {
                try {
                    val list = ArrayList<HistoryModel>()

                    val obj = JSONObject(body)
                    val objectArray = obj.getJSONArray("data")

                    val listJSON = (0 until objectArray.length()).map { objectArray.getJSONObject(it) }
                    // A new Gson is built for each element, and keys map to HistoryModel fields by
                    // name.
                    val listModel = listJSON.map { Gson().fromJson(it.toString(), HistoryModel::class.java) }
                    listModel.forEach { list.add(it) }

                    // A missing meta or pagination object, or a missing total_pages, throws after
                    // the list is built, so the whole page is reported as a parse error.
                    val pagination = obj.getJSONObject("meta").getJSONObject("pagination")

                    view?.historySuccess(list, pagination.getInt("total_pages"))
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
