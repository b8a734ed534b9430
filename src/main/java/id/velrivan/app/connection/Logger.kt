/*
 * Writes API request and response details to Android logcat as framed blocks, one log line per
 * field, each tagged with that field's name. Success and request blocks are logged at info level,
 * while bad responses and cancellations are logged at error level. The methods share no state and
 * can be called in any order.
 */
package id.velrivan.app.connection

import android.util.Log
import java.io.File

object Logger {

    /**
     * Any null code, path, message or content is logged as an empty string, because Log.i only
     * accepts a non-null message.
     */
    fun printLogSuccess(code: Int?, path: String?, method: String, message: String?, content: String?) {
        Log.i(":", "====================== Success Response ======================")
        Log.i("Code", code?.toString() ?: "")
        Log.i("Path", path ?: "")
        Log.i("Method", method)
        Log.i("Message", message ?: "")
        Log.i("Content", content ?: "")
        Log.i(":", "==========================================================")
    }

    fun printLogBad(code: Int?, path: String?, method: String, message: String?, content: String?) {
        Log.e(":", "====================== Bad Response ======================")
        Log.e("Code", code?.toString() ?: "")
        Log.e("Path", path ?: "")
        Log.e("Method", method)
        Log.e("Message", message ?: "")
        Log.e("Content", content ?: "")
        Log.e(":", "==========================================================")
    }

    /**
     * Unlike the other methods, every argument here is non-null, so callers must supply each
     * value.
     */
    fun printLogCancel(code: Int, path: String, method: String, message: String, content: String) {
        Log.e(":", "==================== Request Canceled ====================")
        Log.e("Code", code.toString())
        Log.e("Path", path)
        Log.e("Method", method)
        Log.e("Message", message)
        Log.e("Content", content)
        Log.e(":", "==========================================================")
    }

    /**
     * Headers arrive as a list of pairs, so toString prints them like [(Accept, json)]. Null
     * headers or parameters are left out, and so is a file list that is null or empty.
     */
    fun printLogRequest(url: String, path: String, method: String, parameters: String?, headers: List<Pair<String, String>>?, files: List<Pair<String, File>>?) {
        Log.i(":", "********************** API Request **********************")
        Log.i("Url", url)
        Log.i("Path", path)
        Log.i("Method", method)
        headers?.let {
            Log.i("Header", headers.toString())
        }
        parameters?.let {
            Log.i("Parameter", parameters)
        }
        files?.let {
            if (it.isNotEmpty()) {
                Log.i("Files", files.toString())
            }
        }
        Log.i(":", "*********************************************************")
    }

    /**
     * Logs the same block but with no Path line; a headers map prints as {key=value}.
     */
    fun printLogRequest(url: String, method: String, parameters: String?, headers: Map<String, String>?, files: List<Pair<String, File>>?) {
        Log.i(":", "********************** API Request **********************")
        Log.i("Url", url)
        Log.i("Method", method)
        headers?.let {
            Log.i("Header", headers.toString())
        }
        parameters?.let {
            Log.i("Parameter", parameters)
        }
        files?.let {
            if (it.isNotEmpty()) {
                Log.i("Files", files.toString())
            }
        }
        Log.i(":", "*********************************************************")
    }
}
