package id.velrivan.app.base

import android.app.Activity

open class BasePresenter<V> {
    /**
     * Presenters must handle a null view before attachView and after detachView.
     */
    var view: V? = null
    var activity: Activity? = null

    /**
     * Attach the view to the presenter
     */
    fun attachView(mvpView: V) {
        view = mvpView
    }

    /**
     * Remove the View
     */
    fun detachView() {
        view = null
    }
}
