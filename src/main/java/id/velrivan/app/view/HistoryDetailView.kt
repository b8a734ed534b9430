/*
 * Reports two lookups, each with its own success and failure callback: one order detail, and
 * products split into kilo and satuan lists.
 */
package id.velrivan.app.view

import id.velrivan.app.model.OrderDetailModel
import id.velrivan.app.model.ProductModel

interface HistoryDetailView {
    fun orderDetailSuccess(orderDetail: OrderDetailModel)
    fun orderDetailFail(message: String)
    fun historySuccess(kilo: ArrayList<ProductModel>, satuan: ArrayList<ProductModel>)
    fun historyFail(message: String)
}
