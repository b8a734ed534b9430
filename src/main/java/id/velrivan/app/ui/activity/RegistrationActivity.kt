/*
 * Runs the sign-up screen. It checks the form fields locally, then shrinks the submit button into
 * a progress indicator and chains three presenter calls through the RegisterView callbacks:
 * register, then login, then fetch the profile. lastState records how far that chain got, so a
 * retry after a failed login does not register again. Each failure callback restores the button
 * and shows the message. A successful profile fetch stores the user and replaces the task with
 * MainActivity.
 */
package id.velrivan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.presenter.RegistrationPresenter
import id.velrivan.app.util.Util
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.RegisterView

import kotlinx.android.synthetic.main.activity_registration.*

import org.json.JSONObject

class RegistrationActivity : MVPActivity(), RegisterView {

    private var presenter: RegistrationPresenter? = null
    /**
     * Empty means the account has not been registered yet. It becomes "registration" after
     * registration succeeds and "login" after login succeeds. minimize only tests for emptiness,
     * so either non-empty value sends a retry to login.
     */
    private var lastState: String = ""

    override fun initPresenter() {
        presenter = RegistrationPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setNavigationBack(this@RegistrationActivity, "Registrasi")
        pageTracker(javaClass.simpleName)
        // Each keyboard action moves focus to the next field. The lambda returns requestFocus's
        // Boolean as the listener's handled result.
        txt_email.setOnEditorActionListener { _, _, _ ->
            txt_name.requestFocus()
        }
        txt_name.setOnEditorActionListener { _, _, _ ->
            txt_phone.requestFocus()
        }
        txt_phone.setOnEditorActionListener { _, _, _ ->
            txt_password.requestFocus()
        }
        // The last field submits through performClick, so a keyboard submit goes through the same
        // validation as a tap.
        txt_password.setOnEditorActionListener { _, _, _ ->
            btn_registration.performClick()
        }
        // Checks run in order and stop at the first failure with a toast. For example, a valid
        // email, name and phone with a 7-character password only shows the length message, and no
        // request starts. The phone field is only checked for being non-empty.
        btn_registration.setOnClickListener {
            if (txt_email.text.toString().isEmpty()) {
                Toast.makeText(this@RegistrationActivity, "Email tidak boleh kosong", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!Util.isValidEmail(txt_email.text.toString())) {
                Toast.makeText(this@RegistrationActivity, "Email tidak valid", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (txt_name.text.toString().isEmpty()) {
                Toast.makeText(this@RegistrationActivity, "Nama tidak boleh kosong", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (txt_phone.text.toString().isEmpty()) {
                Toast.makeText(this@RegistrationActivity, "Telepon tidak boleh kosong", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // count() counts characters, so a password of exactly 8 characters passes.
            if (txt_password.text.toString().count() < 8) {
                Toast.makeText(this@RegistrationActivity, "Password minimal 8 karakter", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            minimize()
        }
    }

    private fun minimize() {
        ViewAnimation.instance(btn_registration, pb_registration.width).minimize().setListener(object : ViewAnimation.Listener {
            override fun onStart() {
                btn_registration.text = ""
            }

            // The network call starts only once the shrink animation ends. The button is then
            // hidden and the progress bar shown in its place.
            override fun onFinish() {
                // Register on the first attempt; once registered, only retry the login
                if (lastState.isEmpty()) {
                    presenter?.register(getParameter())
                } else {
                    presenter?.login(getParameterLogin())
                }
                btn_registration.visibility = View.GONE
                pb_registration.visibility = View.VISIBLE
            }
        }).start()
    }

    private fun maximize() {
        ViewAnimation.instance(btn_registration, pb_registration.width).maximize().setListener(object : ViewAnimation.Listener {
            override fun onStart() {
                pb_registration.visibility = View.GONE
                btn_registration.visibility = View.VISIBLE
            }

            override fun onFinish() {
                btn_registration.text = "Daftar Baru"
            }
        }).start()
    }

    /**
     * The form has a single password field, so its value is sent as both password and
     * password_confirmation.
     */
    private fun getParameter(): String {
        return JSONObject()
                .put("type", "member")
                .put("email", txt_email.text.toString())
                .put("fullname", txt_name.text.toString())
                .put("password", txt_password.text.toString())
                .put("password_confirmation", txt_password.text.toString())
                .put("mobile_number", txt_phone.text.toString())
                .toString()
    }

    private fun getParameterLogin(): String {
        return JSONObject()
                .put("email", txt_email.text.toString())
                .put("password", txt_password.text.toString())
                .toString()
    }

    /**
     * Marks the registration stage before logging in with the same email and password, so a later
     * login failure retries only the login.
     */
    override fun registrationSuccess() {
        lastState = "registration"
        presenter?.login(getParameterLogin())
    }

    override fun registrationFail(message: String) {
        maximize()
        Toast.makeText(this@RegistrationActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The token is stored before the profile request is made.
     */
    override fun loginSuccess(token: String) {
        PreferenceHelper.setToken(this@RegistrationActivity, token)
        lastState = "login"
        presenter?.getProfile()
    }

    override fun loginFail(message: String) {
        maximize()
        Toast.makeText(this@RegistrationActivity, message, Toast.LENGTH_SHORT).show()
    }

    override fun profileSuccess(userModel: UserModel) {
        PreferenceHelper.setUser(this@RegistrationActivity, userModel)
        maximize()
        // The cleared task and finish() mean Back from MainActivity cannot return to this screen.
        startActivity(Intent(this@RegistrationActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    /**
     * lastState stays "login" and the token stays stored, so the next tap retries login rather
     * than registration.
     */
    override fun profileFail(message: String) {
        maximize()
        Toast.makeText(this@RegistrationActivity, message, Toast.LENGTH_SHORT).show()
    }
}
