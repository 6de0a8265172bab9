/*
 * Checks the "mine" screens against ServerRule's data: the apprentice list with paging and
 * recreation, binding a master id and the server's refusals, and the customer service and user
 * info pages. A login token is set before each test. user reads the live user object in the server
 * data, so tests edit it before a request and read it back after one.
 */
package com.jalvinor.ui.ui

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.jalvinor.base.config.AppConfig
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.fragment.ApprenticeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule
    val rule = ServerRule()

    @Before
    fun logIn() = AppConfig.setToken(rule.server.login())

    private val user get() = rule.server.data["user"].asJsonObject

    @Test
    fun apprenticesLoadPageByPage() {
        // 2 apprentices in the data file + 10 more: three pages of 5, each asked for at the list's end.
        for (id in 2001..2010) rule.server.data["users"].asJsonArray.add(JsonObject().also {
            // Each added user has teacher 1001, the id the info screen shows for the logged-in
            // user. The mobile is 1380000 followed by the id, so 13800002001 for user 2001.
            it.addProperty("user_id", id); it.addProperty("mobile", "1380000$id"); it.addProperty("head_avatar", "")
            it.addProperty("repost_total_commission", 1.5); it.addProperty("withdraw_total_commission", 0.0); it.addProperty("teacher", 1001)
        })
        val screen = Robolectric.buildActivity(ApprenticeListActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor {
            // Scrolling to the last row on each poll reaches the list's end so the next page
            // loads. maxOf keeps the position at 0 while the list is empty.
            list.scrollToPosition(maxOf(list.adapter!!.itemCount - 1, 0))
            list.adapter!!.itemCount == 12
        }
        list.scrollToPosition(0)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1002", row.findViewById<TextView>(R.id.userIdView).text.toString())
        // Row 0 is apprentice 1002 from the data file, whose profit shows as 8.5.
        assertEquals("8.5", row.findViewById<TextView>(R.id.profit_totalView).text.toString())
        // Turning the screen keeps one list.
        screen.recreate()
        // After recreate, exactly one ApprenticeFragment must be in the manager; a second one
        // added on re-creation would fail this.
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is ApprenticeFragment })
    }

    @Test
    fun masterIdIsBound() {
        val activity = Robolectric.buildActivity(TeacherActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.teacherIdEditText).setText("1004")
        activity.findViewById<android.view.View>(R.id.submitButton).performClick()
        // A successful bind finishes the screen.
        waitFor { activity.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // The server stored the new master on the user.
        assertEquals("1004", user["first_user_id"].asString)
    }

    @Test
    fun badOrSecondMasterIdShowsServersErrorAndStays() {
        val activity = Robolectric.buildActivity(TeacherActivity::class.java).setup().get()
        // Three refusals: an unknown id, the user's own id 1001, and a new id while 1003 is
        // already bound. Each must leave first_user_id as it was.
        for ((id, bound, message) in listOf(Triple("9999", "", "师傅ID不存在"), Triple("1001", "", "师傅ID不存在"),
                Triple("1004", "1003", "已绑定师父"))) {
            user.addProperty("first_user_id", bound)
            // Clearing toasts first means the wait below ends only on this round's toast.
            ShadowToast.reset()
            activity.findViewById<EditText>(R.id.teacherIdEditText).setText(id)
            activity.findViewById<android.view.View>(R.id.submitButton).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            // A refusal keeps the screen open.
            assertFalse(activity.isFinishing)
            assertEquals(bound, user["first_user_id"].asString)
        }
    }

    @Test
    fun customerServiceAndUserInfoShowServerData() {
        val customer = Robolectric.buildActivity(CustomerActivity::class.java).setup().get()
        waitFor { customer.text(R.id.nickNameView).isNotEmpty() }
        assertEquals("客服小帮", customer.text(R.id.nickNameView))
        assertEquals("dabang_kefu", customer.text(R.id.contactView))
        assertEquals("小帮客服", customer.text(R.id.wechatNameView))

        // The master and mobile are set in the data before the info screen requests them.
        user.addProperty("first_user_id", "1004")
        user.addProperty("mobile", "13900000001")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitFor { info.text(R.id.userIdView).isNotEmpty() }
        assertEquals("1001", info.text(R.id.userIdView))
        assertEquals("测试用户", info.text(R.id.nickNameView))
        assertEquals("13900000001", info.text(R.id.mobileView))
        assertEquals("1004", info.text(R.id.masterView))
    }
}

/**
 * Returns a TextView's text as a String, so assertEquals compares it with string literals rather
 * than a CharSequence.
 */
private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
