/*
 * Serializable laundry record whose weights, dates and total are nullable strings.
 */
package id.velrivan.app.model

import java.io.Serializable

class LaundryModel: Serializable {
    var id: String? = null
    var date_in: String? = null
    var date_out: String? = null
    var total: String? = null
    var address: String? = null
    var status: String? = null
    var weight_normal: String? = null
    var weight_premium: String? = null
    var delivery_time: String? = null
    var note: String? = null
    /**
     * Unlike the other fields, this starts as true, so it is non-null unless it is set to null.
     */
    var wash_iron: Boolean? = true
}
