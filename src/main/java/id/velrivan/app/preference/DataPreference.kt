/*
 * Wraps one private SharedPreferences file as a shared singleton, storing strings directly and
 * other objects as Gson JSON. A read must use the same key and class that was used when writing.
 */
package id.velrivan.app.preference

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.GsonBuilder

class DataPreference{
    companion object {

        private val prefName = "velrivan_customer"
        private var dataPreference: DataPreference? = null

        /**
         * Each call rebinds preferences to the given context, so the last caller's context is the
         * one held.
         */
        fun instance(context: Context): DataPreference {
            if (dataPreference == null) dataPreference = DataPreference()

            dataPreference?.init(context)
            return dataPreference!!
        }
    }

    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    fun setData(key: String, value: String?): Unit? {
        return preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getData(key: String): String? {
        return preferences?.getString(key, null)
    }

    /**
     * A value typed as String resolves to the overload above. Here a null value is written as is,
     * so later reads for that key return null.
     */
    fun setData(key: String, value: Any?) {

        if (value != null) {
            val gson = GsonBuilder().serializeNulls().create()
            val data = gson.toJson(value)
            preferences?.edit()?.putString(key, data)?.apply()
        } else {
            preferences?.edit()?.putString(key, value)?.apply()
        }
    }

    fun <T> getData(key: String, classOfT: Class<T>): T? {
        val json = getData(key)
        if (json == null) return null

        val gson = GsonBuilder().serializeNulls().create()
        return gson.fromJson(json, classOfT)
    }
}
