/*
 * Shows the order summary before submitting: the item list passed in the intent is kept only for
 * items with a positive quantity, then shown in a list with a grand total and a payment spinner.
 * The order button first asks for confirmation, then shrinks into a progress bar. When that
 * animation ends, a JSON request is built and handed to the presenter. The presenter reports back
 * through orderSuccess or orderFail, which restore the button and show a toast; success also
 * returns to MainActivity. satuanModels is set in onCreate and read later by countGrandTotal and
 * getParameter, so those must run after filtering.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.adapter.OrderItemConfirmationAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.AddressModel
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.presenter.OrderConfirmationPresenter
import id.velrivan.app.ui.dialog.ConfirmationDialog
import id.velrivan.app.util.DialogUtil
import id.velrivan.app.util.Util
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.OrderConfirmationView

import kotlinx.android.synthetic.main.activity_order_confirmation.*

import org.json.JSONArray
import org.json.JSONObject

class OrderConfirmationActivity: MVPActivity(), OrderConfirmationView {

    /**
     * Created in initPresenter; if it is still null, the order call is silently skipped through
     * the safe call.
     */
    var presenter: OrderConfirmationPresenter? = null

    private var satuanAdapter: OrderItemConfirmationAdapter? = null

    /**
     * Holds only the filtered items; the later !! uses rely on onCreate assigning it first.
     */
    private var satuanModels: ArrayList<OrderItemsModel>? = null

    override fun initPresenter() {
        presenter = OrderConfirmationPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_confirmation)
        setNavigationBack(this, "Konfirmasi Pesanan")
        pageTracker(this::class.java.simpleName)

        satuanAdapter = OrderItemConfirmationAdapter()

        // The "satuan" extra must be a non-null ArrayList of OrderItemsModel, or this cast throws.
        satuanModels = filterData(intent.getSerializableExtra("satuan") as ArrayList<OrderItemsModel>)

        rv_satuan.layoutManager = LinearLayoutManager(this)
        rv_satuan.adapter = satuanAdapter
        satuanAdapter!!.update(satuanModels!!)

        // The empty-list message appears when every item had quantity zero.
        if (satuanModels!!.size == 0) {
            txt_no_satuan.visibility = View.VISIBLE
        }
        else {
            txt_no_satuan.visibility = View.GONE
        }

        val arrayAdapter = ArrayAdapter.createFromResource(this, R.array.payment, android.R.layout.simple_spinner_item)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spn_payment.adapter = arrayAdapter

        countGrandTotal()

        btn_order.setOnClickListener {
            DialogUtil.showConfirmation(supportFragmentManager, "Apakah anda yakin untuk melakukan pesanan?")
                    .setOnMessageClosed(object : ConfirmationDialog.OnMessageClosed {
                        override fun onProcess() {
                            minimize()
                        }

                        override fun onCancel() {

                        }
                    })

        }

    }

    // keeps only items with a quantity above zero
    private fun filterData(models: ArrayList<OrderItemsModel>): ArrayList<OrderItemsModel> {
        println(models)

        val filteredModels = ArrayList<OrderItemsModel>()

        for (model in models) {
            // The total is parsed as an Int, so a null or non-numeric total throws here; for
            // example, totals "0" and "2" keep only the second item.
            if (model.total!!.toInt() > 0) {
                filteredModels.add(model)
            }
        }

        return filteredModels
    }

    @SuppressLint("SetTextI18n")
    private fun countGrandTotal() {
        // Sums quantity times price per item, e.g. 2 × 5000 + 1 × 3000 = 13000; an empty list
        // gives 0.
        val grandTotal = satuanModels?.sumBy { it.total!!.toInt() * it.price!!.toInt() }

        txt_grand_total.text = "Rp ${Util.getFormattedNumber(grandTotal)}"

    }

    private fun getParameter(): String {
        val address = intent.getSerializableExtra("address") as AddressModel

        // The first five characters of the time are used, e.g. "08:30:00" becomes
        // "T08:30:00+07:00"; a time shorter than five characters throws.
        val pickupDate = "${intent.getStringExtra("date")}T${intent.getStringExtra("time").substring(0, 5)}:00+07:00"

        val notes = txt_note.text.toString()

        val orderItems = JSONArray()

        for(model in satuanModels!!) {
            // The quantity is sent as the item's total value without conversion.
            orderItems.put(JSONObject().put("product_id", model.id).put("quantity", model.total))
        }

        // The address extra must carry a non-null id, or this throws.
        val parameter = JSONObject().put("address_id", address.id!!)
                .put("pickup_date", pickupDate)
                .put("products", orderItems)
                .put("perfume", "")
                .put("notes", notes)
                .toString()

        return parameter
    }

    private fun minimize() {
        // The button shrinks toward the progress bar's width before the bar replaces it.
        ViewAnimation
                .instance(btn_order, pb_order.width)
                .minimize()
                .setListener(object : ViewAnimation.Listener {
                    override fun onStart() {

                        btn_order.text = ""
                    }

                    override fun onFinish() {

                        btn_order.visibility = View.GONE

                        pb_order.visibility = View.VISIBLE

                        // The request is built only after the animation finishes, so the note text
                        // is read at that moment.
                        presenter?.order(getParameter())
                    }

                })
                .start()
    }

    /**
     * Reverses minimize: the progress bar is hidden at start and the label returns at the end.
     */
    private fun maximize() {
        ViewAnimation
                .instance(btn_order, pb_order.width)
                .maximize()
                .setListener(object : ViewAnimation.Listener {
                    override fun onStart() {
                        btn_order.text = ""

                        pb_order.visibility = View.GONE

                        btn_order.visibility = View.VISIBLE
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onFinish() {
                        btn_order.text = "Order"
                    }
                })
                .start()
    }

    //untuk kembali ke halaman utama
    private fun backToMain() {
        // These flags clear the current task, so MainActivity becomes the root and back does not
        // return to this screen.
        startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        finish()
    }

    override fun orderSuccess() {
        // The button is restored even though the screen is finished right after.
        maximize()

        val msg = getString(R.string.msg_order_success)

        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)

        toast.show()

        backToMain()

    }

    override fun orderFail(message: String) {
        // Restoring the button lets the user retry the order.
        maximize()

        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)

        toast.show()
    }
}
