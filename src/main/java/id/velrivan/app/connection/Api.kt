/*
 * Builds one HTTP request against the base URL taken from the activity's string resources, and
 * delivers the result to a listener. A caller creates an instance, calls one of get, post, patch
 * or delete, which stores the built request and returns this, then calls getResponse. Each builder
 * overwrites the stored request, so only the last one runs. Failures are turned into a display
 * message through ErrorMessages. One particular message instead clears the saved session and sends
 * the user to the login screen.
 */
package id.velrivan.app.connection

import android.app.Activity
import android.content.Intent

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener

import id.velrivan.app.R
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.LoginActivity

import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class Api constructor(private var activity: Activity?) {
    /**
     * Set by getResponse just before execution; callbacks read it when the response arrives.
     */
    private var apiListener: ApiListener? = null
    private var request: ANRequest<*>? = null

    interface ApiListener {
        fun success(code: Int?, message: String?, body: String?)

        fun fail(code: Int?, message: String, body: String?)
    }

    fun getResponse(apiListener: ApiListener) {
        this.apiListener = apiListener
        execute(request)
    }

    /**
     * Error code 0 maps straight to Messages.RTO. Otherwise the error body is parsed as JSON with
     * "code" and "message". A body {"code":206,"message":"x"} yields the text for 206.
     * {"code":999,"message":"Oops"} falls through and yields "Oops". A body that fails to parse
     * yields Messages.PARSING_ERROR.
     */
    private fun getErrorMessage(anError: ANError?): String {
        var errorMessage = ""
        try {
            errorMessage = if (anError?.errorCode == 0) {
                Messages.RTO
            } else {
                val errorJSON = JSONObject(anError?.errorBody)
                ErrorMessages.getErrorMessage(errorJSON.getInt("code"), errorJSON.getString("message"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            errorMessage = Messages.PARSING_ERROR
        }

        return errorMessage
    }

    operator fun get(path: String, query: Map<String, String>?, header: Map<String, String>, tag: String): Api {
        Logger.printLogRequest(activity?.getString(R.string.base_url) + path, "GET", null, header, null)

        request = AndroidNetworking.get(activity?.getString(R.string.base_url) + path)
                .addHeaders(header)
                .addQueryParameter(query)
                .setTag(tag)
                .build()

        return this
    }

    fun post(path: String, json: String?, header: Map<String, String>, tag: String): Api {
        Logger.printLogRequest(activity?.getString(R.string.base_url) + path, "POST", json, header, null)

        // A null json sends no object body; a non-null string that is not valid JSON makes the
        // JSONObject constructor throw a JSONException to the caller.
        request = AndroidNetworking.post(activity?.getString(R.string.base_url) + path)
                .addHeaders(header)
                .addJSONObjectBody(if (json != null) JSONObject(json) else null)
                .setTag(tag)
                .build()

        return this
    }

    fun patch(path: String, json: String?, header: Map<String, String>, tag: String): Api {
        Logger.printLogRequest(activity?.getString(R.string.base_url) + path, "PATCH", json, header, null)

        request = AndroidNetworking.patch(activity?.getString(R.string.base_url) + path)
                .addHeaders(header)
                .addJSONObjectBody(if (json != null) JSONObject(json) else null)
                .setTag(tag)
                .build()

        return this
    }

    fun delete(path: String, json: String?, header: Map<String, String>, tag: String): Api {
        Logger.printLogRequest(activity?.getString(R.string.base_url) + path, "DELETE", json, header, null)

        request = AndroidNetworking.delete(activity?.getString(R.string.base_url) + path)
                .addHeaders(header)
                .addJSONObjectBody(if (json != null) JSONObject(json) else null)
                .setTag(tag)
                .build()

        return this
    }

    /**
     * If no builder method was called first, the request is null and nothing happens, so the
     * listener is never called.
     */
    private fun execute(request: ANRequest<*>?) {
        if (request != null) {
            request.getAsOkHttpResponseAndString(object : OkHttpResponseAndStringRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: String?) {
                    Logger.printLogSuccess(okHttpResponse?.code(), request.url, getMethod(request.method), okHttpResponse?.message(), response)

                    if (apiListener != null) {
                        apiListener?.success(okHttpResponse?.code(), okHttpResponse?.message(), response)
                    }
                }

                override fun onError(anError: ANError?) {
                    Logger.printLogBad(anError?.errorCode, request.url, getMethod(request.method), anError?.message, anError?.errorBody)
                    // When the mapped message is exactly "Who are you?", the session is ended and
                    // the listener's fail is not called at all.
                    if (getErrorMessage(anError) == "Who are you?") {
                        forceLogout()
                    } else {
                        if (apiListener != null) {
                            apiListener?.fail(anError?.errorCode, getErrorMessage(anError), anError?.errorBody)
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears the stored token and user, then opens LoginActivity in a fresh task so the back stack
     * is cleared. Throws if the activity is null.
     */
    fun forceLogout() {
        PreferenceHelper.setToken(activity!!, null)
        PreferenceHelper.setUser(activity!!, null)

        val intent = Intent(activity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity?.startActivity(intent)
        activity?.finish()
    }

    /**
     * Turns the library's numeric method code into a name for log output only; any code above 5
     * prints as "OPTIONS".
     */
    private fun getMethod(method: Int): String {
        return when (method) {
            0 -> "GET"
            1 -> "POST"
            2 -> "PUT"
            3 -> "DELETE"
            4 -> "HEAD"
            5 -> "PATCH"
            else -> "OPTIONS"
        }
    }

    companion object {
        fun instance(activity: Activity?): Api {
            return Api(activity)
        }
    }
}
