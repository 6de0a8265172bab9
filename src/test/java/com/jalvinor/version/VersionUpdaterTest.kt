/*
 * Tests VersionUpdater through SplashActivity and directly. offer() makes the server report
 * version 2 with a given update type, starts the launcher and waits for its AlertDialog; started()
 * waits for the next intent the launcher starts. Types 1 and 4 act as forced (the negative button
 * exits) and types 0 and 3 as optional; types 0 and 1 open the APK URL without downloading. With
 * storage permission a download installs through the FileProvider; without permission, or when the
 * download fails, the URL is opened instead. The computation scheduler is swapped for the main
 * thread before each test and reset after, so the 8 s timeout only advances with the looper clock.
 */
package com.jalvinor.version

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.SplashActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class VersionUpdaterTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Where the server serves the APK; intents that open the update carry this URL.
     */
    private val apkUrl get() = rule.server.baseUrl + "download/app.apk"

    // the 8 s timer runs on Robolectric's clock (the main looper), so it fires only when a test moves that clock
    @Before
    fun timerOnLooperClock() = RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /** Starts the launcher while the server offers version 2 with update [type]; gives the launcher and its dialog. */
    private fun offer(type: Int): Pair<SplashActivity, AlertDialog> {
        // Version 2 makes the server's answer an update offer in these tests.
        rule.server.latestVersion = 2
        rule.server.data["version"].asJsonObject.addProperty("type", type)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The latest dialog may be of another kind, so the test waits until it is an AlertDialog
        // that is showing.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return splash to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun started(splash: SplashActivity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so a non-null result is kept rather
        // than read twice.
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun downloadUpdateShowsProgressAndInstallsThroughFileProvider() {
        // With storage permission granted, the positive button downloads instead of opening the
        // URL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (splash, dialog) = offer(3)
        assertEquals("1. 修复已知问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val install = started(splash)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        // The install uses a content URI under the app's FileProvider authority, not a file URI.
        assertEquals(AppConfig.AppAuthorities, install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/app.apk"))
        assertEquals(1, rule.server.apkDownloads)
        // A progress dialog was shown during the download.
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.progressView) != null })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun dialogButtonsFollowTheUpdateType() {
        for (type in listOf(0, 1, 3, 4)) {
            val forced = type == 1 || type == 4
            val (splash, dialog) = offer(type)
            val other = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            assertEquals(if (forced) "退出应用" else "取消", other.text.toString())
            other.performClick()
            waitFor { !dialog.isShowing }
            if (forced) {
                assertTrue("type $type leaves the app", splash.isFinishing)
                // A forced exit starts no other screen.
                assertNull(shadowOf(splash).nextStartedActivity)
            } else assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
            // Each check needs a fresh launcher, because the first one has already been dismissed
            // or has left.
            if (type <= 1) {
                val (again, update) = offer(type)
                update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                assertEquals(Intent.ACTION_VIEW to apkUrl, started(again).run { action to dataString })
            }
        }
        // No pass downloaded anything: types 0 and 1 open the URL, and types 3 and 4 were only
        // dismissed.
        assertEquals(0, rule.server.apkDownloads)
    }

    @Test
    fun refusedPermissionOrFailedDownloadOpensTheUrl() {
        // No permission has been granted yet, so a forced update falls back to opening the URL and
        // still leaves the app.
        val (forced, dialog) = offer(4)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(apkUrl, started(forced).dataString)
        assertTrue(forced.isFinishing)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (splash, update) = offer(3)
        // Stopping the server after the dialog is up makes the download fail.
        rule.server.stop()
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(apkUrl, started(splash).dataString)
        // A failed optional update leaves the launcher running.
        assertFalse(splash.isFinishing)
    }

    @Test
    fun noAnswerIn8sOrNoNetworkCancels() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var cancels = 0
        val callback = object : UpdateCallback {
            override fun onNoUpdate() = throw AssertionError("no answer expected")
            override fun onCancel() { cancels++ }
            override fun onConfirm() = throw AssertionError("no dialog expected")
        }
        val looper = shadowOf(Looper.getMainLooper())
        // Waits until a task is scheduled at least 8000 ms ahead on the looper clock, which means
        // the timeout is armed.
        val timerSet = { waitFor { looper.lastScheduledTaskTime.toMillis() >= SystemClock.uptimeMillis() + 8000 } }
        // This socket listens but never answers, so the check's request gets no reply and only the
        // timeout can end it.
        ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")).use { silent ->
            AppConfig.baseUrl = "http://127.0.0.1:${silent.localPort}/"
            VersionUpdater.checkUpdate(host, callback)
            timerSet()
            // 7900 ms is just short of the timeout, so there is no cancel yet; 100 ms more reaches
            // 8000 and cancels exactly once.
            looper.idleFor(Duration.ofMillis(7900))
            assertEquals(0, cancels)
            looper.idleFor(Duration.ofMillis(100))
            assertEquals(1, cancels)

            // With no active network, checkUpdate cancels at once, without a request.
            shadowOf(host.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            VersionUpdater.checkUpdate(host, callback)
            assertEquals(2, cancels)
            timerSet()
            // The timer armed by this second check runs past 8 s, yet the count stays at 2: this
            // check cancels only once.
            looper.idleFor(Duration.ofSeconds(9))
            assertEquals(2, cancels)
        }
        // a failed check whose error carries no message cancels as well
        UpdateObserver(host, callback).onError(-1, null)
        assertEquals(3, cancels)
    }
}
