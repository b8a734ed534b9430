/*
 * Delivers the fetched addresses as an AddressModel list, or a failure message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.AddressModel

interface OrderDateAddressView {
    fun addressSuccess(data: ArrayList<AddressModel>)
    fun addressFail(message: String)
}
