/*
 * Lets the user pick a new day and time slot for an existing order and sends it through the
 * presenter. The presenter reports back through updateSuccess or updateFail. The order arrives as
 * the serialized "data" extra, and onCreate sets up the day range and the slot list. A save hides
 * the button behind a progress bar until one of the two callbacks either closes the screen or
 * restores the button.
 */
package id.velrivan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.adapter.TimeSpinnerAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.presenter.OrderDateAddressPresenter
import id.velrivan.app.presenter.UpdateDateTimePresenter
import id.velrivan.app.view.UpdateDateTimeView

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_update_date_time.*

import org.json.JSONObject

/**
 * Changes the pickup day and slot of an order that is still in its first status.
 */
class UpdateDateTimeActivity : MVPActivity(), UpdateDateTimeView {
    private var presenter: UpdateDateTimePresenter? = null
    private var orderModel: HistoryModel? = null

    override fun initPresenter() {
        presenter = UpdateDateTimePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_date_time)
        setNavigationBack(this, "Ubah Waktu Jemput")
        pageTracker(javaClass.simpleName)

        // The non-null cast throws if the extra is missing, so the screen must be started with an
        // order under "data".
        orderModel = intent.getSerializableExtra("data") as HistoryModel

        // Each slot string must begin with an HH:mm time, because getParameter keeps only its
        // first five characters.
        spn_time_start.adapter = TimeSpinnerAdapter(this, layoutInflater, OrderDateAddressPresenter.getAllTime())

        // The same range as a new order: from today up to 10 days ahead.
        val cal = Calendar.getInstance()
        date_picker.setFirstVisibleDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        cal.add(Calendar.DAY_OF_YEAR, 10)
        date_picker.setLastVisibleDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))

        btn_save.setOnClickListener {
            // Hiding the button before the call stops a second tap from sending another update
            // while one is pending.
            btn_save.visibility = View.GONE
            pb_update.visibility = View.VISIBLE
            presenter?.update(orderModel!!.id!!, getParameter())
        }
    }

    /**
     * The pickup time in the form an order is placed with, e.g. {"pickup_date":"2026-12-18T09:00:00+07:00"}.
     */
    private fun getParameter(): String {
        // The picker's month is zero-based, like the Calendar months passed to it above, hence the
        // + 1. For example, year 2026, month 11, day 18 gives 2026-12-18.
        val date = String.format(Locale.US, "%04d-%02d-%02d", date_picker.selectedYear, date_picker.selectedMonth + 1, date_picker.selectedDay)
        val time = (spn_time_start.selectedItem as String).substring(0, 5)
        // The offset is fixed at +07:00 whatever the device's zone, so the chosen slot is always
        // read as that local time.
        return JSONObject().put("pickup_date", "${date}T$time:00+07:00").toString()
    }

    override fun updateSuccess() {
        Toast.makeText(this, "Waktu jemput berhasil diperbarui", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun updateFail(message: String) {
        // Brings the save button back so the user can try again after a refusal.
        pb_update.visibility = View.GONE
        btn_save.visibility = View.VISIBLE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
