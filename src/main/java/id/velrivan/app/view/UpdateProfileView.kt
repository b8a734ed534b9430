/*
 * Reports a profile fetch as a UserModel and a profile update, each able to fail with a message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.UserModel

interface UpdateProfileView {
    fun profileSuccess(userModel: UserModel)
    fun profileFail(message: String)

    fun updateSuccess()
    fun updateFail(message: String)
}
