/*
 * Drives the login, registration and password-reset screens against the server running in this
 * JVM. Each test checks what the screens show, and also what the server and the stored preferences
 * hold afterwards. Every test makes its own member through register or signIn. follow picks up the
 * screen the app started last, so the steps must run in the order the app navigates.
 */
package id.velrivan.app

import android.content.Intent
import android.net.Uri
import android.view.View
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.EnterNewPassword
import id.velrivan.app.ui.activity.ForgotPasswordActivity
import id.velrivan.app.ui.activity.LoginActivity
import id.velrivan.app.ui.activity.MainActivity
import id.velrivan.app.ui.activity.RegistrationActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.UUID

class AccountTest : AppTest() {
    /** The password-reset link the server prints for [email] while [action] runs (it sends no e-mail). */
    private fun resetLink(email: String, action: () -> Unit): String {
        val out = System.out
        val printed = ByteArrayOutputStream()
        // Redirecting standard output captures what the server prints while the action runs.
        // Autoflush makes each printed line reach the buffer at once.
        System.setOut(PrintStream(printed, true))
        try {
            action()
        } finally {
            // Restored in finally so that a failing action does not leave later output swallowed.
            System.setOut(out)
        }
        // single fails unless exactly one reset line for this address was printed, so a repeated
        // or missing reset shows up here.
        val line = printed.toString().lines().single { it.startsWith("Reset password $email:") }
        // The link is everything after the first ": ", which the e-mail part of the line cannot
        // contain.
        return line.substringAfter(": ")
    }

    private fun logIn(login: LoginActivity, email: String, password: String) {
        type(login, R.id.txt_email, email)
        type(login, R.id.txt_password, password)
        click(login, R.id.btn_login)
        // The login screen is awaited until it finishes, which covers the network round trip
        // before the stored user is checked.
        waitUntil { login.isFinishing }
        assertEquals(email, PreferenceHelper.getUser(app)!!.email)
        follow(MainActivity::class.java)
    }

    @Test
    fun launch() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launcher.component!!.className)
        val login = start(LoginActivity::class.java, launcher)
        assertFalse(login.isFinishing)
        assertTrue(login.findViewById<View>(R.id.btn_login)!!.isShown)
        signIn()
        // With a session stored, the launcher screen finishes at once and hands over to
        // MainActivity.
        assertTrue(start(LoginActivity::class.java, launcher).isFinishing)
        follow(MainActivity::class.java)
    }

    @Test
    fun login() {
        val email = register()
        val login = start(LoginActivity::class.java)
        // Clicking with empty fields must be refused on the device with a toast, before any login
        // succeeds.
        click(login, R.id.btn_login)
        assertEquals("Email tidak boleh kosong", toast())
        logIn(login, email, "rahasia123")
    }

    @Test
    fun registerAndLogIn() {
        click(start(LoginActivity::class.java), R.id.txt_registration)
        val registration = follow(RegistrationActivity::class.java)
        // A random address gives each run a member of its own.
        val email = "r" + UUID.randomUUID().toString().take(8) + "@contoh.id"
        type(registration, R.id.txt_email, email)
        type(registration, R.id.txt_name, "Siti Aminah")
        type(registration, R.id.txt_phone, "081298765432")
        type(registration, R.id.txt_password, "rahasia123")
        click(registration, R.id.btn_registration)
        waitUntil { registration.isFinishing }
        val user = PreferenceHelper.getUser(app)!!
        assertEquals(listOf(email, "Siti Aminah", "081298765432"), listOf(user.email, user.fullname, user.mobile_number))
        // Checks that the token the app stored is accepted by the server and belongs to the new
        // member.
        assertEquals(user.email, call("GET", "me", token = PreferenceHelper.getToken(app)).getJSONObject("data").getString("email"))
        follow(MainActivity::class.java)
    }

    @Test
    fun forgotPassword() {
        val email = register()
        click(start(LoginActivity::class.java), R.id.txt_forgot)
        val forgot = follow(ForgotPasswordActivity::class.java)
        type(forgot, R.id.txt_email, email)
        val link = resetLink(email) {
            click(forgot, R.id.btn_reset)
            assertEquals("Reset password berhasil. Kami telah mengirim password baru ke email anda.", waitForToast())
        }
        // The link must point under the app's own base URL, so the app can open it again.
        assertTrue(link.startsWith(app.getString(R.string.base_url) + "auth/password/reset/"))
    }

    @Test
    fun newPasswordFromLink() {
        val email = register()
        // Asking the server directly for a reset gives the test a real link without going through
        // the forgot-password screen.
        val link = resetLink(email) { call("POST", "auth/password/forgot", JSONObject().put("email", email)) }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Confirms that the manifest routes such a browsable link to EnterNewPassword.
        assertEquals(EnterNewPassword::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val reset = start(EnterNewPassword::class.java, view)
        type(reset, R.id.txt_password, "passwordbaru1")
        click(reset, R.id.btn_reset)
        waitUntil { reset.isFinishing }
        assertEquals("Password berhasil diperbarui", toast())
        logIn(follow(LoginActivity::class.java), email, "passwordbaru1")
    }
}
