/*
 * Stores and reads the login token and the current user under fixed keys through DataPreference.
 * The token is kept as a plain string, and the user as JSON mapped back to UserModel.
 */
package id.velrivan.app.preference

import android.content.Context

import id.velrivan.app.model.UserModel

object PreferenceHelper{
    private val TOKEN = "token"
    private val USER = "user"

    fun setToken(context: Context, token : String?) : Unit?{
        return DataPreference.instance(context).setData(TOKEN, token)
    }

    fun getToken(context: Context) : String?{
        return DataPreference.instance(context).getData(TOKEN)
    }

    fun setUser(context: Context, userModel: UserModel?){
        return DataPreference.instance(context).setData(USER, userModel)
    }

    fun getUser(context: Context) : UserModel?{
        return DataPreference.instance(context).getData(USER, UserModel::class.java)
    }

}
