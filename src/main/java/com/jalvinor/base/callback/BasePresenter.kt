package com.jalvinor.base.callback

/**
 * Holds the screen it reports to until that screen is destroyed (detachView), so answers that come later
 * are dropped.
 */
open class BasePresenter(view: Any?) {

    private var attachedView: Any? = view

    fun isViewAttached(): Boolean = attachedView != null

    fun detachView() {
        attachedView = null
    }
}
