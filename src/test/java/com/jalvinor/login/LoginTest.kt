package com.jalvinor.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.login.ui.ui.BindPhoneActivity
import com.jalvinor.login.ui.ui.LoginActivity
import com.jalvinor.login.ui.ui.ServiceActivity
import com.jalvinor.test.ServerRule
import com.jalvinor.test.recordWeChatRequests
import com.jalvinor.test.waitFor
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.wxapi.WXEntryActivity
import com.jalvinor.utils.rx.RxBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val rule = ServerRule()

    /** What the app hands the real WeChat SDK (WeChat itself is not installed here). */
    private val sent = ArrayList<BaseReq>()

    @Before
    fun setUp() {
        AppConfig.setToken("")
        recordWeChatRequests(sent)
    }

    /** WeChat answers the login request as it would: through WXEntryActivity.onResp. */
    private fun weChatAnswers(err: Int = BaseResp.ErrCode.ERR_OK) =
            Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
                    .onResp(SendAuth.Resp().also { it.errCode = err; it.code = "wx-code-1" })

    private fun next(a: Activity): Intent {
        var i: Intent? = null
        waitFor { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    private fun bindScreen(type: Int) =
            Robolectric.buildActivity(BindPhoneActivity::class.java, Intent().putExtra("TYPE", type)).setup()

    private fun fill(a: Activity, phone: String, code: String?) {
        a.findViewById<EditText>(R.id.mobileEditText).setText(phone)
        if (code == null) a.findViewById<View>(R.id.codeView).performClick()
        else a.findViewById<EditText>(R.id.codeEditText).setText(code)
    }

    @Test
    fun loginDialogOpensLoginAndClosesAfterLogin() {
        rule.server.data["wechat"].asJsonObject.addProperty("must_bind_mobile", 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.loginView).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, next(main)).setup()
        assertFalse("api/title" in rule.server.requests)
        weChatAnswers()
        waitFor { !dialog.isShowing && "api/title" in rule.server.requests }
        assertTrue(login.get().isFinishing)
        login.destroy()
    }

    @Test
    fun weChatLoginStoresTokenAndAsksToBindPhone() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<View>(R.id.wechatLoginView).performClick()
        assertEquals("snsapi_userinfo", (sent.single() as SendAuth.Req).scope)
        weChatAnswers()
        val bind = next(login.get())
        assertEquals(BindPhoneActivity::class.java.name, bind.component?.className)
        assertEquals(1, bind.getIntExtra("TYPE", 0))
        assertEquals("oStubOpenId1001", rule.server.lastParams["openid"])
        assertEquals(rule.server.token, LoginPrefs.token)
        login.destroy()
    }

    @Test
    fun weChatProfileWithoutNameOrNoServerShowsTheFailure() {
        rule.server.data["wechat"].asJsonObject.remove("nickname")
        for (step in 1..2) {
            val toasts = ShadowToast.shownToastCount()
            weChatAnswers()
            waitFor { ShadowToast.shownToastCount() > toasts }
            assertEquals("获取微信用户信息失败：", ShadowToast.getTextOfLatestToast())
            rule.server.stop()
        }
        assertFalse(LoginHelper.instance.isLogin)
    }

    @Test
    fun phoneLoginCountsDownAndLogsIn() {
        val c = bindScreen(2)
        val a = c.get()
        val codeView = a.findViewById<TextView>(R.id.codeView)
        fill(a, "13900000001", null)
        waitFor { codeView.text.startsWith("剩余") }
        assertFalse(codeView.isEnabled)
        a.onCountdownEnd()
        assertEquals("获取验证码", codeView.text.toString())
        assertTrue(codeView.isEnabled)
        fill(a, "13900000001", rule.server.lastPhoneCode)
        a.findViewById<View>(R.id.registerButton).performClick()
        waitFor { a.isFinishing }
        assertEquals(rule.server.token, LoginPrefs.token)
        assertTrue(LoginHelper.instance.isLogin)
        c.pause().stop().destroy()
    }

    @Test
    fun phoneFormShowsEachRuleAndTheServersError() {
        val a = bindScreen(2).get()
        fun submit(phone: String, code: String): String {
            fill(a, phone, code)
            a.findViewById<View>(R.id.registerButton).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("请输入手机号", submit(" ", "123456"))
        assertEquals("手机号格式不正确", submit("12900000001", "123456"))
        assertEquals("请输入验证码", submit("13900000001", ""))
        assertEquals("验证码为6位", submit("13900000001", "12345"))
        submit("13900000001", "000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        fill(a, "1390000000", null)
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        assertFalse("api/login/send_code" in rule.server.requests)
    }

    @Test
    fun bindingPhoneKeepsTokenAndLeavingClearsIt() {
        val token = rule.server.login().also { AppConfig.setToken(it) }
        var status = 0
        val bus = RxBus.toObservable(LoginStatusBean::class.java).subscribe { status = it.mCode }
        val c = bindScreen(1)
        fill(c.get(), "13900000001", null)
        waitFor { rule.server.lastPhoneCode != null }
        fill(c.get(), "13900000001", rule.server.lastPhoneCode)
        c.get().findViewById<View>(R.id.registerButton).performClick()
        waitFor { c.get().isFinishing }
        c.pause().stop().destroy()
        assertEquals(1, status)
        assertEquals(token, AppConfig.getToken())
        assertEquals("13900000001", rule.server.data["user"].asJsonObject["mobile"].asString)
        bindScreen(1).recreate()
        assertEquals("turning the screen keeps the login", token, AppConfig.getToken())
        val back = bindScreen(1)
        back.get().onBackPressed()
        back.pause().stop().destroy()
        assertFalse(LoginHelper.instance.isLogin)
        bus.dispose()
    }

    @Test
    fun agreementShowsTheAppName() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.serviceView).performClick()
        val text = Robolectric.buildActivity(ServiceActivity::class.java, next(login)).setup().get()
                .findViewById<TextView>(R.id.showView).text.toString()
        assertTrue(text.startsWith(AppConfig.getAppName() + "用户协议"))
        assertFalse(text.contains("[大帮App]"))
    }

    @Test
    fun deniedWeChatAndBackCancelTheLogin() {
        var result = ""
        val app = RuntimeEnvironment.getApplication()
        LoginHelper.instance.login(app, object : LoginCallback {
            override fun onLoginSucceed() { result = "ok" }
            override fun onLoginCancel() { result = "cancel" }
        })
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED)
        login.get().onBackPressed()
        waitFor { result == "cancel" }
        assertTrue(rule.server.requests.none { it.startsWith("sns/") })
        assertFalse(LoginHelper.instance.isLogin)
        login.destroy()
    }
}
