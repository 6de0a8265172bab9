/*
 * Hosts the login choices and closes in answer to LoginStatusBean events on RxBus. When a WeChat
 * answer (4) arrives, the screen either opens phone binding or posts success (1) and finishes, and
 * any success it receives finishes it. Back posts 2 before leaving. The subscription made in
 * initData lasts until onDestroy.
 */
package com.jalvinor.login.ui.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.R
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*

/**
 * WeChat login, phone login and the agreement. Leaving with back reports the login as cancelled.
 */
class LoginActivity : BaseActivity() {

    // Kept so that onDestroy can dispose it; otherwise the closed activity would go on receiving
    // bus events.
    private var statusDisposable: Disposable? = null

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        backView.setOnClickListener {
            onBackPressed()
        }
        wechatLoginView.setOnClickListener {
            // The WeChat answer logs in (loginType 1 would bind WeChat to the current account).
            LoginHelper.instance.loginType = 0
            LoginHelper.instance.sendWeChatAuth()
        }
        phoneLoginView.setOnClickListener {
            // 2 opens the phone screen for login, while the WeChat path below uses 1 when a phone
            // must be bound.
            BindPhoneActivity.start(this, 2)
        }
        serviceView.setOnClickListener {
            ServiceActivity.start(this)
        }
    }

    override fun initData() {
        statusDisposable = RxBus.toObservable(LoginStatusBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bean ->
                    when (bean.mCode) {
                        // WeChat login answered by the server
                        4 -> if (LoginHelper.instance.mustBindMobile) {
                            // This screen stays open underneath until a later 1 arrives.
                            BindPhoneActivity.start(this, 1)
                        } else {
                            // Success is posted for other listeners, and finish follows at once
                            // rather than waiting for this screen's own event.
                            RxBus.post(LoginStatusBean(1))
                            finish()
                        }
                        // logged in (also after binding the phone)
                        1 -> finish()
                    }
                }
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun onBackPressed() {
        // Every back press, including one from backView, reports the cancel before the activity
        // closes.
        RxBus.post(LoginStatusBean(2))
        super.onBackPressed()
    }

    override fun onDestroy() {
        statusDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, requestCode: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            // From an Activity the result comes back under requestCode; from any other context a
            // new task is needed and requestCode is not used.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
