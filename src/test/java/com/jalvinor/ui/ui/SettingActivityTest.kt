/*
 * Exercises SettingActivity with a server token stored in both AppConfig and LoginPrefs before
 * each test. The first test uses one activity for the agreement entry, the update check and
 * logout. Logout must cancel a pending LoginHelper login, post a LoginStatusBean with code 3 on
 * RxBus, clear both stored tokens and finish the screen. The second test raises the server's
 * latest version and runs the update dialog once for each type, checking the negative button's
 * label and whether pressing it finishes the activity. shown() picks the dialog that belongs to a
 * given activity.
 */
package com.jalvinor.ui.ui

import android.app.Activity
import android.content.ContextWrapper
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
        // Both stores are filled so the logout assertions can prove each one is cleared to an
        // empty string.
        AppConfig.setToken(rule.server.login())
        LoginPrefs.saveToken(AppConfig.getToken())
    }

    @Test
    fun agreementUpdateCheckAndLogout() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // A login still waiting for its answer is cancelled by the logout.
        var cancelled = false
        LoginHelper.instance.login(activity, object : LoginCallback {
            override fun onLoginSucceed() {}
            override fun onLoginCancel() { cancelled = true }
        })
        activity.findViewById<View>(R.id.agreementView).performClick()
        assertEquals(ServiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.updateView).performClick()
        // The toast only appears once the version answer is handled, so the test waits for any
        // toast before comparing its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())

        val events = ArrayList<Int>()
        // The subscription is made before the logout tap so that the status event can be
        // collected; it is disposed once the cancel is seen.
        val bus = RxBus.toObservable(LoginStatusBean::class.java).subscribe { events.add(it.mCode) }
        activity.findViewById<View>(R.id.logoutButton).performClick()
        waitFor { cancelled }
        bus.dispose()
        // The check is membership, not equality, so other codes posted on the bus do not fail the
        // test.
        assertTrue(3 in events)
        assertEquals("", AppConfig.getToken())
        assertEquals("", LoginPrefs.token)
        assertTrue(activity.isFinishing)
    }

    /** The update dialog this screen shows (screens left by earlier tests may show their own). */
    private fun shown(activity: Activity) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
        // Dialogs hold a themed ContextWrapper, so the loop unwraps baseContext until it reaches
        // an Activity or a non-wrapper. For example, a ContextThemeWrapper around this
        // SettingActivity unwraps in one step.
        var c = it.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        it.isShowing && c === activity
    }

    @Test
    fun forcedUpdateExitsWhileOptionalUpdateCanBeCancelled() {
        // A high latest version makes the server's answer an update offer for each pass.
        rule.server.latestVersion = 99
        // Type 3 should be cancellable (the negative button cancels and the activity stays); type
        // 4 should be forced (the negative button exits and the activity finishes).
        for ((type, exits) in listOf(3 to false, 4 to true)) {
            // The type is written into the shared server data before each new activity is built,
            // so each pass reads its own type.
            rule.server.data["version"].asJsonObject.addProperty("type", type)
            val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.updateView).performClick()
            waitFor { shown(activity) != null }
            val dialog = shown(activity)!!
            assertEquals(if (exits) "退出应用" else "取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // Idling the main looper runs the work the click posted, including finish(), before
            // isFinishing is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The message names the type so that a failure shows which pass broke.
            assertEquals("type $type", exits, activity.isFinishing)
        }
    }
}
