/*
 * Serializable holder for one address; every field is nullable and starts as null.
 */
package id.velrivan.app.model

import java.io.Serializable

class AddressModel: Serializable {

    var id: String? = null

    var address: String? = null

    var detail: String? = null

    var label: String? = null

    var latitude: Double? = null

    var longitude: Double? = null
}
