/*
 * Base for fragments: onCreateView inflates getLayoutId, then onViewCreated makes the presenter
 * (once per fragment) and runs initView and initData. lazyLoad then fires at most once per view,
 * when the view exists and the user-visible hint is true. The presenter outlives view rebuilds and
 * is detached only in onDestroy, while the loading dialog lives and dies with the view. The
 * ResultListener callbacks show the dialog on start, dismiss it on finish and toast error texts.
 */
package com.jalvinor.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.dialog.LoadingDialog

/**
 * Every page: its layout, then initView and initData; lazyLoad once the page is first shown (in a
 * ViewPager, when it becomes the current page); the presenter from createPresenter, detached when the
 * page is destroyed.
 */
abstract class BaseFragment : Fragment(), ResultListener {

    private var mPresenter: BasePresenter? = null
    private var loadingDialog: LoadingDialog? = null
    private var viewCreated = false
    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    abstract fun createPresenter(): BasePresenter?

    open fun lazyLoad() {
    }

    fun getPresenter(): BasePresenter? = mPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only made when null, so a view rebuilt from the back stack reuses the same presenter.
        if (mPresenter == null) mPresenter = createPresenter()
        initView(view)
        initData()
        viewCreated = true
        checkLazyLoad()
    }

    /**
     * A ViewPager may call this before the view exists; checkLazyLoad then waits for onViewCreated
     * to ask again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkLazyLoad()
    }

    private fun checkLazyLoad() {
        // Outside a pager the hint stays at its default true, so lazyLoad runs right after
        // initData; a pager page created off screen waits until it is swiped to.
        if (viewCreated && userVisibleHint && !loaded) {
            loaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        viewCreated = false
        // Cleared so a rebuilt view runs lazyLoad again.
        loaded = false
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }

    override fun onMessage(message: String?) {
        if (!message.isNullOrEmpty()) context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onRequestSuccess(data: String?) {
    }

    override fun onRequestError(code: Int, msg: String?) {
        onFinish()
        onMessage(msg)
    }

    override fun onRequestStart() {
        // No activity once the fragment is detached, so no dialog is shown.
        val context = activity ?: return
        if (loadingDialog == null) loadingDialog = LoadingDialog.create(context)
        loadingDialog?.showMessage(null)
    }

    override fun onFinish() {
        loadingDialog?.dismiss()
    }
}
