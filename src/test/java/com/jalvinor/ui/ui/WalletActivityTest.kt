/*
 * Checks WalletActivity's paged detail list. Repeated large scrolls keep binding the last row,
 * which pulls further pages from api/package/detail until page 3 is requested. Six rows on pages
 * of five mean three requests in all. The test then scrolls back to the top and reads the first
 * row's title, amount and time.
 */
package com.jalvinor.ui.ui

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun detailPagesFollowOneAnotherToTheEnd() {
        AppConfig.setToken(rule.server.login())
        val act = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recyclerview)
        // Six rows on pages of five: page 2 follows at the list's end, the empty page 3 ends it.
        waitFor { list.scrollBy(0, 5000); rule.server.lastParams["page"] == "3" }
        // The row count is checked separately, because a request for page 3 does not by itself
        // mean the list has settled at six rows.
        waitFor { list.scrollBy(0, 5000); list.adapter!!.itemCount == 6 }
        // Exactly three requests: a fourth would mean the empty page did not end loading.
        assertEquals(3, rule.server.requests.count { it == "api/package/detail" })
        list.scrollToPosition(0)
        // After scrollToPosition the row exists only once it has been laid out, so the test waits
        // for its holder.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("阅读奖励 0.10 2026-12-06 20:15", listOf(R.id.titleView, R.id.moneyView, R.id.timeView)
                .joinToString(" ") { row.findViewById<TextView>(it).text })
    }
}
