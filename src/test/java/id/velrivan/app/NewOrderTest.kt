/*
 * Walks the new-order flow end to end against the test server. The home add button opens the
 * date-and-address screen. A day cell, an hour slot and an address lead to OrderActivity's paged
 * item list. Chosen quantities go on to OrderConfirmationActivity, and confirming posts the order.
 * Tests set up server data through signIn, addAddress and call, then read it back through call to
 * check what the app sent, with the token field carrying the session to those reads. Each step
 * waits on a visible result, such as an adapter count or a finishing flag, before acting on the
 * next screen.
 */
package id.velrivan.app

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import id.velrivan.app.model.AddressModel
import id.velrivan.app.ui.activity.MainActivity
import id.velrivan.app.ui.activity.OrderActivity
import id.velrivan.app.ui.activity.OrderConfirmationActivity
import id.velrivan.app.ui.activity.OrderDateAddressActivity
import id.velrivan.app.ui.activity.PhotoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The signed-in member's home screen (location granted, as MainActivity asks), then its add button. */
fun AppTest.openNewOrder(): ActivityController<OrderDateAddressActivity> {
    click(main(0), R.id.btn_add_laundry)
    return followController(OrderDateAddressActivity::class.java)
}

/**
 * The date picker's first child holds one cell per day, so day 1 is tomorrow, matching tomorrow().
 * slot indexes the start-time spinner: slot 3 gives 11:00 - 12:00 and slot 8 a 16:00 pickup, so
 * index n is hour 8 + n.
 */
fun choose(screen: OrderDateAddressActivity, day: Int, slot: Int) {
    (screen.findViewById<ViewGroup>(R.id.date_picker)!!.getChildAt(0) as ViewGroup).getChildAt(day).performClick()
    screen.findViewById<Spinner>(R.id.spn_time_start)!!.setSelection(slot)
}

fun tomorrow(): String {
    val cal = Calendar.getInstance()
    cal.add(Calendar.DAY_OF_YEAR, 1)
    // Locale.US keeps the digits ASCII, so the string compares equal to the intent extra and the
    // server's pickup date whatever the default locale.
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
}

fun AppTest.total(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.txt_total)!!.text.toString()

class NewOrderTest : AppTest() {
    private var token = ""

    /** Tomorrow's last slot at the member's one address; the items page with its first page loaded. */
    private fun openItems(): Pair<OrderActivity, RecyclerView> {
        token = signIn()
        addAddress(token, "Rumah")
        val screen = openNewOrder().get()
        waitUntil { screen.findViewById<Spinner>(R.id.spn_address)!!.count == 1 }
        choose(screen, 1, 8)
        click(screen, R.id.btn_order)
        val order = follow(OrderActivity::class.java)
        // The first page of the item list holds 10 rows. Scrolling to the end brings it to 12, as
        // chooseItems checks.
        waitUntil { order.findViewById<RecyclerView>(R.id.rv_satuan)?.adapter?.itemCount == 10 }
        return order to order.findViewById(R.id.rv_satuan)!!
    }

    private fun tap(list: RecyclerView, position: Int, button: Int, times: Int = 1) {
        repeat(times) {
            row(list, position).findViewById<View>(button)!!.performClick()
            // Each click rebinds the row, so the pending layout must finish before the next lookup
            // finds the button again.
            waitUntil { !list.isLayoutRequested }
        }
    }

    @Test
    fun newOrderWithDateSlotAndAddress() {
        token = signIn()
        addAddress(token, "Rumah")
        addAddress(token, "Kantor")
        val screen = openNewOrder().get()
        val addresses = screen.findViewById<Spinner>(R.id.spn_address)!!
        waitUntil { addresses.count == 2 }
        // Nine hourly slots are offered, from index 0 to 8.
        assertEquals(9, screen.findViewById<Spinner>(R.id.spn_time_start)!!.count)
        choose(screen, 1, 3)
        addresses.setSelection(1)
        // The selection is polled until the chosen label is shown rather than read at once.
        waitUntil { (addresses.selectedView as TextView?)?.text == "Kantor" }
        assertEquals("* Dijemput antara jam : 11:00 - 12:00", screen.findViewById<TextView>(R.id.txt_selected_time)!!.text)
        click(screen, R.id.btn_order)
        val intent = follow(OrderActivity::class.java).intent
        assertEquals(tomorrow(), intent.getStringExtra("date"))
        assertEquals("11:00 - 12:00", intent.getStringExtra("time"))
        assertEquals("Kantor", (intent.getSerializableExtra("address") as AddressModel).label)
    }

