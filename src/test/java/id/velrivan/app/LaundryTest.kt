/*
 * Covers the order lists and detail screens. Orders are placed and moved through their statuses
 * directly on the server. The in-progress and finished lists, the detail views, cancelling and
 * changing the pickup time are then checked against what the server holds. placeOrder gives every
 * order the same products, address and a pickup tomorrow at 09:00 in +07:00, so dates, totals and
 * address can be compared with fixed expectations. Lists are read through row, which waits for the
 * expected item count before looking at a position.
 */
package id.velrivan.app

import android.app.Activity
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import id.velrivan.app.ui.activity.HistoryDetailActivity
import id.velrivan.app.ui.activity.MainActivity
import id.velrivan.app.ui.activity.ProgressDetailActivity
import id.velrivan.app.ui.activity.UpdateDateTimeActivity
import id.velrivan.app.ui.fragment.LaundryCompleteFragment
import id.velrivan.app.ui.fragment.LaundryProgressFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.json.JSONArray
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

class LaundryTest : AppTest() {
    /**
     * Taken in +07:00 to match the offset the orders use, so the day does not shift near midnight
     * in another zone.
     */
    private val tomorrow: LocalDate = LocalDate.now(ZoneOffset.ofHours(7)).plusDays(1)

    /** 2 Kemeja and 1 Kaos (Rp 22,000) picked up tomorrow 09:00 +07:00, then moved on `steps` times at the laundry. */
    private fun placeOrder(token: String, address: String, steps: Int = 0): String {
        // These are the two products the detail screen lists as Kemeja and Kaos. 2 × Rp 8,000
        // makes Rp 16,000 for Kemeja, leaving Rp 6,000 for one Kaos in the Rp 22,000 total.
        val products = JSONArray().put(JSONObject().put("product_id", 1).put("quantity", 2))
            .put(JSONObject().put("product_id", 2).put("quantity", 1))
        val id = call("POST", "orders/transactions/place", JSONObject().put("address_id", address)
            .put("pickup_date", "${tomorrow}T09:00:00+07:00").put("products", products).put("perfume", "Lavender")
            .put("notes", "Pisahkan baju putih"), token).getJSONObject("data").getString("id")
        // Each advance moves the order one status on from the laundry side, without a user token.
        // For example, steps = 1 leaves it at status 2.
        repeat(steps) { call("POST", "laundry/orders/$id/advance", JSONObject()) }
        return id
    }

    private fun order(token: String, id: String): JSONObject = call("GET", "orders/$id", null, token).getJSONObject("data")

    /**
     * The five status labels in order. A step counts as reached when its text is white.
     */
    private val steps = listOf(R.id.txt_status_1, R.id.txt_status_2, R.id.txt_status_3, R.id.txt_status_4, R.id.txt_status_5)
    /**
     * The server's message for an order that can no longer be changed, shown as a toast for both
     * cancel and pickup change.
     */
    private val refused = "Pesanan sedang diproses. Tidak dapat memperbarui pesanan."
    private val dates = intArrayOf(R.id.txt_date_in, R.id.txt_time_in, R.id.txt_date_out, R.id.txt_time_out)
    private val place = intArrayOf(R.id.txt_delivery_address, R.id.txt_note, R.id.txt_grand_total)

    private fun format(date: LocalDate, pattern: String) = date.format(DateTimeFormatter.ofPattern(pattern, Locale("id")))
    private fun full(date: LocalDate) = format(date, "dd MMMM yyyy")
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.visibility
    private fun texts(activity: Activity, ids: IntArray) = ids.map { text(activity, it) }

    /** A row's pickup and delivery day as "dd MM/yy". */
    private fun rowDates(row: View) = listOf(text(row, R.id.txt_date_in) + " " + text(row, R.id.txt_month_year_in),
        text(row, R.id.txt_date_out) + " " + text(row, R.id.txt_month_year_out))

    /**
     * Delivery is expected two days after pickup, in the list rows' day and month/year form.
     */
    private val orderDates get() = listOf(format(tomorrow, "dd MM/yy"), format(tomorrow.plusDays(2), "dd MM/yy"))
    private val orderPlace = listOf("Jl. Melati No. 5, Jakarta", "Pisahkan baju putih", "Rp 22,000")

