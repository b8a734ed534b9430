/*
 * Supplies the choices for the order date and address step. getAddress loads the user's saved
 * addresses into AddressModel objects for OrderDateAddressView and needs a non-null activity for
 * its header. getAllTime gives the fixed pickup time slots without any request.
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
import id.velrivan.app.model.AddressModel
import id.velrivan.app.view.OrderDateAddressView
import org.json.JSONObject

class OrderDateAddressPresenter(mActivity: Activity?, view: OrderDateAddressView) : BasePresenter<OrderDateAddressView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    fun getAddress(){
        Api.instance(activity)
            .get(Path.ME_ADDRESSES, null, Header.getHeader(activity!!), Filter.GET_ADDRESS)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        val mList = arrayListOf<AddressModel>()
                        val jsonResult = JSONObject(body)
                        val arrayData = jsonResult.getJSONArray("data")
                        val objectData = (0 until arrayData.length()).map{ i -> arrayData.getJSONObject(i) }
                        // Each data element becomes one AddressModel, in server order; an empty
                        // array yields addressSuccess with an empty list, and a missing data key
                        // leads to addressFail(PARSING_ERROR).
                        objectData.map { x -> Gson().fromJson(x.toString(), AddressModel::class.java)}.forEach { model -> mList.add(model) }
                        view?.addressSuccess(mList)
                    }catch (e : Exception){
                        e.printStackTrace()
                        view?.addressFail(Messages.PARSING_ERROR)
                    }
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.addressFail(message)
                }
            })
    }

    companion object {
        /**
         * Returns a new list on each call, so callers may change it without affecting later calls;
         * it holds nine one-hour slots in order, from 08:00 - 09:00 through 16:00 - 17:00.
         */
        fun getAllTime(): ArrayList<String> {
            val mList = arrayListOf<String>()
            mList.add("08:00 - 09:00")
            mList.add("09:00 - 10:00")
            mList.add("10:00 - 11:00")
            mList.add("11:00 - 12:00")
            mList.add("12:00 - 13:00")
            mList.add("13:00 - 14:00")
            mList.add("14:00 - 15:00")
            mList.add("15:00 - 16:00")
            mList.add("16:00 - 17:00")

            return mList
        }
    }
}
