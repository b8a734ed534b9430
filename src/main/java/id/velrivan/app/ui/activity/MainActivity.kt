/*
 * Hosts three screens under a bottom navigation bar that is built only once location permission is
 * held. onCreate checks the permission through PermissionUtil with request code 100 and builds the
 * bar right away if it is granted. Otherwise onRequestPermissionsResult builds the bar when a
 * grant arrives, or shows a toast when the request is denied. Each tab selection swaps a new
 * fragment into content_frame, and a back press asks for confirmation before the activity
 * finishes.
 */
package id.velrivan.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.widget.Toast
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.ui.dialog.ConfirmationDialog
import id.velrivan.app.ui.fragment.HomeFragment
import id.velrivan.app.ui.fragment.LaundryFragment
import id.velrivan.app.ui.fragment.SettingsFragment
import id.velrivan.app.util.DialogUtil
import id.velrivan.app.util.PermissionUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : MVPActivity() {
    // Holds only the latest transaction: each selectFragment call overwrites it, so nothing
    // carries over between tab switches.
    private var fragmentTransaction: FragmentTransaction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        pageTracker(javaClass.simpleName)

        // When permission is not yet held, the tabs stay empty until onRequestPermissionsResult
        // calls initBottomNavigation.
        if (PermissionUtil.isLocationGranted(this, 100))
            initBottomNavigation()
    }

    fun initBottomNavigation() {
        // The order in which items are added fixes the tab positions 0, 1 and 2 that the when in
        // onTabSelected maps to fragments.
        val item1 = AHBottomNavigationItem(R.string.title_home, R.drawable.ic_home, R.color.grey200)
        val item2 = AHBottomNavigationItem(R.string.title_laundry, R.drawable.ic_shoes, R.color.grey200)
        val item3 = AHBottomNavigationItem(R.string.title_settings, R.drawable.ic_setting, R.color.grey200)

        // Add the items to the bottom navigation
        bottom_navigation.addItem(item1)
        bottom_navigation.addItem(item2)
        bottom_navigation.addItem(item3)

        // Set colors
        bottom_navigation.setInactiveColor(Color.parseColor("#BDBDBD"))
        bottom_navigation.setDefaultBackgroundColor(Color.parseColor("#FAFAFA"))
        bottom_navigation.setAccentColor(Color.parseColor("#55B6C7"))
        bottom_navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW

        // Set listener
        bottom_navigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                // Every selection, including a tap on the tab that is already selected
                // (wasSelected true), builds a new fragment instance, so a fragment's state is not
                // kept across switches.
                when (position) {
                    0 -> selectFragment(HomeFragment())
                    1 -> selectFragment(LaundryFragment())
                    2 -> selectFragment(SettingsFragment())
                }

                // Returning true lets the bar mark the tapped tab as selected.
                return true
            }
        })

        bottom_navigation.currentItem = 0
    }

    private fun selectFragment(fragment: Fragment) {
        // A new transaction is opened for each call, and replace removes whatever fragment
        // content_frame currently holds.
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R.id.content_frame, fragment)
        fragmentTransaction?.commit()
    }

    override fun initPresenter() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is handled without checking requestCode, so any permission result delivered
        // to this activity can build the bar.
        PermissionUtil.handleResult(grantResults, object : PermissionUtil.PermissionListener{
            override fun onGranted() {
                initBottomNavigation()
            }

            override fun onDenied() {
                val toast = Toast.makeText(this@MainActivity, "Aplikasi ini membutuh akses lokasi anda", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    // super is never called, so the activity closes only through onProcess; onCancel leaves it
    // open.
    override fun onBackPressed() {
        DialogUtil.showConfirmation(supportFragmentManager, "Apakah anda yakin untuk keluar dari aplikasi?")
                .setOnMessageClosed(object : ConfirmationDialog.OnMessageClosed {
                    override fun onCancel() {

                    }

                    override fun onProcess() {
                        finish()
                    }

                })
    }
}