    /** How many status steps are marked reached (white text), checking they come first. */
    private fun reached(view: View): Int {
        val active = steps.map { view.findViewById<TextView>(it)!!.currentTextColor == Color.WHITE }
        // Sorting true before false must leave the list unchanged, so the reached steps form an
        // unbroken prefix. For example, [T,T,F,F,F] passes and [T,F,T,F,F] fails.
        assertEquals(active.sortedDescending(), active)
        return active.count { it }
    }

    /**
     * The tab pages are children of the fragment in content_frame, so they are looked up through
     * its child fragment manager.
     */
    private fun <T : Fragment> page(main: MainActivity, type: Class<T>): T = main.supportFragmentManager
        .findFragmentById(R.id.content_frame)!!.childFragmentManager.fragments.filterIsInstance(type).first()

    /**
     * Tab 1 of the bottom navigation holds the laundry lists. main grants the location permissions
     * before opening it.
     */
    private fun progressList() = main(1).findViewById<RecyclerView>(R.id.rv_progress)!!

    private fun historyList(): RecyclerView {
        val main = main(1)
        val tab = main.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(1)!!
        assertEquals("Selesai", tab.text)
        // The finished orders are on the second tab, titled Selesai.
        tab.select()
        return main.findViewById(R.id.rv_complete)!!
    }

    /**
     * The order and its products load separately. The screen counts as ready only when both
     * progress bars are gone.
     */
    private fun loaded(detail: Activity) =
        waitUntil { shown(detail, R.id.pb_detail) == View.GONE && shown(detail, R.id.pb_product) == View.GONE }

    private fun assertProducts(detail: Activity) {
        val products = detail.findViewById<RecyclerView>(R.id.rv_satuan)!!
        // A count of 2 waits for both products before reading, so a half-filled list cannot pass.
        val kemeja = row(products, 0, 2)
        assertEquals(listOf("Kemeja", "Rp 8,000 / pcs", "2 pcs", "Rp 16,000"),
            listOf(R.id.txt_description, R.id.txt_price_unit, R.id.txt_total_unit, R.id.txt_total).map { text(kemeja, it) })
        assertEquals("Kaos", text(row(products, 1, 2), R.id.txt_description))
        assertEquals(View.GONE, shown(detail, R.id.txt_no_satuan))
    }

    @Test
    fun ordersInProgress() {
        val token = signIn()
        // With no orders yet, both pages must show their empty view.
        val empty = main(1)
        for (type in listOf(LaundryProgressFragment::class.java, LaundryCompleteFragment::class.java))
            waitUntil { page(empty, type).view!!.findViewById<View>(R.id.view_no_laundry)!!.visibility == View.VISIBLE }
        val address = addAddress(token)
        val first = placeOrder(token, address)
        val second = placeOrder(token, address, 1)
        val main = main(1)
        val list = main.findViewById<RecyclerView>(R.id.rv_progress)!!
        // The newer order is listed first. It was advanced once, so two steps are reached.
        val top = row(list, 0, 2)
        assertEquals(second, text(top, R.id.txt_id_laundry))
        assertEquals(2, reached(top))
        assertEquals(orderDates, rowDates(top))
        assertEquals(first, text(row(list, 1, 2), R.id.txt_id_laundry))
        assertEquals(1, reached(row(list, 1, 2)))
        assertEquals(View.GONE, page(main, LaundryProgressFragment::class.java).view!!.findViewById<View>(R.id.view_no_laundry)!!.visibility)
    }

