/*
 * Lets the user change their password. A click on the save button checks that the three fields are
 * filled and that the new password matches its confirmation. It then shrinks the button, shows the
 * progress bar and sends a JSON body to the presenter. The presenter answers through updateSuccess
 * or updateFail. Both restore the button through maximize, and success also closes the screen.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.presenter.UpdatePasswordPresenter
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.UpdatePasswordView
import kotlinx.android.synthetic.main.activity_update_password.*
import org.json.JSONObject

class UpdatePasswordActivity : MVPActivity(), UpdatePasswordView {

    /**
     * Set by initPresenter. Every use goes through ?., so calls made while it is still null do
     * nothing.
     */
    private var presenter: UpdatePasswordPresenter? = null
        override fun initPresenter() {
            presenter = UpdatePasswordPresenter(this, this)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_update_password)
            setNavigationBack(this, "Ubah Password")
            pageTracker(javaClass.simpleName)

            btn_save.setOnClickListener(object:View.OnClickListener {
                override fun onClick(view: View?) {
                    // Checks run in order: old, new, confirmation, then the match. The first
                    // failure shows its toast and returns, so each click shows at most one
                    // message.
                    if (txt_old_pass.text.toString().length == 0) {
                        Toast.makeText(this@UpdatePasswordActivity, "Password tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (txt_new_pass.text.toString().length == 0) {
                        Toast.makeText(this@UpdatePasswordActivity, "Password tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (txt_conf_pass.text.toString().length == 0) {
                        Toast.makeText(this@UpdatePasswordActivity, "Password tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Reached only when all three fields are non-empty. This is exact string
                    // equality, so a difference in case or a trailing space fails it.
                    if (txt_new_pass.text.toString() != txt_conf_pass.text.toString()) {
                        Toast.makeText(this@UpdatePasswordActivity, "Password tidak sesuai", Toast.LENGTH_SHORT).show()
                        return
                    }
                    minimize()
                }
            })
        }

    /**
     * Builds the request body with keys password, password_confirmation and old_password from the
     * current field text. On any exception it prints the stack trace and returns an empty string.
     */
    private fun getParameter(): String {
        try {
            val json = JSONObject()

            json.put("password", txt_new_pass.text.toString())
                .put("password_confirmation", txt_conf_pass.text.toString())
                .put("old_password", txt_old_pass.text.toString())


            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun minimize() {
        ViewAnimation
            .instance(btn_save, pb_password.width)
            .minimize()
            .setListener(object:ViewAnimation.Listener {
                override fun onStart() {
                    btn_save.setText("")
                }

                // The request is sent only after the shrink animation ends. By then the button is
                // GONE, so it takes no further clicks while the call is pending.
                override fun onFinish() {
                    btn_save.visibility = View.GONE
                    pb_password.visibility = View.VISIBLE
                    presenter?.update(getParameter())
                }
            })
            .start()
    }

    private fun maximize() {
        ViewAnimation
            .instance(btn_save, pb_password.width)
            .maximize()
            .setListener(object:ViewAnimation.Listener {
                override fun onStart() {
                    btn_save.setText("")
                    pb_password.visibility = View.GONE
                    btn_save.visibility = View.VISIBLE
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {
                    btn_save.setText("Simpan")
                }
            })
            .start()
    }

    /**
     * maximize starts the restore animation, but finish() closes the screen right after. The toast
     * is created with this activity as context just before that.
     */
    override fun updateSuccess() {
        maximize()

        Toast.makeText(this, "Password berhasil diperbarui", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Restores the button so the user can try again. The text shown is whatever message the
     * presenter passes in.
     */
    override fun updateFail(message: String) {
        maximize()

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
