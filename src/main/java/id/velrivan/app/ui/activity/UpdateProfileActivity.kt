/*
 * Shows the user's profile and lets them edit name, birthday and phone. Each onResume asks the
 * presenter for the profile, and profileSuccess stores it and fills the fields. Saving checks that
 * the three fields are non-empty, shrinks the button into a progress bar and sends a JSON body to
 * the presenter. updateSuccess or updateFail restore the button, and on success the cached user in
 * PreferenceHelper is updated from the field text. Birthdays are picked in a date dialog, and
 * onDateSet writes them back as yyyy-MM-dd.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.presenter.UpdateProfilePresenter
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.UpdateProfileView
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_update_profile.*
import org.json.JSONObject

class UpdateProfileActivity : MVPActivity(), DatePickerDialog.OnDateSetListener, UpdateProfileView {

    /**
     * Null until initPresenter runs; all calls use ?. and do nothing while it is null.
     */
    private var presenter: UpdateProfilePresenter? = null
        override fun initPresenter() {
            presenter = UpdateProfilePresenter(this, this)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_update_profile)
            setNavigationBack(this, "Ubah Profil")
            pageTracker(javaClass.simpleName)

            // Any editor action on the name field opens the date picker. Returning true marks the
            // action as handled.
            txt_name.setOnEditorActionListener(object: TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return showDatePicker()
                }
            })

            txt_birthday.setOnClickListener(object:View.OnClickListener {
                override fun onClick(view: View?) {
                    showDatePicker()
                }
            })

            // performClick runs the save handler below and returns true because a click listener
            // is set, so the action counts as handled.
            txt_phone.setOnEditorActionListener(object:TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return btn_save.performClick()
                }
            })

            btn_save.setOnClickListener(object:View.OnClickListener {
                override fun onClick(view: View?) {
                    // Each field is only checked for being empty. The first empty one shows its
                    // own toast and stops the save.
                    if (txt_name.text.toString().length == 0) {
                        Toast.makeText(this@UpdateProfileActivity, "Nama tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (txt_birthday.text.toString().length == 0) {
                        Toast.makeText(this@UpdateProfileActivity, "Tanggal lahir tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (txt_phone.text.toString().length == 0) {
                        Toast.makeText(this@UpdateProfileActivity, "Telepon tidak boleh kosong", Toast.LENGTH_SHORT).show()
                        return
                    }
                    minimize()
                }
            })
        }

    private fun minimize() {
        ViewAnimation
            .instance(btn_save, pb_update_profile.width)
            .minimize()
            .setListener(object:ViewAnimation.Listener {
                override fun onStart() {
                    btn_save.setText("")
                }

                // Here the presenter call comes before the button and progress bar swap
                // visibility. Both happen in the same onFinish callback.
                override fun onFinish() {
                    presenter?.updateProfile(getParameter())
                    btn_save.visibility = View.GONE
                    pb_update_profile.visibility = View.VISIBLE
                }
            })
            .start()
    }

    private fun maximize() {
        ViewAnimation
            .instance(btn_save, pb_update_profile.width)
            .maximize()
            .setListener(object:ViewAnimation.Listener {
                // The progress bar is hidden and the button shown at the start of the expand. The
                // label is put back only in onFinish.
                override fun onStart() {
                    pb_update_profile.visibility = View.GONE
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
     * Runs on every resume. Coming back to this screen refetches the profile, and profileSuccess
     * then replaces whatever is in the fields.
     */
    override fun onResume() {
        super.onResume()
        getProfile()
    }

    /**
     * The dialog starts on today's date, not on the field's current value. The chosen date arrives
     * in onDateSet. The true result lets the name field's editor listener report the action as
     * handled.
     */
    private fun showDatePicker(): Boolean {
        val now = Calendar.getInstance()

        val dpd = DatePickerDialog.newInstance(
            this@UpdateProfileActivity,
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        dpd.show(fragmentManager, "DatePickerDialog")
        return true
    }

    /**
     * monthOfYear is zero-based, hence the +1. Day and month are padded to two digits: dayOfMonth
     * 5 and monthOfYear 2 give "05" and "03", written as year-03-05. Focus then moves to the phone
     * field.
     */
    @SuppressLint("SetTextI18n")
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        dayOfMonth.toString().also {
            var day = it
            if (dayOfMonth < 10) {
                day = "0$it"
            }
            ((monthOfYear+1).toString()).also {
                var month = it
                if (month.length == 1) {
                    month = "0" + it
                }
                txt_birthday.setText(year.toString() + "-" + month + "-" + day)
            }
        }

        txt_phone.requestFocus()
    }

    /**
     * The birthday is sent as the text shown in the field. For picked or loaded dates that is the
     * yyyy-MM-dd form.
     */
    private fun getParameter(): String {
        return JSONObject()
            .put("fullname", txt_name.text.toString())
            .put("mobile_number", txt_phone.text.toString())
            .put("birthdate", txt_birthday.text.toString())
            .toString()
    }

    /**
     * pb_profile is hidden again by profileSuccess or profileFail.
     */
    private fun getProfile() {
        pb_profile.visibility = View.VISIBLE
        presenter?.getProfile()
    }

    /**
     * Copies the saved field values into the cached user. If getUser returns null, the ?.
     * assignments are skipped and null is passed to setUser. Unlike the password screen, this one
     * stays open.
     */
    override fun updateSuccess() {
        maximize()

        val userModel = PreferenceHelper.getUser(this)
        userModel?.fullname = txt_name.text.toString()
        userModel?.mobile_number = txt_phone.text.toString()
        userModel?.birthdate = txt_birthday.text.toString()
        PreferenceHelper.setUser(this, userModel)

        Toast.makeText(this, "Profil berhasil diperbarui", Toast.LENGTH_SHORT).show()
    }

    override fun updateFail(message: String) {
        maximize()

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The whole fetched model is stored in preferences before the fields are filled. The email is
     * only displayed; getParameter does not send it.
     */
    override fun profileSuccess(userModel: UserModel) {
        pb_profile.visibility = View.GONE

        PreferenceHelper.setUser(this, userModel)
        txt_email.setText(userModel.email)
        txt_name.setText(userModel.fullname)
        txt_phone.setText(userModel.mobile_number)

        // The birthdate is skipped when it is null, the text "null", or starts with "-". Otherwise
        // at most its first ten characters, the yyyy-MM-dd part, are shown, matching what onDateSet
        // writes.
        if (userModel.birthdate != null && userModel.birthdate != "null") {
            if (userModel.birthdate!!.take(1) != "-") {
                txt_birthday.setText(userModel.birthdate!!.take(10))
            }
        }
    }

    override fun profileFail(message: String) {
        pb_profile.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