    @Test
    fun progressDetailAndCancelling() {
        val token = signIn()
        val address = addAddress(token)
        val moved = placeOrder(token, address, 1)
        val id = placeOrder(token, address)
        val list = progressList()
        row(list, 0, 2).performClick()
        val detail = follow(ProgressDetailActivity::class.java)
        loaded(detail)
        assertEquals(id, text(detail, R.id.toolbar_title))
        assertEquals("Pesanan Diterima", text(detail, R.id.txt_status))
        // A fresh order has reached only the first step.
        assertEquals(1, reached(detail.window.decorView))
        // Both slots run one hour from 09:00, and delivery falls two days after pickup.
        assertEquals(listOf(full(tomorrow), "09:00 - 10:00", full(tomorrow.plusDays(2)), "09:00 - 10:00"), texts(detail, dates))
        assertEquals(orderPlace, texts(detail, place))
        assertProducts(detail)

        click(detail, R.id.btn_cancel)
        confirm(detail)
        waitUntil { detail.isFinishing }
        assertEquals("Pesanan berhasil dibatalkan", toast())
        // On the server, status 0 marks the cancelled order.
        assertEquals("0", order(token, id).getString("display_status"))

        // Position 1 holds the order advanced once. Past the first status, the detail offers
        // neither cancel nor a pickup change.
        row(list, 1, 2).performClick()
        val later = follow(ProgressDetailActivity::class.java)
        assertEquals(listOf(moved, "Kurir Dalam Perjalanan"), texts(later, intArrayOf(R.id.toolbar_title, R.id.txt_status)))
        assertEquals(View.GONE, shown(later, R.id.btn_cancel))
        assertEquals(View.GONE, shown(later, R.id.btn_update_pickup_time))
    }

    @Test
    fun changePickupTime() {
        val token = signIn()
        val id = placeOrder(token, addAddress(token))
        row(progressList(), 0).performClick()
        val detail = followController(ProgressDetailActivity::class.java)
        loaded(detail.get())
        click(detail.get(), R.id.btn_update_pickup_time)
        // Pausing the detail screen and resuming it after the update checks that the detail
        // reloads the new slot.
        detail.pause()
        val update = follow(UpdateDateTimeActivity::class.java)
        val days = update.findViewById<ViewGroup>(R.id.date_picker)!!.getChildAt(0) as ViewGroup
        // The picker's first child holds one view per day starting today, so the day offset picks
        // tomorrow.
        days.getChildAt(ChronoUnit.DAYS.between(LocalDate.now(), tomorrow).toInt()).performClick()
        // Spinner position 6 is the 14:00 slot, as the server value checked below shows.
        update.findViewById<Spinner>(R.id.spn_time_start)!!.setSelection(6)
        click(update, R.id.btn_save)
        waitUntil { update.isFinishing }
        assertEquals("Waktu jemput berhasil diperbarui", toast())
        assertEquals("${tomorrow}T14:00:00+07:00", order(token, id).getString("pickup_date"))
        detail.resume()
        waitUntil { text(detail.get(), R.id.txt_time_in) == "14:00 - 15:00" }

        click(detail.get(), R.id.btn_update_pickup_time)
        val late = follow(UpdateDateTimeActivity::class.java)
        // Advancing the order after the screen opened makes the server refuse the save.
        call("POST", "laundry/orders/$id/advance", JSONObject())
        // Clears the earlier success toast so that waitForToast sees only the refusal.
        ShadowToast.reset()
        click(late, R.id.btn_save)
        assertEquals(refused, waitForToast())
        assertFalse(late.isFinishing)
        // After a refusal, the save button comes back for another try.
        assertEquals(View.VISIBLE, shown(late, R.id.btn_save))
    }

    /** A cancelled order, then one finished at the laundry (listed first). */
    private fun history(token: String): Pair<String, String> {
        val address = addAddress(token)
        val cancelled = placeOrder(token, address)
        call("POST", "orders/transactions/cancel", JSONObject().put("id", cancelled), token)
        // Placed after the cancelled order and advanced five times to finish, so it is listed
        // first.
        return Pair(placeOrder(token, address, 5), cancelled)
    }

    @Test
    fun orderHistory() {
        val (finished, cancelled) = history(signIn())
        val list = historyList()
        // Finished rows must read Selesai in green, and cancelled rows Dibatalkan in red.
        for ((position, expected) in listOf(Triple(finished, "Selesai", Color.GREEN), Triple(cancelled, "Dibatalkan", Color.RED)).withIndex()) {
            val item = row(list, position, 2)
            val status = item.findViewById<TextView>(R.id.txt_status)!!
            assertEquals(expected, Triple(text(item, R.id.txt_id_laundry), status.text.toString(), status.currentTextColor))
            assertEquals(orderDates, rowDates(item))
        }
    }

