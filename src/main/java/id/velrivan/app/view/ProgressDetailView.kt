/*
 * Reports order detail, the kilo and satuan product lists, and order cancellation, each through a
 * success and a failure callback; the detail may arrive as null.
 */
package id.velrivan.app.view

import id.velrivan.app.model.OrderDetailModel
import id.velrivan.app.model.ProductModel

interface ProgressDetailView {
    fun detailOrderSuccess(data: OrderDetailModel?)
    fun detailOrderFail(message: String)
    fun detailProductSuccess(kilo: ArrayList<ProductModel>, satuan: ArrayList<ProductModel>)
    fun detailProductFail(message: String)
    fun cancelOrderSuccess()
    fun cancelOrderFail(message: String)
}
