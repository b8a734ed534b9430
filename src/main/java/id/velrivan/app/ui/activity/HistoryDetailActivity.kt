/*
 * Shows one past order. The HistoryModel passed in the launching intent fills the status header at
 * once. Two presenter requests then run side by side: one loads the order details and one loads
 * the product list. Each request has its own progress bar, which its success or fail callback
 * hides. The order's display_status sets the header and decides whether the delivery date,
 * delivery time and total are shown.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide

import id.velrivan.app.R
import id.velrivan.app.adapter.ProductAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.model.OrderDetailModel
import id.velrivan.app.model.ProductModel
import id.velrivan.app.presenter.HistoryDetailPresenter
import id.velrivan.app.util.DateUtil
import id.velrivan.app.util.Util
import id.velrivan.app.view.HistoryDetailView

import kotlinx.android.synthetic.main.activity_history_detail.*

class HistoryDetailActivity : MVPActivity(), HistoryDetailView {

    var presenter: HistoryDetailPresenter? = null
    private var orderModel: HistoryModel? = null
    private var satuanAdapter: ProductAdapter? = null

    override fun initPresenter() {
        presenter = HistoryDetailPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        pageTracker(javaClass.simpleName)
        // The launching intent must carry a HistoryModel under the key "data"; a missing or
        // different extra makes this cast throw.
        orderModel = intent.getSerializableExtra("data") as HistoryModel
        setNavigationBack(this, orderModel!!.id!!)
        satuanAdapter = ProductAdapter()
        rv_satuan.layoutManager = LinearLayoutManager(this)
        rv_satuan.adapter = satuanAdapter
        // The header is filled from the passed model before any request is made, so it is visible
        // while the details load.
        setData()
        getDetailOrder()
        getDetailProduct()
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        // Only the statuses "0" and "5" change the header image and texts; any other value leaves
        // the layout's defaults in place.
        when (orderModel!!.display_status) {
            "0" -> {
                Glide.with(this).load(R.drawable.ic_cancel).into(img_status)
                txt_status.text = "Pesanan Dibatalkan"
                txt_status_detail.text = "Pesanan telah dibatalkan."
            }

            "5" -> {
                Glide.with(this).load(R.drawable.ic_finish).into(img_status)
                txt_status.text = "Pesanan Selesai"
                txt_status_detail.text = "Terimakasih atas kepercayaan anda."
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getDetailOrder() {
        // If presenter is null, the request is skipped and this progress bar stays visible.
        pb_detail.visibility = View.VISIBLE
        presenter?.getDetail(orderModel?.id ?: "-")
    }

    private fun getDetailProduct() {
        pb_product.visibility = View.VISIBLE
        presenter?.getProduct(orderModel?.id ?: "-")
    }

    @SuppressLint("SetTextI18n")
    override fun orderDetailSuccess(orderDetail: OrderDetailModel) {
        pb_detail.visibility = View.GONE
        txt_date_in.text = DateUtil.getIndonesianFull(orderDetail.pickup_date!!)
        txt_time_in.text = DateUtil.getOrderTime(orderDetail.pickup_date!!)
        // For status "0" the total and the delivery date and time show dashes, and total_price and
        // delivery_date are not read.
        if (orderModel!!.display_status != "0") {
            txt_grand_total.text = "Rp " + Util.getFormattedNumber(orderDetail.total_price!!.toInt())
            txt_date_out.text = DateUtil.getIndonesianFull(orderDetail.delivery_date!!)
            txt_time_out.text = DateUtil.getOrderTime(orderDetail.delivery_date!!)
        } else {
            txt_grand_total.text = "Rp -"
            txt_date_out.text = "-"
            txt_time_out.text = "-"
        }
        txt_delivery_address.text = orderDetail.address!!.address
        txt_note.text = orderDetail.notes
    }

    override fun orderDetailFail(message: String) {
        pb_detail.visibility = View.GONE
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun historySuccess(kilo: ArrayList<ProductModel>, satuan: ArrayList<ProductModel>) {
        pb_product.visibility = View.GONE
        satuanAdapter?.addAll(satuan)
        // The empty label is set from the adapter's count after adding, so an empty satuan list
        // shows txt_no_satuan.
        if (satuanAdapter!!.itemSize() == 0) txt_no_satuan.visibility = View.VISIBLE
        else txt_no_satuan.visibility = View.GONE
    }

    override fun historyFail(message: String) {
        pb_product.visibility = View.GONE
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }
}
