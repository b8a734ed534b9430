/*
 * Reports placing an order as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface OrderConfirmationView {
    fun orderSuccess()
    fun orderFail(message: String)
}
