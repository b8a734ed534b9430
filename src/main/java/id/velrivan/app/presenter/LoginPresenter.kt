/*
 * Drives the login screen. login posts the credentials and returns the token, and getProfile
 * fetches the current user with the authenticated header. Both report through LoginView, with a
 * success callback carrying the parsed value or a fail callback carrying either the Api message or
 * PARSING_ERROR.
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
import id.velrivan.app.view.LoginView
import org.json.JSONException
import org.json.JSONObject

class LoginPresenter(mActivity: Activity?, view: LoginView) : BasePresenter<LoginView>(){

    init {
        activity = mActivity
        attachView(view)
    }

    /**
     * parameter is sent as the raw request body string, and the simple header does not need the
     * activity, so this call has no activity!! precondition.
     */
    fun login(parameter: String){
        Api.instance(activity)
            .post(Path.LOGIN, parameter, Header.getSimpleHeader(), Filter.LOGIN)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        // Only JSONException is caught: a body without data, or data without
                        // token, ends in loginFail(PARSING_ERROR) because getJSONObject and
                        // getString throw when the key is absent.
                        val jsonObject = JSONObject(body).getJSONObject("data")
                        val token = jsonObject?.getString("token")
                        view?.loginSuccess(token!!)
                    }catch (e : JSONException){
                        e.printStackTrace()
                        view?.loginFail(Messages.PARSING_ERROR)
                    }
                }

                override fun fail(code: Int?, message: String, body: String?) {
                    view?.loginFail(message)
                }
            })
    }

    fun getProfile(){
        // Sends no query parameters and needs a non-null activity for the header; the whole data
        // object is mapped onto UserModel by Gson.
        Api.instance(activity)
            .get(Path.ME, null, Header.getHeader(activity!!), Filter.ME)
            .getResponse(object : Api.ApiListener{
                override fun success(code: Int?, message: String?, body: String?) {
                    try{
                        val jsonResult = JSONObject(body)
                        val objectData = jsonResult.getJSONObject("data")
                        val profileModel = Gson().fromJson(objectData.toString(), UserModel::class.java)
                        view?.profileSuccess(profileModel)
                    }catch (e : Exception){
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
