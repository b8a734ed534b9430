/*
 * Holds one order entry as nullable, serializable fields. Dates, rating and total price are kept
 * as strings, so any parsing or arithmetic on them is left to the callers.
 */
package id.velrivan.app.model

import java.io.Serializable

class HistoryModel: Serializable {

    var id: String? = null

    var member_id: String? = null

    var workshop_id: String? = null

    var member_pickup_address_id: String? = null

    var pickup_date: String? = null

    var delivery_date: String? = null

    var order_start_date: String? = null

    var order_end_date: String? = null

    var notes: String? = null

    var order_rating: String? = null

    var order_feedback: String? = null

    var order_status: String? = null

    var display_status: String? = null

    var total_price: String? = null
}
