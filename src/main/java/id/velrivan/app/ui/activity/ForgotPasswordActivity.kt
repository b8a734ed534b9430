/*
 * Starts a password reset by email: the button click validates the address with Util.isValidEmail,
 * shrinks the button into a progress bar, and after that animation sends {"email": ...} through
 * ForgotPasswordPresenter. The presenter answers through forgotSuccess or forgotFail; each
 * restores the button and shows a toast, and the user stays on this screen either way.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.presenter.ForgotPasswordPresenter
import id.velrivan.app.util.Util
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.ForgotPasswordView
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.json.JSONObject

class ForgotPasswordActivity : MVPActivity(), ForgotPasswordView {

    private var presenter: ForgotPasswordPresenter? = null

    override fun initPresenter() {
        // Calls below use presenter?. so nothing is sent while this is null.
        presenter = ForgotPasswordPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setNavigationBack(this, "Reset Password")

        pageTracker(javaClass.simpleName)

        btn_reset.setOnClickListener {
            // An invalid address shows a toast and returns from the lambda before any animation or
            // request.
            if (!Util.isValidEmail(txt_email.text.toString())) {
                val toast = Toast.makeText(this, "Email tidak sesuai", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            minimize()
        }
    }

    private fun minimize() {
        ViewAnimation.instance(btn_reset, pb_forgot.width).minimize()
            .setListener(object : ViewAnimation.Listener{
                override fun onStart() {
                    btn_reset.text = ""
                }

                // Sending happens only here, once the shrink has finished, then the button is
                // hidden behind pb_forgot.
                override fun onFinish() {
                    presenter?.reset(getParameter())
                    btn_reset.visibility = View.GONE
                    pb_forgot.visibility = View.VISIBLE
                }
            }).start()
    }

    private fun maximize() {
        ViewAnimation.instance(btn_reset, pb_forgot.width).maximize()
            .setListener(object : ViewAnimation.Listener{
                override fun onStart() {
                    // Showing the button at the start of the grow animation keeps it visible as it
                    // expands; the label returns only in onFinish.
                    pb_forgot.visibility = View.GONE
                    btn_reset.visibility = View.VISIBLE
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {
                    btn_reset.setText("Reset Password")
                }
            }).start()
    }

    private fun getParameter(): String {
        val parameter = JSONObject()
        parameter.put("email", txt_email.text.toString())
        return parameter.toString()
    }

    override fun forgotSuccess() {
        // The button is restored for another try, but no navigation follows, unlike the
        // new-password screen.
        maximize()
        val message = "Reset password berhasil. Kami telah mengirim password baru ke email anda."
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun forgotFail(message: String) {
        maximize()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }
}
