/*
 * Shared base for activities that wire up a presenter, page analytics and a title bar with back
 * and menu buttons. A subclass's call to setContentView triggers initPresenter after the layout is
 * set. onCreate obtains the analytics instance, and the page-tracking helper sends to it. The
 * toolbar helpers find views by ID in the current layout, so they only work after a layout
 * containing those IDs has been set.
 */
package id.velrivan.app.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import id.velrivan.app.R
import id.velrivan.app.util.GoogleUtil
import id.velrivan.app.util.ViewAnimation

/**
 * Subclasses must supply initPresenter; nothing here calls attachView on a presenter.
 */
abstract class MVPActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so pageTracker called earlier passes null to GoogleUtil.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var toolbarIcon: ImageView? = null
    private var toolbarMenu: ImageView? = null
    private var toolbarTitle: TextView? = null

    abstract fun initPresenter()

    /**
     * toolbarMenu is not looked up here; setNavigationMenu finds it separately.
     */
    private fun initToolbar() {
        this.toolbarIcon = findViewById(R.id.toolbar_icon)
        this.toolbarTitle = findViewById(R.id.toolbar_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        ViewAnimation.destroy()
    }

    override fun onDestroy() {
        ViewAnimation.destroy()
        super.onDestroy()
    }

    /**
     * initPresenter runs after super.setContentView, so the presenter can rely on the layout's
     * views already existing.
     */
    override fun setContentView(view: Int) {
        super.setContentView(view)

        initPresenter()
    }

    fun pageTracker(name: String) {
        GoogleUtil.sendPageTracker(mFirebaseAnalytics, name)
    }

    /**
     * The safe calls silently do nothing if the layout lacks toolbar_icon or toolbar_title.
     */
    fun setNavigationBack(activity: Activity, title: String) {
        initToolbar()
        this.toolbarIcon?.setImageResource(R.drawable.ic_back)
        this.toolbarIcon?.visibility = View.VISIBLE
        this.toolbarTitle?.text = title
        this.toolbarIcon?.setOnClickListener(object : View.OnClickListener {
            // Closes the passed activity, which need not be this one, and reports RESULT_CANCELED
            // with an empty Intent.
            override fun onClick(p0: View) {
                activity.setResult(RESULT_CANCELED, Intent())
                activity.finish()
            }
        })
    }

    /**
     * Looks up toolbar_menu on every call; a layout without it leaves the call doing nothing.
     */
    fun setNavigationMenu(icon: Int, listener: View.OnClickListener) {
        this.toolbarMenu = findViewById(R.id.toolbar_menu)
        this.toolbarMenu?.setImageResource(icon)
        this.toolbarMenu?.setOnClickListener(listener)
    }
}
