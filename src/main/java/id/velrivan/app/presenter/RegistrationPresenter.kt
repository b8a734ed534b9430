/*
 * Registers an account, logs in and loads the current user's profile for a RegisterView. register
 * and login post the caller's parameter string with the simple header, so they do not need the
 * activity. getProfile builds its header from activity!! and maps the "data" object to a
 * UserModel. A failed registration is reported through loginFail, so the view has a single failure
 * callback for both calls.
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
import id.velrivan.app.view.RegisterView

import org.json.JSONException
import org.json.JSONObject

/**
 * activity is nullable here, but getProfile dereferences it with !!, so calling getProfile after
 * constructing with null throws.
 */
class RegistrationPresenter(activity: Activity?, view: RegisterView): BasePresenter<RegisterView>()  {

    init {
        this.activity = activity
        attachView(view)
    }

    fun register(parameter: String){
        val api = Api.instance(activity)

        api.post(Path.REGISTER, parameter, Header.getSimpleHeader(), Filter.REGISTER)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.loginFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    view?.registrationSuccess()
                }
            })
    }

    fun login(parameter: String){
        val api = Api.instance(activity)

        api.post(Path.LOGIN, parameter, Header.getSimpleHeader(),Filter.LOGIN)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.loginFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        val obj = JSONObject(body)
                        // The safe call does not help: getJSONObject and getString throw
                        // JSONException on a missing "data" or "token" instead of returning null,
                        // and the catch below handles that.
                        val token = obj.getJSONObject("data")?.getString("token")

                        view?.loginSuccess(token!!)
                    }catch (e: JSONException){
                        e.printStackTrace()
                        view?.loginFail(Messages.PARSING_ERROR)
                    }
                }
            })
    }

    fun getProfile(){
        val api = Api.instance(activity)

        api.get(Path.ME, null, Header.getHeader(activity!!), Filter.ME)
            .getResponse(object : Api.ApiListener{
                override fun fail(code: Int?, message: String, body: String?) {
                    view?.profileFail(message)
                }

                override fun success(code: Int?, message: String?, body: String?) {
                    try {
                        val obj = JSONObject(body)
                        val data = obj.getJSONObject("data")

                        val model = Gson().fromJson(data.toString(), UserModel::class.java)
                        view?.profileSuccess(model)
                    }catch (e: Exception){
                        e.printStackTrace()
                        view?.profileFail(Messages.PARSING_ERROR)
                    }
                }
            })
    }

}
