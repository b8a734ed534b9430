/*
 * Reports address deletion and the fetch of the address list, each with its own failure callback.
 */
package id.velrivan.app.view

import id.velrivan.app.model.AddressModel

interface UpdateAddressView {
    fun deleteSuccess()
    fun deleteFail(message : String)

    fun getAddressSuccess(addresses: ArrayList<AddressModel>)
    fun getAddressFail(message: String)
}