    @Test
    fun historyDetail() {
        val (finished, cancelled) = history(signIn())
        val list = historyList()
        row(list, 0, 2).performClick()
        val done = follow(HistoryDetailActivity::class.java)
        loaded(done)
        assertEquals(listOf(finished, "Pesanan Selesai"), texts(done, intArrayOf(R.id.toolbar_title, R.id.txt_status)))
        assertEquals(listOf(full(tomorrow), "09:00 - 10:00", full(tomorrow.plusDays(2)), "09:00 - 10:00"), texts(done, dates))
        assertEquals(orderPlace, texts(done, place))
        assertProducts(done)

        row(list, 1, 2).performClick()
        val cancel = follow(HistoryDetailActivity::class.java)
        loaded(cancel)
        assertEquals(listOf(cancelled, "Pesanan Dibatalkan"), texts(cancel, intArrayOf(R.id.toolbar_title, R.id.txt_status)))
        // A cancelled order never reaches delivery, so its delivery date, delivery time and total
        // show dashes.
        assertEquals(listOf(full(tomorrow), "09:00 - 10:00", "-", "-"), texts(cancel, dates))
        assertEquals("Rp -", text(cancel, R.id.txt_grand_total))
    }

    @Test
    fun statusOfEachLaterStep() {
        val token = signIn()
        val address = addAddress(token)
        val texts = mapOf(3 to "Pesanan Sedang Diproses", 4 to "Pesanan Siap Diantar", 5 to "Pesanan Selesai")
        // Advancing status - 1 times leaves the orders at status 3, 4 and 5. The newest, at 5, is
        // listed first.
        for (status in texts.keys) placeOrder(token, address, status - 1)
        val list = progressList()
        for ((position, status) in listOf(5, 4, 3).withIndex()) {
            val item = row(list, position, 3)
            assertEquals(status, reached(item))
            item.performClick()
            val detail = follow(ProgressDetailActivity::class.java)
            assertEquals(texts[status], text(detail, R.id.txt_status))
            assertEquals(status, reached(detail.window.decorView))
            // No later step offers a pickup change or a cancel.
            assertEquals(View.GONE, shown(detail, R.id.btn_update_pickup_time))
            assertEquals(View.GONE, shown(detail, R.id.btn_cancel))
        }
    }

    @Test
    fun cancelRefusedOnceTheOrderMovedOn() {
        val token = signIn()
        val id = placeOrder(token, addAddress(token))
        row(progressList(), 0).performClick()
        val detail = follow(ProgressDetailActivity::class.java)
        // Advancing while the detail is open leaves the cancel button offered, but the server must
        // refuse the cancel.
        call("POST", "laundry/orders/$id/advance", JSONObject())
        click(detail, R.id.btn_cancel)
        confirm(detail)
        assertEquals(refused, waitForToast())
        assertFalse(detail.isFinishing)
        // After the refused cancel, the order stays at status 2.
        assertEquals("2", order(token, id).getString("display_status"))
    }

    @Test
    fun listsLoadTheirNextPageAtTheEnd() {
        val token = signIn()
        val address = addAddress(token)
        // 26 orders against a first page of 25 force one more page. first() keeps the oldest
        // order, which must end up as row 25.
        val oldest = (1..26).map { placeOrder(token, address) }.first()
        val cancelled = (1..26).map {
            placeOrder(token, address).also { call("POST", "orders/transactions/cancel", JSONObject().put("id", it), token) }
        }.first()
        for ((list, last) in listOf(progressList() to oldest, historyList() to cancelled)) {
            row(list, 0, 25)
            // The first request for the next page fails. Scrolling back and then to the end again
            // must retry and load it.
            scrollPastAFailedPage(list, "/me/orders")
            // Row 25 holds the 26th and oldest order, listed last.
            assertEquals(last, text(row(list, 25, 26), R.id.txt_id_laundry))
        }
    }
}
