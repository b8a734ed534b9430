/*
 * Reports a forgot-password request as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface ForgotPasswordView {
    fun forgotSuccess()
    fun forgotFail(message: String)
}
