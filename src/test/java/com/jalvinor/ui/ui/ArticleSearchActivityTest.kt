/*
 * Checks the article search screen against ServerRule's server, with the page size lowered to 2 so
 * that paging shows on four matches. A blank keyword must stop at a toast and send no search
 * request. A real keyword must fetch pages as the list reaches its end, until an empty page stops
 * it.
 */
package com.jalvinor.ui.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ArticleSearchActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun keywordListsResultsPageByPageAndEmptyKeywordAsksForOne() {
        rule.server.data.addProperty("pageSize", 2)
        val search = Robolectric.buildActivity(ArticleSearchActivity::class.java).setup().get()
        val box = search.findViewById<EditText>(R.id.searchEditText)
        // Spaces alone count as no keyword.
        box.setText("  ")
        search.findViewById<View>(R.id.searchView).performClick()
        assertEquals(search.getString(R.string.search_nothing), ShadowToast.getTextOfLatestToast())
        assertFalse(rule.server.requests.contains("api/article/search"))

        box.setText("高价")
        search.findViewById<View>(R.id.searchView).performClick()
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        // Four matches on pages of two: page 2 follows at the list's end, the empty page 3 ends it.
        waitFor { list.scrollBy(0, 5000); rule.server.lastParams["page"] == "3" }
        assertEquals(4, list.adapter!!.itemCount)
        // The keyword is sent unchanged as the word parameter.
        assertEquals("高价", rule.server.lastParams["word"])
        assertEquals("高价：理财入门十问", list.row(0).findViewById<TextView>(R.id.titleView).text)
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.highPiceView).visibility)
    }
}
