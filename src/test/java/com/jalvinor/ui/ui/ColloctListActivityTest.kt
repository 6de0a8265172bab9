/*
 * Checks the collected-articles list: paging, opening a row's detail, the share dialog's link to
 * the rules page, and the long-press dialog that reports or praises depending on the row.
 * openCollected logs in, seeds the server's collection with the given ids and waits until every
 * one is listed. Each test therefore starts with a loaded list, and the tests expect its rows in
 * the order the ids were added.
 */
package com.jalvinor.ui.ui

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ColloctListActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * The wait is for ids.size rows, so with small pages it also waits for the later pages to
     * arrive.
     */
    private fun openCollected(vararg ids: Int): Pair<ColloctListActivity, RecyclerView> {
        rule.logIn()
        rule.server.collectedIds.addAll(ids.toList())
        val activity = Robolectric.buildActivity(ColloctListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { list.adapter!!.itemCount == ids.size }
        return activity to list
    }

    @Test
    fun collectedRowsComePageByPageAndOpenDetailAndShareDialog() {
        // Pages of one: page 2 follows at the list's end, the empty page 3 ends it.
        rule.server.data.addProperty("pageSize", 1)
        val (activity, list) = openCollected(101, 301)
        // Counting requests rather than rows confirms that the list stopped asking after the empty
        // page.
        waitFor { rule.server.requests.count { it == "api/article/collected" } == 3 }
        list.row(1).findViewById<View>(R.id.rootLayout).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        // Row 1 holds 301, the second id added.
        assertEquals(301, detail.getIntExtra("ARTICLEID", 0))

        list.row(0).findViewById<View>(R.id.shareView).performClick()
        // The wait covers a dialog shown after the click returns.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.shareExplainView).performClick()
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(ContentDetailActivity::class.java.name, rules.component!!.className)
        // The share dialog's explanation opens the rules content by id 5.
        assertEquals(5, rules.getIntExtra("ID", 0))
    }

    @Test
    fun longPressReportsOrPraisesAndShowsTheServersMessage() {
        val (activity, list) = openCollected(102, 101)
        // A real long press on the row whose artice_type_del is 100 opens the dialog and nothing else.
        val row = list.row(0).findViewById<View>(R.id.rootLayout)
        // Both events share the down time t, and the up event is stamped 800 ms later to match the
        // time the looper is advanced.
        val t = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Advancing the main looper clock lets the view's pending long-press check run while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // After a long press, the up event must not also count as a click, so no activity may be
        // started.
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // Row 0 is 102, the article whose artice_type_del is 100, and there the dialog's action
        // reports it.
        assertEquals(setOf(102), rule.server.reportedIds)

        // performLongClick fires the listener directly. On 101 the same deleteView action praises
        // instead of reporting.
        list.row(1).findViewById<View>(R.id.rootLayout).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "点赞成功" }
        assertEquals(setOf(101), rule.server.praisedIds)
    }
}