    @Test
    fun orderNeedsAnAddress() {
        signIn()
        val screen = openNewOrder().get()
        // With no saved address, the screen shows its add-address button. Ordering then stops at a
        // toast and starts no activity.
        waitUntil { screen.findViewById<View>(R.id.btn_add_address)!!.visibility == View.VISIBLE }
        click(screen, R.id.btn_order)
        assertEquals("Silahkan tambahkan alamat terlebih dahulu", toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun chooseItems() {
        val (order, list) = openItems()
        assertEquals("Satuan", order.findViewById<ViewPager>(R.id.view_pager)!!.adapter!!.getPageTitle(0))
        assertEquals("Kemeja", row(list, 0).findViewById<TextView>(R.id.txt_name)!!.text)
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 12 }
        assertEquals(View.GONE, order.findViewById<View>(R.id.pb_bottom)!!.visibility)
        // Pressing plus twice gives 2. Pressing minus three times stops at 0 rather than going
        // negative.
        tap(list, 0, R.id.btn_plus, 2)
        assertEquals("2", total(list, 0))
        tap(list, 0, R.id.btn_minus, 3)
        assertEquals("0", total(list, 0))
        // All quantities are zero, so next is refused with a toast.
        click(order, R.id.btn_next)
        assertEquals("Harap masukkan pesanan dengan benar", toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Row 11 exists only after the second page has loaded. One of it is enough to move on, and
        // it becomes the first row on the confirmation list.
        tap(list, 11, R.id.btn_plus)
        click(order, R.id.btn_next)
        val chosen = follow(OrderConfirmationActivity::class.java).findViewById<RecyclerView>(R.id.rv_satuan)!!
        assertEquals("Gorden per panel", row(chosen, 0).findViewById<TextView>(R.id.txt_description)!!.text)
    }

    @Test
    fun failedPageLoadsOnTheNextScroll() {
        val (_, list) = openItems()
        // The helper is given the products path. Reaching 12 rows afterwards shows that the failed
        // page is requested again by a later scroll.
        scrollPastAFailedPage(list, "/products/available")
        waitUntil { list.adapter!!.itemCount == 12 }
    }

    @Test
    fun itemPhoto() {
        val (_, list) = openItems()
        row(list, 0).findViewById<View>(R.id.img_product)!!.performClick()
        val photo = follow(PhotoDetailActivity::class.java)
        // The photo URL is base_url plus the product's image path, here product 1 for the first
        // row.
        assertEquals(app.getString(R.string.base_url) + "images/1.png", photo.intent.getStringExtra("url"))
        assertEquals("Kemeja", photo.findViewById<TextView>(R.id.txt_title)!!.text)
        waitUntil { photo.findViewById<ImageView>(R.id.photo_view)!!.drawable != null }
    }

    @Test
    fun confirmAndPlaceOrder() {
        val (order, list) = openItems()
        tap(list, 0, R.id.btn_plus, 2)
        tap(list, 4, R.id.btn_plus)
        click(order, R.id.btn_next)
        val confirmation = follow(OrderConfirmationActivity::class.java)
        val chosen = confirmation.findViewById<RecyclerView>(R.id.rv_satuan)!!
        waitUntil { chosen.childCount == 2 }
        // Prices follow from the totals. Two of row 0 make Rp 16,000, so 8,000 each. The grand
        // total of Rp 31,000 leaves 15,000 for the single row-4 item.
        assertEquals("Rp 16,000", row(chosen, 0).findViewById<TextView>(R.id.txt_total)!!.text)
        assertEquals("1 pcs", row(chosen, 1).findViewById<TextView>(R.id.txt_total_unit)!!.text)
        assertEquals("Rp 31,000", confirmation.findViewById<TextView>(R.id.txt_grand_total)!!.text)
        type(confirmation, R.id.txt_note, "Kemeja putih dipisah")
        click(confirmation, R.id.btn_order)
        // Declining closes the dialog and leaves the order unsent, so the button can be pressed
        // again.
        confirm(confirmation, R.id.btn_no)
        waitUntil { confirmation.supportFragmentManager.findFragmentByTag("dialogConfirmation") == null }
        click(confirmation, R.id.btn_order)
        confirm(confirmation)
        waitUntil { confirmation.isFinishing }
        assertEquals(app.getString(R.string.msg_order_success), toast())
        follow(MainActivity::class.java)

        val orders = call("GET", "me/orders?status=in_progress", null, token).getJSONArray("data")
        assertEquals(1, orders.length())
        val placed = orders.getJSONObject(0)
        // Slot 8 of tomorrow is sent as 16:00 at the +07:00 offset. The order lines show that rows
        // 0 and 4 are products 1 and 5, with quantities 2 and 1.
        assertEquals(tomorrow() + "T16:00:00+07:00", placed.getString("pickup_date"))
        assertEquals("31000", placed.getString("total_price"))
        assertEquals("Kemeja putih dipisah", placed.getString("notes"))
        val lines = call("GET", "orders/${placed.getInt("id")}/details", null, token).getJSONArray("data")
        assertEquals(listOf("1x2", "5x1"), (0 until lines.length()).map { lines.getJSONObject(it) }
            .map { "${it.getInt("product_id")}x${it.getInt("quantity")}" })
    }

    @Test
    fun orderRefusedByServer() {
        val (order, list) = openItems()
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 12 }
        // Row 10 alone is below the server's minimum weight. The server's message is shown, the
        // order button comes back, the screen stays open and no in-progress order exists.
        tap(list, 10, R.id.btn_plus)
        click(order, R.id.btn_next)
        val confirmation = follow(OrderConfirmationActivity::class.java)
        click(confirmation, R.id.btn_order)
        confirm(confirmation)
        assertEquals("Pesanan tidak memenuhi syarat minimum bobot.", waitForToast())
        waitUntil { confirmation.findViewById<View>(R.id.btn_order)!!.visibility == View.VISIBLE }
        assertFalse(confirmation.isFinishing)
        assertEquals(0, call("GET", "me/orders?status=in_progress", null, token).getJSONArray("data").length())
    }
}
