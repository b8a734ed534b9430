/*
 * Reports adding an address as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface AddAddressView {
    fun addSuccess()
    fun addFail(message: String)
}
