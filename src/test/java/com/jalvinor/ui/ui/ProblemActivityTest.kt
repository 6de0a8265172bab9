/*
 * Drives ProblemActivity against ServerRule's server as a logged-in user. A plain host activity
 * calls ProblemActivity.start, and the intent it starts is used to build the real screen. The test
 * waits for the list to hold two rows, then taps the second row and checks that
 * ContentDetailActivity starts with ID 12. It then submits typed feedback and checks for the
 * success toast and for the server having recorded exactly that text. Rows can only be tapped
 * after the list is filled, and the server's feedbacks are read only after the toast appears.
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProblemActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun listsItemsOfItsTypeAndSendsFeedback() {
        rule.logIn()
        // A bare Activity serves as the caller; its shadow records the intent that start fires,
        // which the next step uses to build the screen.
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ProblemActivity.start(app, 1)
        val problem = Robolectric.buildActivity(ProblemActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = problem.findViewById<RecyclerView>(R.id.recyclerview)
        // Rows come from the server's answer, so row lookups only work once the adapter reports
        // two items.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("如何提现？", list.row(0).findViewById<TextView>(R.id.titleView).text)
        list.row(1).findViewById<View>(R.id.contentLayout).performClick()
        val page = shadowOf(problem).nextStartedActivity
        assertEquals(ContentDetailActivity::class.java.name, page.component!!.className)
        // The detail screen receives the tapped item's id under the ID extra, and 12 is the value
        // the second row carries.
        assertEquals(12, page.getIntExtra("ID", 0))

        problem.findViewById<EditText>(R.id.feedbackEditText).setText("希望增加夜间模式")
        problem.findViewById<View>(R.id.submitView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "反馈成功，感谢您的建议" }
        // A one-entry list checks that the text arrived once and unchanged.
        assertEquals(listOf("希望增加夜间模式"), rule.server.feedbacks)
    }
}
