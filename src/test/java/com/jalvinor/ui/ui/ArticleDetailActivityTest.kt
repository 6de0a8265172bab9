/*
 * Drives the article detail screen against ServerRule's test server and checks what the screen
 * shows and sends. Each test opens the screen with openDetail, which puts the article id and share
 * money in the intent. The title, body, recommendations and floating set-content arrive from
 * server responses after setup, so the tests poll with waitFor before asserting. RecyclerView.row
 * brings a list position on screen before its view is read. Tests that collect log in first,
 * because collecting goes through the server under the saved token. The refusal test clears both
 * token stores instead.
 */
package com.jalvinor.ui.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.ui.adapter.ArticleMoreAdapter
import com.jalvinor.ui.R
import com.jalvinor.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logs the data file's user in, as a finished login leaves the app. */
internal fun ServerRule.logIn() = server.login().also { LoginPrefs.saveToken(it); AppConfig.setToken(it) }

/**
 * Builds the detail screen for article id with MONEY as its share price. The default "0.05" is the
 * value the first test expects back as "0.05元/位". setup() takes the activity through create, start
 * and resume, so its views exist when this returns.
 */
internal fun openDetail(id: Int, money: String = "0.05"): ArticleDetailActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity::class.java)
            .putExtra("ARTICLEID", id).putExtra("MONEY", money)
    return Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
}

/**
 * Returns the item view at position. It scrolls first because a RecyclerView only lays out holders
 * for rows on screen. The wait covers the layout pass after the scroll, and once it ends the
 * holder lookup below is non-null.
 */
