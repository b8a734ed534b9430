/*
 * Delivers one page of products with the total page count, or a failure message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.OrderItemsModel

interface OrderSatuanView {
    fun productSuccess(data: ArrayList<OrderItemsModel>, totalPage : Int)
    fun productFail(message: String)
}
