/*
 * Delivers fetched products as one OrderItemsModel list, or a failure message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.OrderItemsModel

interface OrderKiloView {
    fun productSuccess(data: ArrayList<OrderItemsModel>)
    fun productFail(message: String)
}
