/*
 * Reports registration, login with a token, and profile fetch, each through its own pair of
 * success and failure callbacks.
 */
package id.velrivan.app.view

import id.velrivan.app.model.UserModel

interface RegisterView {
    fun registrationSuccess()
    fun registrationFail(message: String)
    fun loginSuccess(token : String)
    fun loginFail(message: String)

    fun profileSuccess(userModel: UserModel)
    fun profileFail(message: String)
}
