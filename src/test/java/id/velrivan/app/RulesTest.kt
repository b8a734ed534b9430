/*
 * Checks the app's rules both in isolation and against the test server. These cover error-message
 * mapping, date and number formatting, preference storage and client-side validation on login and
 * registration. They also cover how server errors and unreadable replies reach the user as toasts.
 * fillRegistration and fillLogin type into the form fields and press submit, leaving the caller to
 * assert what followed. serverAnswers gives one path a fixed reply inside its block, so a
 * well-formed but empty body reaches the parsing code.
 */
package id.velrivan.app

import id.velrivan.app.connection.ErrorMessages
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.LoginActivity
import id.velrivan.app.ui.activity.RegistrationActivity
import id.velrivan.app.ui.activity.UpdateAddressActivity
import id.velrivan.app.util.DateUtil
import id.velrivan.app.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.util.UUID

class RulesTest : AppTest() {
    private fun fillRegistration(email: String, name: String, phone: String, password: String): RegistrationActivity {
        val registration = start(RegistrationActivity::class.java)
        type(registration, R.id.txt_email, email)
        type(registration, R.id.txt_name, name)
        type(registration, R.id.txt_phone, phone)
        type(registration, R.id.txt_password, password)
        click(registration, R.id.btn_registration)
        return registration
    }

    private fun fillLogin(email: String, password: String) {
        val login = start(LoginActivity::class.java)
        type(login, R.id.txt_email, email)
        type(login, R.id.txt_password, password)
        click(login, R.id.btn_login)
    }

    /**
     * Eight characters of a random UUID give an address that no earlier test registered.
     */
    private fun newEmail() = "n" + UUID.randomUUID().toString().take(8) + "@contoh.id"

    @Test
    fun errorMessages() {
        // Code 205 maps to a fixed opening-hours message whatever text the server sent. 409 passes
        // the server's text through, and 400 with empty text falls back to the generic message.
        assertEquals("Waktu jemput tidak sesuai. Jam operasional adalah 07:00 - 20:00.", ErrorMessages.getErrorMessage(205, "jam tutup"))
        assertEquals("Email sudah terdaftar", ErrorMessages.getErrorMessage(409, "Email sudah terdaftar"))
        assertEquals("Maaf terjadi kesalahan. Silahkan coba lagi.", ErrorMessages.getErrorMessage(400, ""))
    }

    @Test
    fun dates() {
        // The timestamp's date part is printed with an Indonesian month name, and null gives an
        // empty string. The order time runs from the timestamp's hour to the next, so 13:00 gives
        // 13:00 - 14:00.
        assertEquals("09 Maret 2024", DateUtil.getIndonesianFull("2024-03-09T08:00:00+07:00"))
        assertEquals("", DateUtil.getIndonesianFull(null))
        assertEquals("09:00 - 10:00", DateUtil.getOrderTime("2024-03-09T09:00:00+07:00"))
        assertEquals("13:00 - 14:00", DateUtil.getOrderTime("2024-03-09T13:00:00+07:00"))
    }

    @Test
    fun util() {
        assertTrue(Util.isValidEmail("budi@contoh.id"))
        assertFalse(Util.isValidEmail("budi.contoh.id"))
        assertFalse(Util.isValidEmail(""))
        // A dash passes through unchanged. Numbers use comma grouping, and null prints as 0.
        assertEquals("-", Util.getFullDate("-"))
        assertEquals("05 Desember 2023", Util.getFullDate("2023-12-05"))
        assertEquals("1,234,567", Util.getFormattedNumber(1234567))
        assertEquals("0", Util.getFormattedNumber(null))
    }

    @Test
    fun preferences() {
        val user = UserModel()
        user.email = "budi@contoh.id"
        user.fullname = "Budi Santoso"
        PreferenceHelper.setToken(app, "abc")
        PreferenceHelper.setUser(app, user)
        assertEquals("abc", PreferenceHelper.getToken(app))
        val stored = PreferenceHelper.getUser(app)!!
        assertEquals(listOf("budi@contoh.id", "Budi Santoso"), listOf(stored.email, stored.fullname))
        // Setting null clears each value, so both getters return null afterwards.
        PreferenceHelper.setToken(app, null)
        PreferenceHelper.setUser(app, null)
        assertNull(PreferenceHelper.getToken(app))
        assertNull(PreferenceHelper.getUser(app))
    }

    @Test
    fun loginValidation() {
        val login = start(LoginActivity::class.java)
        type(login, R.id.txt_email, "budi.contoh.id")
        click(login, R.id.btn_login)
        assertEquals("Email tidak valid", toast())
        // Email validity is checked before the password, so a valid email is needed to reach the
        // empty-password message.
        type(login, R.id.txt_email, "budi@contoh.id")
        click(login, R.id.btn_login)
        assertEquals("Password tidak boleh kosong", toast())
    }

    @Test
    fun registrationValidation() {
        // Each case breaks one field, so the toast names the check that fired. The last case's
        // password has seven characters, one short of the eight-character minimum that the
        // ten-character ones meet.
        val cases = listOf(
            listOf("", "Budi", "0812", "rahasia123") to "Email tidak boleh kosong",
            listOf("budi.contoh.id", "Budi", "0812", "rahasia123") to "Email tidak valid",
            listOf("budi@contoh.id", "", "0812", "rahasia123") to "Nama tidak boleh kosong",
            listOf("budi@contoh.id", "Budi", "", "rahasia123") to "Telepon tidak boleh kosong",
            listOf("budi@contoh.id", "Budi", "0812", "rahasia") to "Password minimal 8 karakter")
        for ((fields, message) in cases) {
            val registration = fillRegistration(fields[0], fields[1], fields[2], fields[3])
            assertEquals(message, toast())
            registration.finish()
        }
    }

    @Test
    fun serverErrorsReachUser() {
        val email = register()
        // The account exists but the password is wrong, so the toast shows the server's rejection
        // text.
        fillLogin(email, "salah12345")
        assertEquals("Email atau password salah", waitForToast())

        val registration = fillRegistration(email, "Budi", "0812", "rahasia123")
        // Registering the same email again yields the server's duplicate message, and the screen
        // stays open for correction.
        waitUntil { toast() == "Email sudah terdaftar" }
        assertFalse(registration.isFinishing)
    }

    @Test
    fun parseFailures() {
        // The login path answers 200 with an empty object, so the reply has no data to parse and
        // the generic parse-failure toast is expected.
        serverAnswers("/auth/login", 200, "{}") {
            val email = register()
            fillLogin(email, "rahasia123")
            assertEquals("Maaf, terjadi kesalahan. Silahkan coba lagi", waitForToast())

            // Clearing earlier toasts lets waitForToast see only the one this step causes.
            ShadowToast.reset()
            // Registration is expected to fail the same way while only the login path is
            // overridden, and no token is stored.
            val registration = fillRegistration(newEmail(), "Budi", "0812", "rahasia123")
            assertEquals("Maaf, terjadi kesalahan. Silahkan coba lagi", waitForToast())
            assertFalse(registration.isFinishing)
            assertNull(PreferenceHelper.getToken(app))
        }

        signIn()
        ShadowToast.reset()
        // An empty object for the address list makes UpdateAddressActivity show the same
        // parse-failure toast.
        serverAnswers("/me/addresses", 200, "{}") {
            start(UpdateAddressActivity::class.java)
            assertEquals("Maaf, terjadi kesalahan. Silahkan coba lagi", waitForToast())
        }
    }
}
