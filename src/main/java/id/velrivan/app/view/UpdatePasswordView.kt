/*
 * Reports a password update as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface UpdatePasswordView {
    fun updateSuccess()
    fun updateFail(message: String)
}
