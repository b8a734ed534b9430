/*
 * Holds one orderable item. The annotations map the JSON keys image_url, minimum_unit and
 * price_per_unit onto shorter field names.
 */
package id.velrivan.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderItemsModel: Serializable {

    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image_url")
    var image: String? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("minimum_unit")
    var minimum: String? = null

    @SerializedName("price_per_unit")
    var price: String? = null

    /**
     * Starts as the string "0" and is not computed from price or minimum.
     */
    var total: String? = "0"
}
