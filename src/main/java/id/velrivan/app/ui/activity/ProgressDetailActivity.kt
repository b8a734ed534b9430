/*
 * Shows one order's progress, taken from a serialized HistoryModel passed in the intent under
 * "data". onCreate reads that model, sets up the cancel button and the product list, and draws a
 * five-step status tracker from display_status. onResume asks the presenter for order and product
 * details; each success or fail callback hides its own spinner and fills views or shows a toast.
 * Cancelling goes from a confirmation dialog to sendCancel, which sends the order id as JSON, and
 * a successful cancel closes the screen.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide

import id.velrivan.app.R
import id.velrivan.app.adapter.ProductAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.model.OrderDetailModel
import id.velrivan.app.model.ProductModel
import id.velrivan.app.presenter.ProgressDetailPresenter
import id.velrivan.app.ui.dialog.ConfirmationDialog
import id.velrivan.app.util.DateUtil
import id.velrivan.app.util.DialogUtil
import id.velrivan.app.util.Util
import id.velrivan.app.view.ProgressDetailView

import kotlinx.android.synthetic.main.activity_progress_detail.*

import org.json.JSONObject

class ProgressDetailActivity : MVPActivity(), ProgressDetailView {

    /**
     * Holds the satuan product rows; it is reset on every onResume and refilled in
     * detailProductSuccess.
     */
    private var satuanAdapter: ProductAdapter? = null
    private var presenter: ProgressDetailPresenter? = null
    /**
     * Set once in onCreate, and several methods force-unwrap it, so they rely on onCreate having
     * run first.
     */
    private var orderModel: HistoryModel? = null

    override fun initPresenter() {
        presenter = ProgressDetailPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_detail)
        pageTracker(javaClass.simpleName)

        // The cast throws if the extra is missing or of another type, and the next lines
        // force-unwrap id and display_status, so a model with either one null crashes here.
        orderModel = intent.getSerializableExtra("data") as HistoryModel
        setNavigationBack(this, orderModel!!.id!!)

        // Cancel is offered only at status "1", the same stage at which setData shows the
        // pickup-time button.
        if (orderModel!!.display_status!! == "1") btn_cancel.visibility = View.VISIBLE
        else btn_cancel.visibility = View.GONE

        satuanAdapter = ProductAdapter()
        rv_satuan.layoutManager = LinearLayoutManager(this)
        rv_satuan.adapter = satuanAdapter

        // The tracker is drawn only here, from the status carried in the intent; the detail
        // reloads in onResume do not redraw it.
        setData()

        // Passes the same model on, so the next screen gets the order this one was opened with.
        btn_update_pickup_time.setOnClickListener {
            val i = Intent(this, UpdateDateTimeActivity::class.java)
            i.putExtra("data", orderModel)
            startActivity(i)
        }

        btn_cancel.setOnClickListener {
            DialogUtil.showConfirmation(supportFragmentManager, "Apakah anda yakin untuk membatalkan pesanan?")
                    .setOnMessageClosed(object : ConfirmationDialog.OnMessageClosed{
                        override fun onProcess() {
                            sendCancel()
                        }

                        override fun onCancel() {}
                    })
        }
    }

    override fun onResume() {
        super.onResume()

        // An empty list is passed before detailProduct is requested again, because
        // detailProductSuccess appends with addAll rather than replacing.
        satuanAdapter?.update(arrayListOf())

        // These are two separate requests with separate spinners, so either callback may arrive
        // first.
        getDetailOrder()
        getDetailProduct()
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        // Status n marks steps 1 to n active and the rest inactive; for example "3" gives white
        // text on the active background for steps 1 to 3 and dark grey on the inactive one for
        // steps 4 and 5. A null or unmatched value takes no branch and leaves the layout as
        // inflated.
        when(orderModel!!.display_status) {
            "1" -> {
                setActive(txt_status_1)
                setInactive(txt_status_2)
                setInactive(txt_status_3)
                setInactive(txt_status_4)
                setInactive(txt_status_5)
                btn_update_pickup_time.visibility = View.VISIBLE

                Glide.with(this).load(R.drawable.ic_received).into(img_status)
                txt_status.text = "Pesanan Diterima"
                txt_status_detail.text = "Kurir kami akan segera tiba di lokasi anda sesuai waktu dan tempat yang anda cantumkan."
            }
            "2" -> {
                setActive(txt_status_1)
                setActive(txt_status_2)
                setInactive(txt_status_3)
                setInactive(txt_status_4)
                setInactive(txt_status_5)
                btn_update_pickup_time.visibility = View.GONE

                Glide.with(this).load(R.drawable.ic_delivery).into(img_status)
                txt_status.text = "Kurir Dalam Perjalanan"
                txt_status_detail.text = "Kurir kami sedang dalam perjalanan menuju lokasi anda."
            }
            "3" -> {
                setActive(txt_status_1)
                setActive(txt_status_2)
                setActive(txt_status_3)
                setInactive(txt_status_4)
                setInactive(txt_status_5)
                btn_update_pickup_time.visibility = View.GONE

                Glide.with(this).load(R.drawable.ic_process).into(img_status)
                txt_status.text = "Pesanan Sedang Diproses"
                txt_status_detail.text = "Pesanan anda sedang dalam proses pengerjaan."
            }
            "4" -> {
                setActive(txt_status_1)
                setActive(txt_status_2)
                setActive(txt_status_3)
                setActive(txt_status_4)
                setInactive(txt_status_5)
                btn_update_pickup_time.visibility = View.GONE

                Glide.with(this).load(R.drawable.ic_ready).into(img_status)
                txt_status.text = "Pesanan Siap Diantar"
                txt_status_detail.text = "Pesanan anda telah selesai dan siap untuk diantar."
            }
            "5" -> {
                setActive(txt_status_1)
                setActive(txt_status_2)
                setActive(txt_status_3)
                setActive(txt_status_4)
                setActive(txt_status_5)
                btn_update_pickup_time.visibility = View.GONE

                Glide.with(this).load(R.drawable.ic_finish).into(img_status)
                txt_status.text = "Pesanan Selesai"
                txt_status_detail.text = "Terimakasih atas kepercayaan anda."
            }
        }
    }

    private fun setActive(txt: TextView) {
        txt.setBackgroundResource(R.drawable.bg_status_active)
        txt.setTextColor(Color.WHITE)
    }

    private fun setInactive(txt: TextView) {
        txt.setBackgroundResource(R.drawable.bg_status_inactive)
        txt.setTextColor(Color.DKGRAY)
    }

    private fun getDetailOrder() {
        pb_detail.visibility = View.VISIBLE
        // A null id is sent as an empty string instead of skipping the request.
        presenter?.detailOrder(orderModel?.id ?: "")
    }

    private fun getDetailProduct() {
        pb_product.visibility = View.VISIBLE
        presenter?.detailProduct(orderModel?.id ?: "")
    }

    /**
     * Builds the cancel request body; an id of "42" gives {"id":"42"}.
     */
    private fun getParamOrderId(): String {
        val obj = JSONObject()
        obj.put("id", orderModel!!.id)
        return obj.toString()
    }

    internal fun sendCancel() {
        // The button is hidden and this spinner stays visible until cancelOrderSuccess or
        // cancelOrderFail runs.
        btn_cancel.visibility = View.GONE
        pb_cancel.visibility = View.VISIBLE
        presenter?.cancelOrder(getParamOrderId())
    }

    override fun cancelOrderSuccess() {
        pb_cancel.visibility = View.GONE
        Toast.makeText(this, "Pesanan berhasil dibatalkan", Toast.LENGTH_SHORT).show()
        // The button is restored before finish closes the activity.
        btn_cancel.visibility = View.VISIBLE
        finish()
    }

    override fun cancelOrderFail(message: String) {
        pb_cancel.visibility = View.GONE
        // Restoring the button lets the user try the cancel again after the message.
        btn_cancel.visibility = View.VISIBLE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("SetTextI18n")
    override fun detailOrderSuccess(data: OrderDetailModel?) {
        pb_detail.visibility = View.GONE

        txt_date_in.text = DateUtil.getIndonesianFull(data?.pickup_date)
        txt_time_in.text = DateUtil.getOrderTime(data?.pickup_date)
        txt_date_out.text = DateUtil.getIndonesianFull(data?.delivery_date)
        txt_time_out.text = DateUtil.getOrderTime(data?.delivery_date)
        txt_delivery_address.text = data?.address?.address
        txt_note.text = data?.notes
        // The total is cut to an Int before formatting, and "Rp " is put before the result; a null
        // total passes null to getFormattedNumber.
        txt_grand_total.text = "Rp ${Util.getFormattedNumber(data?.total_price?.toInt())}"
    }

    /**
     * Only the spinner is hidden, so the detail views keep whatever values they had before.
     */
    override fun detailOrderFail(message: String) {
        pb_detail.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the satuan list is added to the adapter here.
     */
    override fun detailProductSuccess(kilo: ArrayList<ProductModel>, satuan: ArrayList<ProductModel>) {
        pb_product.visibility = View.GONE
        satuanAdapter?.addAll(satuan)
        // The count is taken after appending, so it covers every row the adapter holds; the
        // empty-state text appears only when that total is zero.
        if (satuanAdapter!!.itemSize() == 0) txt_no_satuan.visibility = View.VISIBLE
        else txt_no_satuan.visibility = View.GONE
    }

    /**
     * The product spinner is hidden and the adapter keeps the empty list set in onResume.
     */
    override fun detailProductFail(message: String) {
        pb_product.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
