/*
 * Follows a view and presenter split: initData asks CustomerPresenter to load, and the presenter
 * calls back showCustomer, which fills nickNameView, contactView and wechatNameView and loads the
 * QR image by path through ImageLoader2.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.contract.CustomerContract
import com.jalvinor.ui.R
import kotlinx.android.synthetic.main.activity_customer.*

/**
 * 联系客服: the service contact and its WeChat QR code, as the server gives them.
 */
class CustomerActivity : BaseActivity(), CustomerContract.CustomerView {

    override fun createPresenter(): BasePresenter? = CustomerContract.CustomerPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_customer

    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {
        // The ?. call does nothing if getPresenter gives null.
        getPresenter<CustomerContract.CustomerPresenter>()?.loadCustomer()
    }

    // A null string leaves the matching TextView empty, since setText(null) shows no text.
    override fun showCustomer(nickName: String?, contact: String?, wechatName: String?, wechatType: Int, qrPath: String?) {
        nickNameView.text = nickName
        contactView.text = contact
        wechatNameView.text = wechatName
        ImageLoader2.loadImage(this, qrPath, qrImageView)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerActivity::class.java))
        }
    }
}
