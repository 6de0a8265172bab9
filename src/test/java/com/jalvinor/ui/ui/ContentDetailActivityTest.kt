/*
 * Checks that ContentDetailActivity, started through its start helper with a title and content id
 * 5, shows the server's content for that id as HTML in its web view and shows the given title on
 * its toolbar. The intent start sends comes from a plain host activity and is used to build the
 * page.
 */
package com.jalvinor.ui.ui

import android.support.v7.widget.Toolbar
import android.webkit.WebView
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentDetailActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun showsTheContentOfItsId() {
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ContentDetailActivity.start(app, "计费规则说明", 5)
        val page = Robolectric.buildActivity(ContentDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        // The content arrives after setup, so the wait holds until loadDataWithBaseURL has been
        // called.
        waitFor { web.lastLoadDataWithBaseURL != null }
        assertEquals("<p>好友阅读满15秒计一次有效阅读</p>", web.lastLoadDataWithBaseURL.data)
        assertEquals("计费规则说明", page.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
