// Stand-in for Fast Android Networking's listener
// (com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener).
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import okhttp3.Response

/**
 * Each request calls one of these per send, on the main thread.
 */
interface OkHttpResponseAndStringRequestListener {
    fun onResponse(okHttpResponse: Response?, response: String?)

    fun onError(anError: ANError?)
}
