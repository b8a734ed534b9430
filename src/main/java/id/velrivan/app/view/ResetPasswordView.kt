/*
 * Reports a password reset as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface ResetPasswordView {
    fun resetSuccess()
    fun resetFail(message: String)
}
