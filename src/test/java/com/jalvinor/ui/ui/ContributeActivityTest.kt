/*
 * Walks the contribution flow: the publish button opens an upload web page, following a WeChat
 * article link enables publishing, and the published link then appears in the contributions list.
 * follow hands a built request to the page's WebViewClient the way a tapped link would reach it.
 * The second half checks that paging stops after one empty page. It also checks that list
 * fragments whose views are detached ignore a refresh event posted on RxBus.
 */
package com.jalvinor.ui.ui

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.web.UploadWebActivity
import com.jalvinor.utils.rx.RxBus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContributeActivityTest {
    @get:Rule
    val rule = ServerRule()

    /** The page's link to [url] is followed, as a tap in the WebView would. */
    private fun follow(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        // The request is a main-frame GET with a user gesture and no headers, the shape of a
        // tapped link.
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    @Test
    fun publishesWeChatArticleThatThenListsAsContribution() {
        rule.logIn()
        val contribute = Robolectric.buildActivity(ContributeActivity::class.java).setup().get()
        contribute.findViewById<View>(R.id.publishView).performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the poll that finds it stores it
        // in intent.
        waitFor { shadowOf(contribute).nextStartedActivity?.also { intent = it } != null }
        val upload = Robolectric.buildActivity(UploadWebActivity::class.java, intent).setup().get()
        val web = upload.findViewById<WebView>(R.id.webView)
        // The upload page opens on the publish page under the server base URL.
        assertEquals(rule.server.baseUrl + "page/publish.html", shadowOf(web).lastLoadedUrl)

        // Only a WeChat article page offers publishing.
        val publish = upload.findViewById<View>(R.id.publishButton)
        assertEquals(View.GONE, publish.visibility)
        follow(web, "https://mp.weixin.qq.com/s/abc")
        assertEquals(View.VISIBLE, publish.visibility)
        publish.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "投稿成功" }
        // The published link reaches the server as c_url.
        assertEquals("https://mp.weixin.qq.com/s/abc", rule.server.lastParams["c_url"])
        follow(web, "https://example.com/page")
        assertEquals(View.GONE, publish.visibility)

        // The contributions list shows it, once: page 1 is asked for once, then the empty page 2.
        rule.server.requests.clear()
        val again = Robolectric.buildActivity(ContributeActivity::class.java).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.baseRecyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        // A second wait of 1500 ms lets any extra page request arrive before the counts are
        // checked.
        val settled = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > settled }
        assertEquals(1, list.adapter!!.itemCount)
        // Two requests are expected: page 1 with the one item, then the empty page 2.
        assertEquals(2, rule.server.requests.count { it == "api/article/contribute" })
        assertEquals("https://mp.weixin.qq.com/s/abc", list.row(0).findViewById<TextView>(R.id.titleView).text)

        // Lists whose views are gone no longer reload on a refresh event.
        for (a in listOf(contribute, again)) a.supportFragmentManager.run { beginTransaction().detach(findFragmentById(R.id.fragmentLayout)!!).commitNow() }
        // Both lists' fragments were detached synchronously by commitNow before this event is
        // posted.
        RxBus.post(LoginStatusBean(99))
        val later = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > later }
        // The count stays at two, so neither detached list asked again within the second.
        assertEquals(2, rule.server.requests.count { it == "api/article/contribute" })
    }
}
