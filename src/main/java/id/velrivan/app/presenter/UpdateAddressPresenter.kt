/*
 * Lists the user's saved addresses and deletes one by id, reporting to UpdateAddressView. Both
 * calls build their header with activity!!, which relies on the activity stored in init.
 * getAddress turns the "data" array into AddressModel objects and reports any parse exception as
 * Messages.PARSING_ERROR. deleteAddress ignores the response body and only signals success or
 * forwards the failure message.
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
import id.velrivan.app.model.AddressModel
import id.velrivan.app.view.UpdateAddressView

import org.json.JSONObject

class UpdateAddressPresenter(activity: Activity, view: UpdateAddressView): BasePresenter<UpdateAddressView>() {

    init {
        this.activity = activity
        attachView(view)
    }

    fun getAddress(){
        val api = Api.instance(activity)

        api.get(Path.ME_ADDRESSES, null, Header.getHeader(activity!!),Filter.GET_ADDRESS)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.getAddressFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        val list = ArrayList<AddressModel>()
                        // The body must hold an array under "data"; if it is missing or not an
                        // array, an exception is thrown and reported as a parse failure.
                        val data = JSONObject(body).getJSONArray("data")

                        val gson = GsonBuilder().create()
                        val listModel = (0 until data.length()).map { data.getJSONObject(it)}.map {
                            gson.fromJson(it.toString(), AddressModel::class.java)
                        }

                        // Copies the mapped models into the ArrayList given to the view, keeping
                        // the server's order; an empty array yields an empty list, not a failure.
                        for (model in listModel){
                            list.add(model)
                        }

                        view?.getAddressSuccess(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        view?.getAddressFail(Messages.PARSING_ERROR)
                    }
                }

            })
    }

    fun deleteAddress(addressId: String){
        val api = Api.instance(activity)

        // Here a "/" is inserted between Path.ME_ADDRESSES and the id, so id "12" gives
        // ME_ADDRESSES followed by "/12"; no body is sent with the delete.
        api.delete("${Path.ME_ADDRESSES}/$addressId", null, Header.getHeader(activity!!),Filter.DELETE_ADDRESS)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.deleteFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    view?.deleteSuccess()
                }

            })
    }

}
