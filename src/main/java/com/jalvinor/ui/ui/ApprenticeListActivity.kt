/*
 * Shows a screen with a toolbar and a single ApprenticeFragment in R.id.fragmentlayout, and runs
 * without a presenter. start() is the entry point. The fragment check in initData keeps a
 * recreated activity from stacking a second fragment on top of the restored one.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.fragment.ApprenticeFragment

class ApprenticeListActivity : BaseActivity() {
    companion object {
        /**
         * Launches from any Context and passes no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ApprenticeListActivity::class.java))
        }
    }

    /**
     * newPresenter() always returns null, so this screen runs without a presenter.
     */
    override fun createPresenter() = newPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_apprentice_list
    }

    override fun initView() {
        // The toolbar comes from activity_apprentice_list and is passed to setupToolbar.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
    }

    /**
     * Adds an ApprenticeFragment to R.id.fragmentlayout unless one was restored there.
     */
    override fun initData() {
        if (supportFragmentManager.findFragmentById(R.id.fragmentlayout) != null) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.fragmentlayout, ApprenticeFragment.newInstance())
        beginTransaction.commit()
    }

    protected fun newPresenter(): BasePresenter? {
        return null
    }
}
