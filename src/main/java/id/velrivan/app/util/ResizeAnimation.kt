package id.velrivan.app.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Resizes the view's width from its width when the animation is made to targetWidth.
 */
class ResizeAnimation(private val view: View?, private val targetWidth: Int) : Animation() {
    private val startWidth = view?.width ?: 0

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view?.layoutParams?.width = (startWidth + (targetWidth - startWidth) * interpolatedTime).toInt()
        view?.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
