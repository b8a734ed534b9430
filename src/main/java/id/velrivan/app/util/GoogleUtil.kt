/*
 * Logs a page view to Firebase Analytics as a select-content event.
 */
package id.velrivan.app.util

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class GoogleUtil {
    companion object {
        fun sendPageTracker(mFirebaseAnalytics: FirebaseAnalytics?, page: String) {
            // A null analytics instance logs nothing; otherwise the item id is the current time
            // string from Util and the item name is the page.
            mFirebaseAnalytics?.let {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Util.getCurrentDateTime())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, page)
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
        }
    }
}
