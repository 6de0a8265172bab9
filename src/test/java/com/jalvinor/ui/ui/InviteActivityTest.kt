/*
 * Checks the invite screen: the earnings figures and counts the server returns, the rules text,
 * each share button's ShareBean, and where every entry leads. The local click helper taps a view
 * and returns the intent it started, so each assertion reads the screen that tap opened.
 */
package com.jalvinor.ui.ui

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.ui.ShareActivity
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
class InviteActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun figuresRulesSharesAndEntries() {
        // Only AppConfig gets the token here; LoginPrefs is left as it is.
        AppConfig.setToken(rule.server.login())
        val act = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        fun text(id: Int) = act.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = act.findViewById<View>(id).performClick().let { shadowOf(act).nextStartedActivity }
        // The total comes with the server response, so waiting for it gates the other figures.
        waitFor { text(R.id.totalview) == "￥10.75" }
        assertEquals(listOf("￥0.80", "￥0.30", "2(人)", "2", "2", "1", "0"), listOf(R.id.yesterdayview, R.id.todaydayview,
                R.id.count_all_view, R.id.td1View, R.id.td2View, R.id.td3View, R.id.td4View).map { text(it) })
        assertEquals("<p>邀请好友注册，好友阅读你有提成</p>", shadowOf(act.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)

        val url = rule.server.baseUrl + "page/invite.html"
        // A friend gets the invite link, Moments the friend link, and a friend again the invite link.
        for ((button, platform, link) in listOf(Triple(R.id.wcButton, "wechat_friend", url),
                Triple(R.id.cicleButton, "wechat_moments", rule.server.baseUrl + "page/invite_friend.html"),
                Triple(R.id.wcButton, "wechat_friend", url))) {
            // The friend button is tapped again after Moments, to show that the friend share goes
            // back to the invite link once Moments was chosen.
            val share = click(button)
            assertEquals(ShareActivity::class.java.name, share.component?.className)
            // ShareActivity gets a serializable ShareBean extra, and its platform, link and title
            // are compared together.
            val bean = share.getSerializableExtra("ShareBean") as ShareBean
            assertEquals(listOf(platform, link, "邀请你一起赚"), listOf(bean.platform, bean.shareLink, bean.shareTitle))
        }
        val posters = click(R.id.shareButton)
        // The poster screen gets the invite link, not the friend link.
        assertEquals(InviteFaceActivity::class.java.name to url, posters.component?.className to posters.getStringExtra("URL"))
        val rules = click(R.id.inviteDesView)
        // The rules entry opens the problem screen with TYPE 2.
        assertEquals(ProblemActivity::class.java.name to 2, rules.component?.className to rules.getIntExtra("TYPE", 0))
        assertEquals(WalletActivity::class.java.name, click(R.id.moneylayout).component?.className)
        assertEquals(ApprenticeListActivity::class.java.name, click(R.id.Apprenticelayout).component?.className)
    }
}
