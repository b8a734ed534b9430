// Stand-in for Fast Android Networking's request (com.androidnetworking.common.ANRequest): sends it
// with OkHttp off the main thread and answers the listener on the main thread.
package com.androidnetworking.common

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Builder gathers the URL, method constant, headers, query and optional JSON body, and build()
 * folds the query into the URL. Each send makes one call on a shared OkHttpClient. A POST or PATCH
 * without a body sends an empty JSON object. An unparsable URL, or a failure while reading the
 * body, reaches onError with code 0 instead of throwing.
 */
class ANRequest<T> private constructor(
    val url: String,
    val method: Int,
    private val headers: Map<String, String>,
    private val body: JSONObject?,
    private val tag: Any?
) {
    class Builder(private val url: String, private val method: Int) {
        private val headers = LinkedHashMap<String, String>()
        private val query = LinkedHashMap<String, String>()
        private var body: JSONObject? = null
        private var tag: Any? = null

        /** Null values (e.g. an unset http.agent) are left out. */
        fun addHeaders(headers: Map<String, String?>): Builder {
            headers.forEach { (name, value) -> if (value != null) this.headers[name] = value }
            return this
        }

        fun addQueryParameter(query: Map<String, String>?): Builder {
            query?.let { this.query.putAll(it) }
            return this
        }

        fun addJSONObjectBody(body: JSONObject?): Builder {
            this.body = body
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        /** Query parameters join any query the URL already holds. */
        fun build(): ANRequest<Builder> {
            val fullUrl = HttpUrl.parse(url)?.newBuilder()
                ?.apply { query.forEach { (name, value) -> addQueryParameter(name, value) } }
                ?.build()?.toString() ?: url
            return ANRequest(fullUrl, method, headers, body, tag)
        }
    }

    /**
     * A 2xx answer goes to onResponse; any other status to onError with that code and body; no
     * answer at all to onError with errorCode 0.
     */
    fun getAsOkHttpResponseAndString(listener: OkHttpResponseAndStringRequestListener) {
        val request = try {
            buildRequest()
        } catch (e: IllegalArgumentException) {
            deliver { listener.onError(ANError(0, null, e.message, e)) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver { listener.onError(ANError(0, null, e.message, e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.body()?.string()
                } catch (e: IOException) {
                    deliver { listener.onError(ANError(0, null, e.message, e)) }
                    return
                }
                if (response.isSuccessful) {
                    deliver { listener.onResponse(response, text) }
                } else {
                    deliver { listener.onError(ANError(response.code(), text, response.message(), null)) }
                }
            }
        })
    }

    private fun buildRequest(): Request {
        val requestBody = when {
            body != null -> RequestBody.create(JSON, body.toString())
            method == POST || method == PATCH -> RequestBody.create(JSON, "{}")
            else -> null
        }
        val builder = Request.Builder().url(url).method(methodName(), requestBody)
        headers.forEach { (name, value) -> builder.header(name, value) }
        tag?.let { builder.tag(it) }
        return builder.build()
    }

    private fun methodName() = when (method) {
        GET -> "GET"
        POST -> "POST"
        DELETE -> "DELETE"
        PATCH -> "PATCH"
        else -> throw IllegalArgumentException("Unknown method $method")
    }

    private fun deliver(action: () -> Unit) {
        mainHandler.post(action)
    }

    companion object {
        const val GET = 0
        const val POST = 1
        const val DELETE = 3
        const val PATCH = 5

        private val JSON = MediaType.parse("application/json; charset=utf-8")
        private val client = OkHttpClient()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
