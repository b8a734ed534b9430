/*
 * Holds one order's detail, with the member, address and workshop nested as objects. The nested
 * classes must also be Serializable, or Java serialization of an order throws
 * NotSerializableException. Each nested object sits beside its own id field, and nothing here
 * keeps the two consistent.
 */
package id.velrivan.app.model

import java.io.Serializable

class OrderDetailModel: Serializable {

    class Member: Serializable {
        var id: String? = null

        var fullname: String? = null

        var mobile_number: String? = null

        var email: String? = null

        var birthdate: String? = null
    }

    class Address: Serializable {
        var id: String? = null

        var label: String? = null

        var address: String? = null

        var detail: String? = null

        var latitude: Double? = null

        var longitude: Double? = null
    }

    class Workshop: Serializable {
        var id: String? = null

        var name: String? = null

        var address: String? = null

        var detail: String? = null

        var latitude: Double? = null

        var longitude: Double? = null
    }

    var id: String? = null

    var member: Member? = null

    var address: Address? = null

    var workshop: Workshop? = null

    var member_id: String? = null

    var workshop_id: String? = null

    var member_pickup_address_id: String? = null

    var pickup_date: String? = null

    var delivery_date: String? = null

    var order_start_date: String? = null

    var order_end_date: String? = null

    var notes: String? = null

    var order_feedback: String? = null

    var total_price: String? = null
}
