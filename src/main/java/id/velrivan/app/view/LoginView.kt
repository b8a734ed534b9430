/*
 * Reports login as a token string and the profile as a UserModel, each able to fail with a
 * message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.UserModel

interface LoginView {
    fun loginSuccess(token : String)
    fun loginFail(message: String)

    fun profileSuccess(userModel: UserModel)
    fun profileFail(message: String)
}
