/*
 * Lets the user pick a pickup date in the next ten days, a pickup time and a saved address, then
 * opens OrderActivity with them as extras. On every onResume the presenter fetches addresses and
 * reports back through addressSuccess or addressFail, both of which hide the progress bar and show
 * the add-address button again. The order button reads the addressAdapter those callbacks set, so
 * it only proceeds after a successful load that returned at least one address.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.adapter.AddressSpinnerAdapter
import id.velrivan.app.adapter.TimeSpinnerAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.AddressModel
import id.velrivan.app.presenter.OrderDateAddressPresenter
import id.velrivan.app.view.OrderDateAddressView

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_order_date_address.*

class OrderDateAddressActivity : MVPActivity(), OrderDateAddressView {
    private var presenter: OrderDateAddressPresenter? = null
    private var cal: Calendar? = null
    private var calLast: Calendar? = null
    // Stays null until the first addressSuccess, and a later addressFail leaves it unchanged.
    private var addressAdapter: AddressSpinnerAdapter? = null
    private var startAdapter: TimeSpinnerAdapter? = null

    override fun initPresenter() {
        presenter = OrderDateAddressPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_date_address)
        setNavigationBack(this, "Pesanan Baru")
        pageTracker(javaClass.simpleName)

        // Time choices come from the presenter's static list, so this spinner does not wait on the
        // address fetch.
        startAdapter = TimeSpinnerAdapter(this, layoutInflater, OrderDateAddressPresenter.getAllTime())
        spn_time_start.adapter = startAdapter

        // Pickup dates range from today up to 10 days ahead
        cal = Calendar.getInstance()
        calLast = Calendar.getInstance()
        // Adding to DAY_OF_YEAR rolls month and year over, so the last date is correct across
        // month or year ends.
        calLast!!.add(Calendar.DAY_OF_YEAR, 10)
        date_picker.setFirstVisibleDate(cal!!.get(Calendar.YEAR), cal!!.get(Calendar.MONTH), cal!!.get(Calendar.DAY_OF_MONTH))
        date_picker.setLastVisibleDate(calLast!!.get(Calendar.YEAR), calLast!!.get(Calendar.MONTH), calLast!!.get(Calendar.DAY_OF_MONTH))

        btn_add_address.setOnClickListener {
            // No result is read here; returning to this screen runs onResume, which fetches the
            // address list again.
            startActivityForResult(Intent(this@OrderDateAddressActivity, AddAddressActivity::class.java), 0)
        }

        spn_time_start.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            @SuppressLint("SetTextI18n")
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                txt_selected_time.text = "* Dijemput antara jam : " + adapterView!!.selectedItem
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
        btn_order.setOnClickListener {
            //collect value
            if (addressAdapter == null) {
                Toast.makeText(this@OrderDateAddressActivity, "Sedang mendapatkan daftar alamat", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A successful load with an empty list still blocks the order, since the spinner would
            // have no address to read.
            if (addressAdapter!!.itemSize() == 0) {
                Toast.makeText(this@OrderDateAddressActivity, "Silahkan tambahkan alamat terlebih dahulu", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The picker month is zero-based like Calendar.MONTH, which is what it was set up
            // with, so 1 is added. For example, index 2 and day 7 become "-03-07".
            val month = date_picker.selectedMonth + 1
            val sMonth = if (month < 10) "0$month" else month.toString()
            val day = date_picker.selectedDay
            val sDay = if (day < 10) "0$day" else day.toString()
            val date = date_picker.selectedYear.toString() + "-" + sMonth + "-" + sDay
            val time = spn_time_start.selectedItem as String
            val address = spn_address.selectedItem as AddressModel

            startActivity(Intent(this@OrderDateAddressActivity, OrderActivity::class.java).putExtra("date", date).putExtra("time", time).putExtra("address", address))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each successful reply replaces the address adapter and resets
        // the spinner selection.
        presenter?.getAddress()
        pb_address?.visibility = View.VISIBLE
        btn_add_address?.visibility = View.GONE
    }

    override fun addressSuccess(data: ArrayList<AddressModel>) {
        addressAdapter = AddressSpinnerAdapter(this, layoutInflater, data)
        spn_address.adapter = addressAdapter
        pb_address?.visibility = View.GONE
        btn_add_address?.visibility = View.VISIBLE
    }

    override fun addressFail(message: String) {
        pb_address?.visibility = View.GONE
        btn_add_address?.visibility = View.VISIBLE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