internal fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitFor { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class ArticleDetailActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun showsArticleRecommendsCollectsAndFloatsSetContent() {
        rule.logIn()
        val detail = openDetail(101)
        val title = detail.findViewById<TextView>(R.id.articleTitleView)
        // The title is filled only after the detail response, so this wait also gates every check
        // below.
        waitFor { title.text == "春季养生小常识" }
        assertEquals("0.05元/位", detail.findViewById<TextView>(R.id.sharePriceView).text)
        // The body goes through loadDataWithBaseURL, so the shadow's last such call holds the HTML
        // that must contain the article's body text.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.contentWebView)).lastLoadDataWithBaseURL.data.contains("春季养生小常识 正文"))

        // The recommended list: the first page of the article's category, under the header.
        val list = detail.findViewById<RecyclerView>(R.id.recyclerview)
        // The wait ends only once the recommend response is bound and the adapter reaches six
        // items for article 101's category.
        waitFor { list.adapter!!.itemCount == 6 }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.recommendLayout).visibility)
        // A row shows its share money with three decimals, so the figure reads 0.050 rather than
        // 0.05.
        assertEquals("分享阅读0.050元/位", list.row(1).findViewById<TextView>(R.id.moneyshareView).text)

        // Collect and cancel go through the server; the icon follows.
        val collect = detail.findViewById<View>(R.id.colloctView)
        // Each click is a server round trip. The selected state changes only after the response,
        // hence the waits, and collectedIds shows the request went out for 101 and was then
        // undone.
        collect.performClick()
        waitFor { collect.isSelected }
        assertEquals(setOf(101), rule.server.collectedIds)
        collect.performClick()
        waitFor { !collect.isSelected }
        assertTrue(rule.server.collectedIds.isEmpty())

        // The set-content floats; a tap opens its URL, its close button hides it.
        waitFor { detail.findViewById<View>(R.id.cView) != null }
        // cView is the float's close button and its parent is the float itself, so clicking the
        // parent is a tap on the float.
        val close = detail.findViewById<View>(R.id.cView)
        (close.parent as View).performClick()
        // nextStartedActivity pops the queued intent, so it must be read right after the tap that
        // started it.
        val web = shadowOf(detail).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(rule.server.baseUrl + "page/float.html", web.getStringExtra("URl"))
        close.performClick()
        // Closing hides the float's container rather than removing it, so the parent is still
        // reachable and reports GONE.
        assertEquals(View.GONE, (close.parent as View).visibility)
    }

    @Test
    fun eachContentTypeShowsInItsView() {
        // 2: the video player is set up on the article's video.
        var detail = openDetail(301)
        // Article 301 is the video case from the data file. Its player becomes visible only after
        // the detail response.
        val player = detail.findViewById<JzvdStd>(R.id.videoplayer)
        waitFor { player.visibility == View.VISIBLE }
        // The player's URL is the video path resolved against the server base URL, and the web
        // view stays hidden for video.
        assertEquals(rule.server.baseUrl + "video/v1.mp4", player.jzDataSource.currentUrl)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.contentWebView).visibility)

        // 3 in the high-price category loads its URL; 3 elsewhere formats its text; 4 loads its link.
        for ((id, expected) in listOf(201 to rule.server.baseUrl + "page/high201.html", 107 to "早餐搭配有讲究 文本内容", 401 to "page/news.html")) {
            // Each pass opens a new screen; earlier screens are left as they are.
            detail = openDetail(id)
            val web = shadowOf(detail.findViewById<WebView>(R.id.contentWebView))
            // A URL article sets lastLoadedUrl and a text article sets lastLoadData, so the wait
            // accepts either one.
            waitFor { web.lastLoadedUrl != null || web.lastLoadData != null }
            // loadData content is URL-encoded, so it is decoded before the substring check. For
            // 401 only the path is matched, not the host.
            assertTrue((web.lastLoadedUrl ?: java.net.URLDecoder.decode(web.lastLoadData.data, "UTF-8")).contains(expected))
            // Only the video type shows the player.
            assertEquals(View.GONE, detail.findViewById<View>(R.id.videoplayer).visibility)
        }
    }

    @Test
    fun recommendedMoneyIsCappedAtTheMaximum() {
        // The ninth article in the data file gets 0.500 before the screen opens, so the recommend
        // response carries it. The test expects it at row 2.
        rule.server.data["articles"].asJsonArray[8].asJsonObject.addProperty("money_view_user", "0.500")
        val detail = openDetail(201)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { list.adapter!!.itemCount == 5 }
        // Row 1 keeps its own 0.200, which is below the cap.
        assertEquals("分享阅读0.200元/位", list.row(1).findViewById<TextView>(R.id.moneyshareView).text)
        // Above the maximum, the row shows AppConfig.maxShareMoney() instead of the raw 0.500.
        assertEquals("分享阅读" + AppConfig.maxShareMoney() + "元/位", list.row(2).findViewById<TextView>(R.id.moneyshareView).text)
        // The row opens its own detail with the money it shows, whichever row was bound last.
        assertEquals("分享阅读0.200元/位", list.row(3).findViewById<TextView>(R.id.moneyshareView).text)
        // Row 3 was bound after row 2, so a click that passed the last bound row's 0.200 would
        // fail the next line.
        list.row(2).performClick()
        assertEquals(AppConfig.maxShareMoney(), shadowOf(detail).nextStartedActivity.getStringExtra("MONEY"))
        // A row hidden for an item without an id shows again when a listed article is bound into it.
        val adapter = list.adapter as ArticleMoreAdapter
        // ArticleBean() carries no id; appending it adds one last row.
        adapter.addData(listOf(ArticleBean()))
        // A fresh holder of the article-row view type, taken from position 1, is bound by hand
        // outside the RecyclerView. This lets the same holder be bound twice in a row.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, adapter.itemCount - 1)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.rootLayout).visibility)
        // Rebinding the hidden holder to a listed article must reset rootLayout, since a reused
        // holder keeps whatever visibility it was last given.
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.rootLayout).visibility)
    }

    @Test
    fun serverRefusalsShowAsToastsAndNoImageFloatsNothing() {
        // Both token stores are emptied so that no saved login remains for the screen's requests.
        AppConfig.setToken("")
        LoginPrefs.saveToken("")
        // An empty img_url in the set-content data means the float is never added, which the
        // missing cView below confirms.
        rule.server.data["setContent"].asJsonObject.addProperty("img_url", "")
        val detail = openDetail(101)
        // Waiting for any title makes sure the detail has loaded before the collect click.
        waitFor { detail.findViewById<TextView>(R.id.articleTitleView).text.isNotEmpty() }
        val collect = detail.findViewById<View>(R.id.colloctView)
        collect.performClick()
        // The refusal arrives as a toast; the icon stays unselected and nothing is collected.
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertFalse(collect.isSelected)
        assertTrue(rule.server.collectedIds.isEmpty())
        assertNull(detail.findViewById<View>(R.id.cView))

        // Article 999 is not in the data file, and the not-found message must appear as a toast.
        openDetail(999)
        waitFor { ShadowToast.getTextOfLatestToast() == "文章不存在" }
    }
}
