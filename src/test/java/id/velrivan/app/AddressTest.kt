/*
 * Tests adding a delivery address from the new-order screen: the form's validation, picking a
 * point on the map screen, and handling the location permission. openAddAddress signs in and walks
 * from the order screen to the address form. It keeps the order screen's controller so a test can
 * pause and resume that screen around the form. Robolectric does not deliver activity results on
 * its own, so map results are fed back by hand.
 */
package id.velrivan.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import id.velrivan.app.ui.activity.AddAddressActivity
import id.velrivan.app.ui.activity.AddMapActivity
import id.velrivan.app.ui.activity.OrderDateAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Hands the result of a finished screen to the screen that started it for a result. */
fun returnResult(caller: Activity, finished: Activity) =
    shadowOf(caller).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)

class AddressTest : AppTest() {
    // Set by openAddAddress and used to read the addresses back from the server.
    private var token = ""
    // Kept so a test can pause the order screen while the form covers it and resume it afterwards.
    private var order: ActivityController<OrderDateAddressActivity>? = null

    private fun openAddAddress(): AddAddressActivity {
        token = signIn()
        order = openNewOrder()
        val screen = order!!.get()
        // The click waits until the add button is visible, the state in which a user could press
        // it.
        waitUntil { screen.findViewById<View>(R.id.btn_add_address)!!.visibility == View.VISIBLE }
        click(screen, R.id.btn_add_address)
        return follow(AddAddressActivity::class.java)
    }

    private fun camera(map: AddMapActivity): GoogleMap {
        var googleMap: GoogleMap? = null
        // The map is handed over asynchronously. The callback only stores it, and waitUntil polls
        // for it.
        map.findViewById<MapView>(R.id.map_location)!!.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(ready: GoogleMap?) {
                googleMap = ready
            }
        })
        // Waiting on the camera target, not just on the map, proves the screen moved the camera to
        // the position lastKnownLocation seeded.
        waitUntil { googleMap?.cameraPosition?.target?.latitude == -6.9147 }
        // A delta of 0.0 demands exactly the longitude that was seeded.
        assertEquals(107.6098, googleMap!!.cameraPosition.target.longitude, 0.0)
        return googleMap!!
    }

    private fun lastKnownLocation() {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = -6.9147
        location.longitude = 107.6098
        location.time = System.currentTimeMillis()
        // Seeds Robolectric's location manager so the map screen finds this position without a
        // real GPS.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    @Test
    fun addAddress() {
        val add = openAddAddress()
        // Pausing the order screen while the form is open lets the later resume act like returning
        // to it.
        order!!.pause()
        type(add, R.id.txt_address_full, "Jl. Melati No. 5, Bandung")
        click(add, R.id.btn_add)
        assertEquals("Nama alamat tidak boleh kosong", toast())
        type(add, R.id.txt_address_name, "Rumah")
        // Clearing the full address again isolates the second message to the empty-detail rule.
        type(add, R.id.txt_address_full, "")
        click(add, R.id.btn_add)
        assertEquals("Detail alamat tidak boleh kosong", toast())
        type(add, R.id.txt_address_full, "Jl. Melati No. 5, Bandung")
        click(add, R.id.btn_add)
        // Name and detail alone are not enough; a saved map point is also required.
        assertEquals("Silahkan tambahkan peta lokasi alamat anda", toast())

        click(add, R.id.btn_add_map)
        // Answers the map request directly with a chosen point instead of opening the map screen.
        shadowOf(add).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("latitude", -6.9147).putExtra("longitude", 107.6098))
        assertEquals("Lokasi berhasil dipilih", add.findViewById<TextView>(R.id.txt_selected_location)!!.text)
        click(add, R.id.btn_add)
        waitUntil { add.isFinishing }
        assertEquals("Alamat baru berhasil ditambahkan", toast())
        val saved = call("GET", "me/addresses", null, token).getJSONArray("data")
        assertEquals(1, saved.length())
        // Joining the fields checks in one step that the label, the full address and both
        // coordinates were saved as typed and picked.
        assertEquals("Rumah|Jl. Melati No. 5, Bandung|-6.9147|107.6098", saved.getJSONObject(0)
            .let { "${it.getString("label")}|${it.getString("address")}|${it.getDouble("latitude")}|${it.getDouble("longitude")}" })

        order!!.resume()
        val addresses = order!!.get().findViewById<Spinner>(R.id.spn_address)!!
        // After the resume, the spinner must show the new address as its selection.
        waitUntil { (addresses.selectedView as TextView?)?.text == "Rumah" }
    }

    @Test
    fun mapLocation() {
        lastKnownLocation()
        val add = openAddAddress()
        click(add, R.id.btn_add_map)
        val map = follow(AddMapActivity::class.java)
        // Zoom 15 is checked alongside the camera target that camera already confirmed.
        assertEquals(15f, camera(map).cameraPosition.zoom)
        click(map, R.id.btn_select_location)
        assertTrue(map.isFinishing)
        val result = shadowOf(map)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(-6.9147, result.resultIntent.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals(107.6098, result.resultIntent.getDoubleExtra("longitude", 0.0), 0.0)
    }

    @Test
    fun mapAsksForLocationPermission() {
        lastKnownLocation()
        val add = openAddAddress()
        val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Denial is set before the map screen starts, so the screen has to request both location
        // permissions.
        shadowOf(app).denyPermissions(*location)
        type(add, R.id.txt_address_name, "Rumah")
        type(add, R.id.txt_address_full, "Jl. Melati No. 5, Bandung")
        click(add, R.id.btn_add_map)
        val denied = follow(AddMapActivity::class.java)
        waitUntil { shadowOf(denied).lastRequestedPermission != null }
        assertEquals(location.toList(), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // request code 100.
        denied.onRequestPermissionsResult(100, location, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("Fitur ini membutuhkan akses lokasi anda", toast())
        assertTrue(denied.isFinishing)
        // Passes the denied screen's result back, so the form stays without a location, as the
        // next save shows.
        returnResult(add, denied)
        click(add, R.id.btn_add)
        assertEquals("Silahkan tambahkan peta lokasi alamat anda", toast())

        click(add, R.id.btn_add_map)
        val granted = follow(AddMapActivity::class.java)
        waitUntil { shadowOf(granted).lastRequestedPermission != null }
        // Granting before delivering the result means any later permission check by the screen
        // also passes.
        shadowOf(app).grantPermissions(*location)
        granted.onRequestPermissionsResult(100, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        camera(granted)
    }
}
