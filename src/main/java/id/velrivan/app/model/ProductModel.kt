/*
 * Holds one order line as Gson parses it from the order-details response, with its nested Product.
 * HistoryDetailPresenter sorts these lines into lists by the product's type.
 */
package id.velrivan.app.model

import java.io.Serializable

class ProductModel : Serializable{

    var id : String? = null
    var order_id : String? = null
    var product_id : String? = null
    var quantity : String? = null
    var total_price : String? = null
    var price_per_unit : Int = 0
    var minimum_unit : Int = 0

    var product : Product? = null

    class Product : Serializable{
        var id : String? = null
        var name : String? = null
        var type : String? = null
        var price_per_unit : Int = 0
        var minimum_unit : Int = 0
        var unit : String? = null

    }
}
