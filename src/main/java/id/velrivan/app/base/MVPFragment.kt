/*
 * Shared base for fragments that need a presenter, page analytics and toolbar helpers.
 * initPresenter runs in onCreate, before the fragment's view exists, so presenter setup cannot
 * touch views. The toolbar helpers read the fragment's root view with a non-null assertion. They
 * therefore throw if called before the view is created or after it is destroyed.
 */
package id.velrivan.app.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import id.velrivan.app.R
import id.velrivan.app.util.GoogleUtil
import id.velrivan.app.util.ViewAnimation

abstract class MVPFragment : Fragment() {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    abstract fun initPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the analytics instance is obtained on the next line.
        initPresenter()

        // Throws if the fragment is not attached to an activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
    }

    override fun onDestroy() {
        ViewAnimation.destroy()
        super.onDestroy()
    }

    fun pageTracker(name: String) {
        GoogleUtil.sendPageTracker(mFirebaseAnalytics, name)
    }

    /**
     * Throws a NullPointerException instead of returning null while there is no view.
     */
    fun requireView(): View = view!!

    fun hideToolbar() {
        val toolbar = view!!.findViewById<LinearLayout>(R.id.toolbar_view)
        toolbar.visibility = View.GONE
    }

    fun setNavigationTitle(title: String) {
        val text = view!!.findViewById<TextView>(R.id.toolbar_title)
        text.text = title
    }

    fun setNavigationMenu(icon: Int, listener: View.OnClickListener) {
        // Looks up toolbar_menu twice; the layout must contain an ImageButton with that ID.
        view!!.findViewById<ImageButton>(R.id.toolbar_menu).setImageResource(icon)
        view!!.findViewById<ImageButton>(R.id.toolbar_menu).setOnClickListener(listener)
    }
}
