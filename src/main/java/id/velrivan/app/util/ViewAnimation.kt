/*
 * Animates a view's width down to a target and back. minimize records the current width and
 * maximize restores it, so minimize must run first. Each of them builds a fresh animation, and
 * setListener attaches to whichever was built last, so it must follow them and come before start.
 * The companion keeps one shared instance until destroy clears it.
 */
package id.velrivan.app.util

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation

class ViewAnimation(targetView: View, private var targetWidth: Int) {
    internal var targetView: View? = targetView
    private var originWidth = 0
    private var resizeAnimation: ResizeAnimation? = null
    private var listener: Listener? = null

    fun minimize(): ViewAnimation {
        // A null view, or one not yet laid out, records 0.
        originWidth = targetView?.width ?: 0

        resizeAnimation = ResizeAnimation(targetView, targetWidth)
        resizeAnimation?.setDuration(400)
        return this
    }

    fun maximize(): ViewAnimation {
        resizeAnimation = ResizeAnimation(targetView, originWidth)
        resizeAnimation?.setDuration(400)
        return this
    }

    fun start() {
        targetView?.startAnimation(resizeAnimation)
    }

    fun setListener(listener: Listener): ViewAnimation {
        this.listener = listener
        resizeAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                // Clickability is toggled on the view of the shared companion instance, keeping it
                // unclickable while the animation runs.
                viewAnimation?.targetView?.isClickable = true
                listener.onFinish()
            }

            override fun onAnimationStart(p0: Animation?) {
                viewAnimation?.targetView?.isClickable = false
                listener.onStart()
            }

        })

        return this
    }

    interface Listener {
        fun onStart()
        fun onFinish()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        internal var viewAnimation: ViewAnimation? = null
        fun instance(targetView: View, targetWidth: Int): ViewAnimation {
            // Later calls return the first instance and ignore their arguments until destroy is
            // called.
            if (viewAnimation == null) {
                viewAnimation =
                        ViewAnimation(
                            targetView,
                            targetWidth
                        )
            }
            return viewAnimation!!
        }

        fun destroy() {
            viewAnimation = null
        }
    }
}
