/*
 * Shows the user details saved in preferences over a background image, and opens the order date
 * and address screen from a button. The user is read once in onViewCreated, so the name, email and
 * phone only change when the view is built again. No presenter is set up here, so initPresenter is
 * empty.
 */
package id.velrivan.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import id.velrivan.app.R
import id.velrivan.app.base.MVPFragment
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.OrderDateAddressActivity

class HomeFragment : MVPFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbar()

        // DiskCacheStrategy.NONE keeps Glide from writing this bundled drawable to its disk cache,
        // so the image is decoded from resources each time.
        Glide.with(this)
                .load(R.drawable.img_bg_home_shoes)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view.findViewById<ImageView>(R.id.img_background))

        // context!! throws if the fragment is not attached. A null user leaves all three text
        // fields empty, because the safe calls set null text.
        val user = PreferenceHelper.getUser(context!!)

        view.findViewById<TextView>(R.id.txt_name).text = user?.fullname
        view.findViewById<TextView>(R.id.txt_email).text = user?.email
        view.findViewById<TextView>(R.id.txt_phone).text = user?.mobile_number

        view.findViewById<ImageButton>(R.id.btn_add_laundry).setOnClickListener {

            // The host activity is the Intent's context.
            startActivity(Intent(
                    activity,
                    OrderDateAddressActivity::class.java))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses the runtime class's simple name, so a subclass would report under its own name.
        pageTracker(javaClass.simpleName)
    }

    override fun initPresenter() {

    }

}
