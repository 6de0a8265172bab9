/*
 * Runs MainActivity's home tab against ServerRule's data. The first test waits until HomeFragment
 * has a category-1 SmallVedioFragment with a created view. It then checks paging (five ids, then
 * eight), pull-to-refresh showing a changed title, and a re-tap of the home tab reloading without
 * a reported article. Finally a cover tap must start SmallVedioActivity with that article's id.
 * The second test opens SmallVedioActivity for two articles: one plays the server's video in
 * place, and the other finishes and starts ArticleDetailActivity.
 */
package com.jalvinor.ui.vedio

import android.support.v7.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.jalvinor.ui.ui.fragment.HomeFragment
import com.jalvinor.ui.ui.row
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallVedioFragmentTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun homeTabListsCategoryPageByPageRefreshesAndOpensCover() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: SmallVedioFragment? = null
        waitFor {
            // Both the home fragment and the category-1 child with a created view must exist
            // before the recycler can be read.
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            list = home?.childFragmentManager?.fragments?.filterIsInstance<SmallVedioFragment>()
                    ?.firstOrNull { it.arguments!!.getInt("CATEGORYID") == 1 && it.view != null }
            list != null
        }
        val recycler = list!!.view!!.findViewById<RecyclerView>(R.id.baseRecyclerView)
        // Ids in adapter order, used to compare pages and reload results.
        fun ids() = (recycler.adapter as SmallVedioAdapter).getData().map { it!!.article_id }
        // Page 1 holds five of category 1's eight articles; scrolling to its end loads page 2.
        waitFor { ids().size == 5 }
        recycler.scrollToPosition(4)
        waitFor { ids().size == 8 }
        // The eighth id, 401, comes after 101–107, so the order is the server's, not sorted by id.
        assertEquals(listOf(101, 102, 103, 104, 105, 106, 107, 401), ids())

        // Pull to refresh (at the top) asks for page 1 again and shows what the server now lists.
        (rule.server.data["articles"].asJsonArray[0].asJsonObject).addProperty("title", "新标题")
        recycler.row(0)
        // onRefresh is called directly, in place of the swipe gesture.
        list!!.onRefresh()
        waitFor { (recycler.adapter as SmallVedioAdapter).getItem(0)!!.title == "新标题" }

        // Re-tapping the home tab reloads the list too.
        rule.server.reportedIds.add(102)
        main.findViewById<android.view.View>(R.id.persionView).performClick()
        waitFor { ids().take(2) == listOf(101, 103) }

        // A cover opens the article's own screen.
        recycler.row(1).findViewById<android.view.View>(R.id.rootLayout).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SmallVedioActivity::class.java.name, started.component!!.className)
        // After the reload, row 1 holds 103, which is passed on as ARTICLEID.
        assertEquals(103, started.getIntExtra("ARTICLEID", 0))
    }

    @Test
    fun videoPlaysInPlaceAndOtherContentGoesToTheDetail() {
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SmallVedioActivity.start(app, 1, 301, null, "视频")
        val video = Robolectric.buildActivity(SmallVedioActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val player = video.findViewById<JzvdStd>(R.id.videoplayer)
        waitFor { player.jzDataSource != null }
        // The player's source is the server's base URL plus the video path.
        assertEquals(rule.server.baseUrl + "video/v1.mp4", player.jzDataSource.currentUrl)

        SmallVedioActivity.start(app, 1, 101, null, "文章")
        val text = Robolectric.buildActivity(SmallVedioActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // For this article the screen forwards to the detail screen and finishes itself.
        waitFor { text.isFinishing }
        val detail = shadowOf(text).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(101, detail.getIntExtra("ARTICLEID", 0))
    }
}
