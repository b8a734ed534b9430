/*
 * Lets the user set a new password from a reset link: it checks the typed password locally,
 * shrinks the reset button into a progress bar, and only when that animation ends sends a JSON
 * request through ResetPasswordPresenter. The token comes from the Intent data that opened the
 * activity. The presenter reports back through resetSuccess or resetFail; both grow the button
 * back, and success moves to LoginActivity on a cleared task.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.connection.Path
import id.velrivan.app.presenter.ResetPasswordPresenter
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.ResetPasswordView
import kotlinx.android.synthetic.main.activity_enter_new_password.*
import org.json.JSONObject

class EnterNewPassword : MVPActivity(), ResetPasswordView {

    private var presenter: ResetPasswordPresenter? = null

    override fun initPresenter() {
        // Later calls use presenter?. so a null presenter skips the request without an error.
        presenter = ResetPasswordPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_new_password)

        btn_reset.setOnClickListener {

            // Checks run in order and each stops only this click lambda: "" fails the empty check,
            // while "abc" passes it and fails 3 < 8.
            if (txt_password.text.toString().length == 0) {
                val toast = Toast.makeText(this, "Password tidak boleh kosong", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            if (txt_password.text.toString().length < 8) {
                val toast = Toast.makeText(this, "Password minimal 8 karakter", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            minimize()
        }
    }

    private fun getParameter(): String {
        val intent = getIntent()
        val data = intent.data!!.toString()
        // The reset token is whatever follows the reset path in the opened link
        val token = data.replace(getString(R.string.base_url) + Path.PASSWORD_RESET, "")
        val parameter = JSONObject()
        parameter.put("token", token)
        // One field fills both password and password_confirmation, so the two always match.
        parameter.put("password", txt_password.text.toString())
        parameter.put("password_confirmation", txt_password.text.toString())
        return parameter.toString()
    }

    private fun minimize() {
        // The request goes out in onFinish, after the shrink, and is built from the field's text
        // at that moment.
        ViewAnimation.instance(btn_reset, pb_reset.width).minimize()
            .setListener(object : ViewAnimation.Listener{
                override fun onStart() {
                    btn_reset.setText("")
                }

                override fun onFinish() {
                    presenter?.resetPassword(getParameter())
                    btn_reset.visibility = View.GONE
                    pb_reset.visibility = View.VISIBLE
                }

            }).start()
    }

    private fun maximize() {
        ViewAnimation.instance(btn_reset, pb_reset.width).maximize()
            .setListener(object : ViewAnimation.Listener{
                override fun onStart() {
                    // The progress bar is hidden at the start so the button is visible while it
                    // grows.
                    pb_reset.visibility = View.GONE
                    btn_reset.visibility = View.VISIBLE
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {
                    btn_reset.setText("Reset Password")
                }
            }).start()
    }

    override fun resetSuccess() {
        maximize()
        val toast = Toast.makeText(this, "Password berhasil diperbarui", Toast.LENGTH_SHORT)
        toast.show()

        val intent = Intent(this, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun resetFail(message: String) {
        maximize()
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }
}
