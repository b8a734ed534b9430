/*
 * Sends profile requests for the current user to Path.ME through Api and reports each result to
 * the attached UpdateProfileView. updateProfile sends a caller-built body as a PATCH. getProfile
 * GETs the same path and turns the reply's "data" object into a UserModel. The constructor stores
 * the activity and attaches the view before any request can run. Both calls use activity!!, so a
 * null activity fails there.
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
import id.velrivan.app.model.UserModel
import id.velrivan.app.view.UpdateProfileView
import org.json.JSONObject

class UpdateProfilePresenter(activity: Activity?, view: UpdateProfileView): BasePresenter<UpdateProfileView>() {
    init {
        this.activity = activity
        this.attachView(view)
    }

    /**
     * The parameter string is sent unchanged as the PATCH body, and the success body is ignored;
     * only the failure message reaches the view.
     */
    fun updateProfile(parameter: String) {
        Api.instance(activity)
            .patch(Path.ME, parameter, Header.getHeader(activity!!), Filter.UPDATE_PROFILE)
            .getResponse(object :Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    view?.updateSuccess()
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.updateFail(message)
                }
            })
    }

    fun getProfile() {
        Api.instance(activity)
            .get(Path.ME,null,Header.getHeader(activity!!), Filter.ME)
            .getResponse(object :Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        val result =  JSONObject(body)
                        // Only the "data" field is mapped. A null or malformed body, or a missing
                        // "data" key, throws and is reported as PARSING_ERROR.
                        val model = Gson().fromJson(result.getJSONObject("data").toString(),UserModel::class.java)
                        view?.profileSuccess(model)
                    } catch (e:Exception) {
                        e.printStackTrace()
                        view?.profileFail(Messages.PARSING_ERROR)
                    }
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.profileFail(message)
                }
            })
    }
}
