/*
 * Signs a user in by email and password, stores the session and then opens MainActivity. Login
 * takes two calls in order: the presenter's login returns a token, which is saved, and then
 * getProfile returns a UserModel, which is saved and ends the flow. While a request runs, the
 * login button shrinks into a progress bar through ViewAnimation. Any failure reverses that
 * animation and shows a toast. If a stored user is found at startup, the form is skipped and
 * MainActivity opens at once.
 */
package id.velrivan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics

import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.presenter.LoginPresenter
import id.velrivan.app.util.Util
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.LoginView

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : MVPActivity(), LoginView {

    private var presenter: LoginPresenter? = null

    override fun initPresenter() {
        presenter = LoginPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.activity_login)
        pageTracker(javaClass.simpleName)
        // finish() does not stop onCreate, so the setup below still runs for this closing
        // activity.
        if (PreferenceHelper.getUser(this) != null) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        Glide.with(this).load(R.drawable.img_velrivan).into(img_logo)
        btn_login.setOnClickListener {
            // The checks run in order and stop at the first failure: empty email, then an email
            // rejected by Util.isValidEmail, then empty password.
            if (txt_email.text.toString().isEmpty()) {
                val toast = Toast.makeText(this, "Email tidak boleh kosong", Toast.LENGTH_SHORT)
                toast.show()
            } else if (!Util.isValidEmail(txt_email.text.toString())) {
                val toast = Toast.makeText(this, "Email tidak valid", Toast.LENGTH_SHORT)
                toast.show()
            } else if (txt_password.text.toString().isEmpty()) {
                val toast = Toast.makeText(this, "Password tidak boleh kosong", Toast.LENGTH_SHORT)
                toast.show()
            } else minimize()
        }
        txt_registration.setOnClickListener { startActivity(Intent(this, RegistrationActivity::class.java)) }
        txt_forgot.setOnClickListener { startActivity(Intent(this, ForgotPasswordActivity::class.java)) }
    }

    private fun minimize() {
        // The request is sent only in onFinish, after the button has collapsed and the progress
        // bar is shown, so it never starts mid-animation.
        ViewAnimation.instance(btn_login, pb_login.width)
                .minimize()
                .setListener(object : ViewAnimation.Listener {
                    override fun onStart() {
                        btn_login.text = ""
                    }

                    override fun onFinish() {
                        btn_login.visibility = View.GONE
                        pb_login.visibility = View.VISIBLE
                        presenter?.login(getParameter())
                    }
                })
                .start()
    }

    private fun maximize() {
        ViewAnimation.instance(btn_login, pb_login.width)
                .maximize()
                .setListener(object : ViewAnimation.Listener {
                    override fun onStart() {
                        btn_login.text = ""
                        // The button is swapped back in at the start so the expanding animation
                        // can be seen; its label returns only when the animation ends.
                        pb_login.visibility = View.GONE
                        btn_login.visibility = View.VISIBLE
                    }

                    override fun onFinish() {
                        btn_login.text = "Login"
                    }
                })
                .start()
    }

    private fun getParameter() = JSONObject()
            .put("email", txt_email.text.toString())
            .put("password", txt_password.text.toString())
            .toString()

    override fun loginSuccess(token: String) {
        // The token is stored before the profile request is made.
        PreferenceHelper.setToken(this, token)
        presenter?.getProfile()
    }

    override fun loginFail(message: String) {
        maximize()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun profileSuccess(userModel: UserModel) {
        // Saving the user here is what lets onCreate skip the form on the next launch.
        PreferenceHelper.setUser(this, userModel)
        maximize()
        // These flags start MainActivity in a new task and clear the old one, so Back does not
        // return to this screen.
        startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    override fun profileFail(message: String) {
        maximize()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }
}
