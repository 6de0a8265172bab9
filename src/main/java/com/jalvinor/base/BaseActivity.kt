package com.jalvinor.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Toast
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.dialog.LoadingDialog

/**
 * Every screen: its layout, then initView and initData; the presenter from createPresenter, detached when
 * the screen is destroyed; messages as toasts and a loading dialog while a request runs.
 */
abstract class BaseActivity : AppCompatActivity(), ResultListener {

    private var mPresenter: BasePresenter? = null
    private var loadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun createPresenter(): BasePresenter?

    @Suppress("UNCHECKED_CAST")
    fun <T : BasePresenter> getPresenter(): T? = mPresenter as T?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mPresenter = createPresenter()
        initView()
        initData()
    }

    /**
     * The toolbar becomes the action bar, its back arrow closes the screen.
     */
    fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * Shows the loading dialog with the message (the dialog's own text when empty).
     */
    fun initWait(msg: String?) {
        if (isFinishing) return
        if (loadingDialog == null) loadingDialog = LoadingDialog.create(this)
        loadingDialog?.showMessage(msg)
    }

    override fun onMessage(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestSuccess(data: String?) {
    }

    override fun onRequestError(code: Int, msg: String?) {
        onFinish()
        onMessage(msg)
    }

    override fun onRequestStart() {
        initWait(null)
    }

    override fun onFinish() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        mPresenter?.detachView()
        super.onDestroy()
    }
}
