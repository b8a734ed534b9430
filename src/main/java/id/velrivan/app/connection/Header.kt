/*
 * Builds request header maps with a platform name and version. getHeader also adds a bearer
 * Authorization value built from the token currently saved in preferences.
 */
package id.velrivan.app.connection

import android.content.Context

import id.velrivan.app.preference.PreferenceHelper

object Header {
    fun getSimpleHeader(): Map<String, String> = mapOf(
        Pair("User-Agent", System.getProperty("http.agent")),
        Pair("X-Platform", "Android"),
        Pair("X-Platform-Version", "1.0.0.1")
    )

    /**
     * The token is read on every call, so a token changed in preferences takes effect on the next
     * request.
     */
    fun getHeader(context: Context): Map<String, String> = mapOf(
        Pair("User-Agent", System.getProperty("http.agent")),
        Pair("X-Platform", "Android"),
        Pair("X-Platform-Version", "1.0.0.1"),
        Pair("Authorization", "Bearer " + PreferenceHelper.getToken(context))
    )
}
