/*
 * Shows the withdrawal bill screen, which only sets up its toolbar, loads no data and has no
 * presenter.
 */
package com.jalvinor.ui.ui

import android.app.Activity
import android.content.Intent

import com.jalvinor.base.BaseActivity
import com.jalvinor.ui.R
import kotlinx.android.synthetic.main.activity_with_draw_bill.*

class WithDrawBillActivity : BaseActivity(){


    // This screen has no presenter: newPresenter always returns null, typed Nothing?.
    override fun createPresenter() = newPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_with_draw_bill
    }



    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {

    }
    protected fun newPresenter(): Nothing?
    {
        return null
    }



    companion object {
        /**
         * Starts the screen with no extras, since it reads none.
         */
        fun start(act: Activity){
            val intent= Intent(act,WithDrawBillActivity::class.java)
            act.startActivity(intent)
        }
    }

}
