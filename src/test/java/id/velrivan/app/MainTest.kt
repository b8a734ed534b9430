/*
 * Drives MainActivity through Robolectric. Each test either signs in or plants a session, then
 * launches through LoginActivity so the stored session forwards to MainActivity. The tests cover
 * the location-permission gate, the three bottom tabs, exit confirmation, the home card, logout
 * and a token the server rejects. Tabs appear only after both location permissions are granted, so
 * every test after the first grants them before or just after launch. Tab switches and dialogs
 * post work to the main looper, which idle drains before any fragment or finishing check.
 */
package id.velrivan.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.Fragment
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.model.UserModel
import id.velrivan.app.ui.activity.LoginActivity
import id.velrivan.app.ui.activity.MainActivity
import id.velrivan.app.ui.activity.OrderDateAddressActivity
import id.velrivan.app.ui.fragment.HomeFragment
import id.velrivan.app.ui.fragment.LaundryFragment
import id.velrivan.app.ui.fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainTest : AppTest() {
    /**
     * Both permissions MainActivity requests, in the order the request and result arrays use. The
     * first test shows that one denied entry is enough to leave the tabs out.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Opens the app with the stored session: the launcher forwards to MainActivity. */
    private fun launchMain(): MainActivity {
        start(LoginActivity::class.java)
        return follow(MainActivity::class.java)
    }

    /**
     * Runs everything queued on the paused main looper, so fragment commits and dialog actions
     * land before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun navigation(main: MainActivity) = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)!!

    private fun shown(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * A back press on MainActivity asks for confirmation rather than leaving. confirm presses the
     * given dialog button and returns the dialog text, then idle lets the dismissal or finish take
     * effect.
     */
    private fun answer(main: MainActivity, button: Int) {
        main.onBackPressed()
        assertEquals("Apakah anda yakin untuk keluar dari aplikasi?", confirm(main, button))
        idle()
    }

    @Test
    fun tabsBehindLocationPermission() {
        signIn()
        val denied = launchMain()
        val request = shadowOf(denied).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertEquals(location.toList(), request.requestedPermissions.toList())
        // Code 100 matches the request. With the coarse entry denied, the activity shows a toast
        // and builds no tabs, even though the fine entry is granted.
        denied.onRequestPermissionsResult(100, location, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("Aplikasi ini membutuh akses lokasi anda", toast())
        assertEquals(0, navigation(denied).itemsCount)

        // A fresh launch ensures the granted result is handled by an activity that has not already
        // refused.
        val main = launchMain()
        shadowOf(app).grantPermissions(*location)
        main.onRequestPermissionsResult(100, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(3, navigation(main).itemsCount)
        assertTrue(shown(main) is HomeFragment)
        // Tab index maps to fragment: 0 is home, 1 is laundry, 2 is settings.
        navigation(main).currentItem = 1
        idle()
        assertTrue(shown(main) is LaundryFragment)
        navigation(main).currentItem = 2
        idle()
        assertTrue(shown(main) is SettingsFragment)

        // The no button keeps the activity open; only yes finishes it.
        answer(main, R.id.btn_no)
        assertFalse(main.isFinishing)
        answer(main, R.id.btn_yes)
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeShowsUser() {
        signIn()
        val user = PreferenceHelper.getUser(app)!!
        shadowOf(app).grantPermissions(*location)
        val main = launchMain()
        idle()
        val texts = listOf(R.id.txt_name, R.id.txt_email, R.id.txt_phone).map { main.findViewById<TextView>(it)!!.text.toString() }
        assertEquals(listOf(user.fullname, user.email, user.mobile_number), texts)
        click(main, R.id.btn_add_laundry)
        follow(OrderDateAddressActivity::class.java)
    }

    @Test
    fun logout() {
        signIn()
        shadowOf(app).grantPermissions(*location)
        val main = launchMain()
        navigation(main).currentItem = 2
        idle()
        click(main, R.id.txt_logout)
        assertNull(PreferenceHelper.getUser(app))
        assertNull(PreferenceHelper.getToken(app))
        assertTrue(main.isFinishing)
        assertFalse(follow(LoginActivity::class.java).isFinishing)
    }

    @Test
    fun unknownTokenLogsOut() {
        val user = UserModel()
        user.email = "lama@contoh.id"
        PreferenceHelper.setUser(app, user)
        // The server does not know this token. Once tab 1 is opened, the session must be dropped,
        // both preferences cleared and the login screen shown; waitUntil covers the network round
        // trip.
        PreferenceHelper.setToken(app, "tidakdikenal")
        shadowOf(app).grantPermissions(*location)
        val main = launchMain()
        navigation(main).currentItem = 1
        waitUntil { main.isFinishing }
        assertNull(PreferenceHelper.getUser(app))
        assertNull(PreferenceHelper.getToken(app))
        assertFalse(follow(LoginActivity::class.java).isFinishing)
    }
}
