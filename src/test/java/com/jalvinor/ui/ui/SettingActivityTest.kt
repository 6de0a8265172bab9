package com.jalvinor.ui.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.login.ui.ui.ServiceActivity
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.utils.rx.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Before
    fun logIn() {
        AppConfig.setToken(rule.server.login())
        LoginPrefs.saveToken(AppConfig.getToken())
    }

    @Test
    fun agreementUpdateCheckAndLogout() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.agreementView).performClick()
        assertEquals(ServiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.updateView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())

        // A login still waiting for its answer is cancelled by the logout.
        val events = ArrayList<Int>()
        val bus = RxBus.toObservable(LoginStatusBean::class.java).subscribe { events.add(it.mCode) }
        var cancelled = false
        LoginHelper.instance.login(activity, object : LoginCallback {
            override fun onLoginSucceed() {}
            override fun onLoginCancel() { cancelled = true }
        })
        Thread.sleep(200) // LoginHelper subscribes to the bus on an io thread when first used
        activity.findViewById<View>(R.id.logoutButton).performClick()
        waitFor { cancelled }
        bus.dispose()
        assertEquals(listOf(3), events)
        assertEquals("", AppConfig.getToken())
        assertEquals("", LoginPrefs.token)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forcedUpdateExitsWhileOptionalUpdateCanBeCancelled() {
        rule.server.latestVersion = 99
        for ((type, exits) in listOf(3 to false, 4 to true)) {
            rule.server.data["version"].asJsonObject.addProperty("type", type)
            val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.updateView).performClick()
            try { waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true } } finally { println("DBG $type ${ShadowDialog.getLatestDialog()} ${ShadowDialog.getShownDialogs()} ${ShadowToast.getTextOfLatestToast()} ${rule.server.requests} ${rule.server.lastParams} ${com.jalvinor.base.config.AppConfig.getBaseUrl()}") }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(if (exits) "退出应用" else "取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals("type $type", exits, activity.isFinishing)
        }
    }
}
