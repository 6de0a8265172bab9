/*
 * Settings screen with three actions wired in initView. The agreement row opens ServiceActivity.
 * The update row calls VersionUpdater.checkUpdate with this activity as both the context and the
 * UpdateCallback. The logout button clears the token, posts login status 3 on RxBus and closes the
 * screen. The callback methods answer the update check: no update shows a message, cancel does
 * nothing, and confirm exits the app.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.ui.ServiceActivity
import com.jalvinor.ui.R
import com.jalvinor.utils.app.AppManager
import com.jalvinor.utils.rx.RxBus
import com.jalvinor.version.UpdateCallback
import com.jalvinor.version.VersionUpdater
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置: the user agreement, a check for a new version, and logging out.
 */
class SettingActivity : BaseActivity(), UpdateCallback {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        setupToolbar(toolbar)
        agreementView.setOnClickListener {
            ServiceActivity.start(this)
        }
        updateView.setOnClickListener {
            VersionUpdater.checkUpdate(this, this)
        }
        logoutButton.setOnClickListener {
            // Logged out means an empty token; LoginHelper cancels a login callback still waiting.
            AppConfig.setToken("")
            // The token is cleared in AppConfig and in LoginPrefs, so both the current value and
            // the stored one are empty.
            LoginPrefs.saveToken("")
            RxBus.post(LoginStatusBean(3))
            finish()
        }
    }

    override fun initData() {
    }

    override fun onNoUpdate() {
        // Called by VersionUpdater when the check finds nothing newer; only a message is shown,
        // and the screen stays open.
        onMessage(getString(R.string.money_setting_newest))
    }

    override fun onCancel() {
    }

    // The forced update's "退出应用" button.
    override fun onConfirm() {
        AppManager.exitApp()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
