/*
 * Shows one screen for two phone flows, chosen by the TYPE extra. Type 1 binds a phone number to
 * the account, and type 2 logs in with a phone number and SMS code. Input is checked locally
 * before the presenter is asked to send a code or submit, and the presenter answers through
 * onCountdown, onCountdownEnd and onCancel. For type 1 the activity also guards the token: leaving
 * the screen without onCancel clears it.
 */
package com.jalvinor.login.ui.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.contract.bind.BindPhonePresenter
import com.jalvinor.login.presenter.contract.bind.BindPhoneView
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.R
import com.jalvinor.utils.rx.RxBus
import com.jalvinor.utils.validate.PhoneValidator
import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : BaseActivity(), BindPhoneView {

    private lateinit var phone: String
    private var type = 1
    // Set only by onCancel for type 1. onDestroy reads it to decide whether to keep the token.
    private var cancelled: Boolean = false

    companion object Companion {

        fun start(act: AppCompatActivity, type:Int) {
            val starter = Intent(act, BindPhoneActivity::class.java)
            starter.putExtra("TYPE", type)
            act.startActivity(starter)
            // For phone login, the launching activity is also closed.
            if (type == 2) act.finish()
        }
    }


    override fun createPresenter(): BindPhonePresenter {
        return BindPhonePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initData() {
        // A missing extra defaults to 1 (bind). Values other than 1 and 2 keep the layout's texts
        // and match neither submit branch.
        type = intent.getIntExtra("TYPE",1)
        when(type) {
            1-> {
                titleView.text = "绑定手机号"
                registerButton.text = "立即绑定"
            }
            2-> {
                titleView.text = "手机号登陆"
                registerButton.text = "立即登陆"
            }
        }
    }

    override fun initView() {
        backView.setOnClickListener {
            finish()
        }
        codeView.setOnClickListener {
            sendCode()
        }
        registerButton.setOnClickListener {
            submit()
        }
    }

    override fun onCancel() {
        if (type == 1) {
            cancelled = true
            // Posting code 1 makes LoginHelper call the pending onLoginSucceed and then clear it.
            RxBus.post(LoginStatusBean(1))
        }
        finish()
    }

    override fun onDestroy() {
        // Only onCancel sets cancelled. Any other teardown of a type 1 screen clears the token, so
        // isLogin becomes false; a recreation for a configuration change keeps it.
        if (!cancelled && type == 1 && !isChangingConfigurations) {
            AppConfig.setToken("")
        }
        super.onDestroy()
    }

    private fun sendCode() {
        // The field is assigned before every use, so the lateinit is always set when the presenter
        // receives it. The trim predicate strips spaces and control characters at both ends.
        phone = mobileEditText.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            onMessage(getString(R.string.login_error_no_phone))
            return
        }
        if (!PhoneValidator.instance.isMobile(phone)) {
            onMessage(getString(R.string.login_error_format_phone))
            return
        }
        getPresenter<BindPhonePresenter>()?.sendCode(phone,type)
    }

    private fun submit() {
        phone = mobileEditText.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            onMessage(getString(R.string.login_error_no_phone))
            return
        }
        if (!PhoneValidator.instance.isMobile(phone)) {
            onMessage(getString(R.string.login_error_format_phone))
            return
        }
        val code = codeEditText.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            onMessage(getString(R.string.code_empty))
            return
        }
        // The code must be exactly 6 characters after trimming, so "12345" or "1234567" is
        // rejected before any request.
        if (code.length != 6) {
            onMessage(getString(R.string.code_format_error))
            return
        }
        // A type other than 1 or 2 passes every check but sends nothing.
        when(type) {
            1-> getPresenter<BindPhonePresenter>()?.bindPhone(phone,code)
            2-> getPresenter<BindPhonePresenter>()?.loginByPhone(phone,code)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCountdown(second: Long) {
        codeView.text = "剩余${second} S"
        // Disables the button during the countdown so another code cannot be requested.
        codeView.isEnabled = false
    }

    override fun onCountdownEnd() {
        // Restores the label and re-enables sending.
        codeView.text = getString(R.string.register_code)
        codeView.isEnabled = true
    }
}
