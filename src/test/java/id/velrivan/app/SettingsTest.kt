/*
 * Exercises the settings screens reached from MainActivity. Each test opens an entry, follows to
 * the screen it starts, and checks validation, the server's answer and what ends up stored. Client
 * checks fire before any request, so their toasts can be read at once. Server replies are awaited
 * with waitUntil. After a successful save, the test reads the account back through call and
 * PreferenceHelper to confirm that both the server and the local copy changed.
 */
package id.velrivan.app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.AddAddressActivity
import id.velrivan.app.ui.activity.TncActivity
import id.velrivan.app.ui.activity.UpdateAddressActivity
import id.velrivan.app.ui.activity.UpdatePasswordActivity
import id.velrivan.app.ui.activity.UpdateProfileActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    /**
     * Clicks the given entry on main(2) and returns the activity it starts, typed as the caller
     * asks.
     */
    private fun <T : Activity> open(row: Int, type: Class<T>): T {
        click(main(2), row)
        return follow(type)
    }

    /**
     * Waiting for the save button to be visible as well as the toast ensures the request has
     * finished and the form is usable before the next step.
     */
    private fun saveAndWaitFor(activity: Activity, message: String) {
        click(activity, R.id.btn_save)
        waitUntil { toast() == message && activity.findViewById<View>(R.id.btn_save)!!.visibility == View.VISIBLE }
    }

    @Test
    fun updateProfile() {
        val token = signIn()
        val email = PreferenceHelper.getUser(app)!!.email
        val screen = open(R.id.view_update_profile, UpdateProfileActivity::class.java)
        waitUntil { text(screen, R.id.txt_email) == email }
        assertEquals("Budi Santoso", text(screen, R.id.txt_name))
        assertEquals("08123456789", text(screen, R.id.txt_phone))
        assertEquals("", text(screen, R.id.txt_birthday))

        // Checks run in the order name, birthday, phone, so each fix reveals the next message.
        type(screen, R.id.txt_name, "")
        click(screen, R.id.btn_save)
        assertEquals("Nama tidak boleh kosong", toast())
        type(screen, R.id.txt_name, "Siti Aminah")
        click(screen, R.id.btn_save)
        assertEquals("Tanggal lahir tidak boleh kosong", toast())
        click(screen, R.id.txt_birthday)
        waitUntil { (screen.fragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog?)?.dialog != null }
        val picker = screen.fragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        // Months are zero-based in the picker, so month 2 is March and the field reads 1990-03-05.
        picker.onDayOfMonthSelected(1990, 2, 5)
        picker.dialog.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)!!.performClick()
        assertEquals("1990-03-05", text(screen, R.id.txt_birthday))
        type(screen, R.id.txt_phone, "")
        click(screen, R.id.btn_save)
        assertEquals("Telepon tidak boleh kosong", toast())
        // Blank spaces get past the app's empty check, so this rejection comes from the server.
        type(screen, R.id.txt_phone, "   ")
        saveAndWaitFor(screen, "Nomor HP wajib diisi")

        type(screen, R.id.txt_phone, "08987654321")
        saveAndWaitFor(screen, "Profil berhasil diperbarui")
        val me = call("GET", "me", null, token).getJSONObject("data")
        assertEquals(listOf("Siti Aminah", "08987654321", "1990-03-05"),
            listOf(me.getString("fullname"), me.getString("mobile_number"), me.getString("birthdate")))
        val stored = PreferenceHelper.getUser(app)!!
        // The saved profile is also copied into preferences with the same three values.
        assertEquals(listOf("Siti Aminah", "08987654321", "1990-03-05"),
            listOf(stored.fullname, stored.mobile_number, stored.birthdate))
    }

    @Test
    fun profileWithAShortBirthdate() {
        signIn()
        // A birthdate of only a year, not a full date, is served for /me, and the field is
        // expected to show it as given.
        val me = JSONObject().put("id", 1).put("fullname", "Budi Santoso").put("email", "budi@contoh.id")
            .put("mobile_number", "08123456789").put("birthdate", "1990")
        val screen = serverAnswers("/me", 200, JSONObject().put("data", me).toString()) {
            // The progress bar disappearing marks the profile as loaded. The block returns the
            // screen for checks after the override ends.
            open(R.id.view_update_profile, UpdateProfileActivity::class.java).also { screen ->
                waitUntil { screen.findViewById<View>(R.id.pb_profile)!!.visibility == View.GONE }
            }
        }
        assertEquals("1990", text(screen, R.id.txt_birthday))
    }

    @Test
    fun manageAddresses() {
        val token = signIn()
        addAddress(token, "Rumah")
        val office = addAddress(token, "Kantor")
        val screen = open(R.id.view_update_address, UpdateAddressActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_address)!!
        assertEquals("Rumah", text(row(list, 0, 2), R.id.txt_label))
        assertEquals("Jl. Melati No. 5, Jakarta", text(row(list, 0, 2), R.id.txt_address))
        assertEquals("Kantor", text(row(list, 1, 2), R.id.txt_label))

        // Deleting the first row after confirmation leaves only the second. The server keeps just
        // the id that addAddress returned for it.
        row(list, 0, 2).findViewById<View>(R.id.btn_delete)!!.performClick()
        confirm(screen)
        assertEquals("Kantor", text(row(list, 0, 1), R.id.txt_label))
        val left = call("GET", "me/addresses", null, token).getJSONArray("data")
        assertEquals(1, left.length())
        assertEquals(office, left.getJSONObject(0).getString("id"))

        // The toolbar menu opens the add-address screen.
        click(screen, R.id.toolbar_menu)
        follow(AddAddressActivity::class.java)
    }

    @Test
    fun changePassword() {
        signIn()
        val email = PreferenceHelper.getUser(app)!!.email
        val screen = open(R.id.view_update_password, UpdatePasswordActivity::class.java)
        // Empty fields are refused first, then a confirmation that differs from the new password.
        // Only after that does the server check the old password.
        click(screen, R.id.btn_save)
        assertEquals("Password tidak boleh kosong", toast())
        type(screen, R.id.txt_old_pass, "salah12345")
        type(screen, R.id.txt_new_pass, "rahasiaBaru1")
        type(screen, R.id.txt_conf_pass, "rahasiaBaru2")
        click(screen, R.id.btn_save)
        assertEquals("Password tidak sesuai", toast())
        type(screen, R.id.txt_conf_pass, "rahasiaBaru1")
        saveAndWaitFor(screen, "Password lama salah")

        type(screen, R.id.txt_old_pass, "rahasia123")
        click(screen, R.id.btn_save)
        waitUntil { screen.isFinishing }
        assertEquals("Password berhasil diperbarui", toast())
        // Logging in directly with the new password must return a token, which proves the change
        // took effect.
        val login = call("POST", "auth/login", JSONObject().put("email", email).put("password", "rahasiaBaru1"))
        assertTrue(login.getJSONObject("data").getString("token").isNotEmpty())
    }

    @Test
    fun termsAndPrivacy() {
        // No sign-in is needed here. The terms and privacy entries open the same activity with
        // different titles and content.
        val terms = open(R.id.txt_tnc, TncActivity::class.java)
        assertEquals("Syarat dan Ketentuan", text(terms, R.id.toolbar_title))
        val shown = shadowOf(terms.findViewById<WebView>(R.id.web_view)).lastLoadData.data
        assertTrue(shown.contains("<h1>TERM</h1>"))
        // The phrase must appear exactly twice in the loaded terms page.
        assertEquals(2, Regex("replacement worth Rp50.000 \\(fifty thousand rupiah\\)").findAll(shown).count())
        val privacy = open(R.id.txt_privacy, TncActivity::class.java)
        assertEquals("Kebijakan Privasi", text(privacy, R.id.toolbar_title))
        assertTrue(shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadData.data.contains("<h2>1. Introduction</h2>"))
    }
}
