/*
 * Builds a settings screen whose rows each open another activity: profile, address and password
 * editing, two document pages, and logout. Click handlers are attached in onViewCreated, after
 * onCreateView has returned the inflated layout. Logout clears the stored user and token, then
 * starts login in a fresh task.
 */
package id.velrivan.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import id.velrivan.app.R
import id.velrivan.app.base.MVPFragment
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.LoginActivity
import id.velrivan.app.ui.activity.TncActivity
import id.velrivan.app.ui.activity.UpdateAddressActivity
import id.velrivan.app.ui.activity.UpdatePasswordActivity
import id.velrivan.app.ui.activity.UpdateProfileActivity
import kotlinx.android.synthetic.main.fragment_settings.view.*

class SettingsFragment : MVPFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun initPresenter() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        pageTracker(javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setNavigationTitle("Pengaturan")

        // The view returned by onCreateView is already set at this point, so this.view is non-null
        // here.
        this.view!!.view_update_profile.setOnClickListener {
            startActivity(Intent(activity!!, UpdateProfileActivity::class.java))
        }

        this.view!!.view_update_address.setOnClickListener {
            startActivity(Intent(activity!!, UpdateAddressActivity::class.java))
        }

        this.view!!.view_update_password.setOnClickListener {
            startActivity(Intent(activity!!, UpdatePasswordActivity::class.java))
        }

        this.view!!.txt_tnc.setOnClickListener {
            // Both document rows open the same activity; the action string picks which document to
            // show and the extra gives its title.
            activity!!.startActivity(Intent(activity!!, TncActivity::class.java)
                    .setAction("tnc")
                    .putExtra("title", "Syarat dan Ketentuan"))
        }
        this.view!!.txt_privacy.setOnClickListener {
            activity!!.startActivity(Intent(activity!!, TncActivity::class.java)
                    .setAction("pp")
                    .putExtra("title", "Kebijakan Privasi"))
        }

        this.view!!.txt_logout.setOnClickListener {
            // Both stored values are cleared before navigating, so the login screen starts with no
            // session.
            PreferenceHelper.setUser(context!!, null)
            PreferenceHelper.setToken(context!!, null)
            // CLEAR_TASK together with NEW_TASK empties the task, leaving login as its only
            // activity, so back cannot return here.
            startActivity(Intent(activity!!, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            activity!!.finish()
        }
    }
}
