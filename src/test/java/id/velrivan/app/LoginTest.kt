package id.velrivan.app

import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.LoginActivity
import id.velrivan.app.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun login() {
        val email = register()
        val activity = start(LoginActivity::class.java)
        click(activity, R.id.btn_login)
        assertEquals("Email tidak boleh kosong", toast())
        type(activity, R.id.txt_email, email)
        type(activity, R.id.txt_password, "rahasia123")
        click(activity, R.id.btn_login)
        waitUntil { activity.isFinishing }
        assertEquals(email, PreferenceHelper.getUser(app)!!.email)
        assertNotNull(follow(MainActivity::class.java))
    }
}
