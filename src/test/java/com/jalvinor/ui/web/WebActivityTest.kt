/*
 * Checks WebActivity opened through its start helper from one host activity. open() replays the
 * started intent and returns the WebView. follow() feeds a link to the view's WebViewClient as a
 * main-frame GET made with a gesture, and returns whatever was started next, or null. The tests
 * cover title and progress from the WebChromeClient, app_route_ links opening app screens, and
 * outside schemes and downloads handed on as ACTION_VIEW intents. They also check that plain links
 * load in place and that a null URL loads nothing.
 */
package com.jalvinor.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ApprenticeListActivity
import com.jalvinor.ui.ui.CustomerActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.WalletActivity
import com.jalvinor.ui.ui.WithDrawActivity
import com.jalvinor.ui.ui.WithDrawBillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * A single host serves every open and follow, and started intents are read from its shadow.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(url: String?): WebView {
        WebActivity.start(host, url)
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return web.findViewById(R.id.webView)
    }

    // what the WebView does when the page follows a link
    private fun follow(view: WebView, url: String): Intent? {
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A null result means the link started nothing.
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun loadsTheUrlFollowsThePageAndOpensRoutedScreens() {
        val view = open("https://h5.example/task.html")
        assertEquals("https://h5.example/task.html", shadowOf(view).lastLoadedUrl)
        val root = view.rootView
        shadowOf(view).webChromeClient.onReceivedTitle(view, "每日任务")
        // Progress below 100 shows the bar at that value; at 100 the bar is hidden.
        shadowOf(view).webChromeClient.onProgressChanged(view, 40)
        assertEquals("每日任务", root.findViewById<TextView>(R.id.titleView).text.toString())
        val bar = root.findViewById<ProgressBar>(R.id.progressBar2)
        assertEquals(40, bar.progress)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(view).webChromeClient.onProgressChanged(view, 100)
        assertEquals(View.GONE, bar.visibility)
        // A route name in the URL path is enough to pick the screen.
        assertEquals(WalletActivity::class.java.name, follow(view, "https://h5.example/app_route_wallet")?.component?.className)
    }

    @Test
    fun routesOutsideLinksDownloadsAndPlainLinks() {
        val view = open("https://h5.example/index.html")
        mapOf("app_route_invite" to InviteActivity::class.java, "app_route_withdraw" to WithDrawActivity::class.java,
                "app_route_bill" to WithDrawBillActivity::class.java, "app_route_apprentice" to ApprenticeListActivity::class.java,
                "app_route_customer" to CustomerActivity::class.java).forEach { (route, screen) ->
            assertEquals(route, screen.name, follow(view, "https://h5.example/go?to=$route")?.component?.className)
        }
        // an outside route and a download go to the Router (the system opens them)
        val outside = follow(view, "weixin://app_route_external/open")!!
        // Pairing the action with the data checks both in one assertion.
        assertEquals(Intent.ACTION_VIEW to "weixin://app_route_external/open", outside.action to outside.dataString)
        shadowOf(view).downloadListener.onDownloadStart("https://h5.example/app.apk", "ua", "", "application/vnd.android.package-archive", 10L)
        // The download's URL is handed on as intent data.
        assertEquals("https://h5.example/app.apk", shadowOf(host).nextStartedActivity.dataString)
        // any other link loads in place
        assertNull(follow(view, "https://h5.example/next.html"))
        // Instead of starting anything, the plain link becomes the WebView's loaded URL.
        assertEquals("https://h5.example/next.html", shadowOf(view).lastLoadedUrl)
        // no URL given: the screen opens empty
        assertNull(shadowOf(open(null)).lastLoadedUrl)
    }
}
