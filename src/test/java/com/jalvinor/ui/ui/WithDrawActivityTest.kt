/*
 * Drives WithDrawActivity against ServerRule's server after setting a login token. open() clears
 * UserHelper's masterId, starts the screen through its start helper, and waits until the balance
 * shows 12.5 and masterId is filled. Each test therefore begins from the server's user data. The
 * tests cover WeChat authorisation from the confirm dialog, withdrawing a picked amount through
 * the bind-master and picture-code dialogs, the balance and code checks, a refusal from the
 * server, and the entries that open other screens. Helpers find the latest showing AlertDialog or
 * code dialog, and idle the main looper between steps.
 */
package com.jalvinor.ui.ui

import android.app.Dialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.image.ImageCodeUtil
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.test.ServerRule
import com.jalvinor.test.recordWeChatRequests
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithDrawActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Before
    fun login() = AppConfig.setToken(rule.server.login())

    private fun open(): WithDrawActivity {
        // Cleared so the wait below sees the value set by this screen's own load, not one left
        // over from an earlier test.
        UserHelper.instance.masterId = null
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WithDrawActivity.start(caller)
        val act = Robolectric.buildActivity(WithDrawActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Both the balance text and masterId must be in place before rows and dialogs are used.
        waitFor { act.findViewById<TextView>(R.id.balanceView).text == "12.5" && UserHelper.instance.masterId != null }
        idle()
        return act
    }

    @Test
    fun confirmDialogAuthorisesWeChatOnlyOnConfirm() {
        val sent = ArrayList<BaseReq>()
        // Collects each request that would be sent to WeChat so the test can count them.
        recordWeChatRequests(sent)
        val act = open()
        // The counts are cumulative: cancelling must send nothing (0), and confirming then sends
        // one (1).
        for ((button, asked) in listOf(DialogInterface.BUTTON_NEGATIVE to 0, DialogInterface.BUTTON_POSITIVE to 1)) {
            act.showConfirmDialog("请先关注公众号", "call", null)
            alert()!!.getButton(button).performClick()
            idle()
            assertEquals(asked, sent.size)
        }
        // single() also fails unless exactly one request was sent.
        assertEquals("snsapi_userinfo", (sent.single() as SendAuth.Req).scope)
        // the login screen's WeChat button sets this back; later tests answer for WeChat without it
        LoginHelper.instance.loginType = 0
    }

    private fun row(act: WithDrawActivity, i: Int): View {
        val list = act.findViewById<RecyclerView>(R.id.recyclerview)
        // Measuring and laying out the list here makes its child rows exist, so getChildAt can
        // return the row at index i.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.getChildAt(i)
    }

    /**
     * Dialogs from earlier steps remain in the shown list, so the most recent one that is still
     * showing is taken.
     */
    private fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    private fun alertText() = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * The looper is idled first so that a dialog opened by posted work is already shown; the code
     * dialog is recognised by containing the picture-code field.
     */
    private fun codeDialog(): Dialog = idle().let { ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.imageCodeEditText) != null } }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Types into the picture-code dialog what [code] makes of the code drawn, and submits. */
    private fun enterCode(code: (String) -> String) {
        val d = codeDialog()
        // ImageCodeUtil's current code is the one drawn, so a lambda that returns its argument
        // unchanged enters the right answer.
        d.findViewById<EditText>(R.id.imageCodeEditText).setText(code(ImageCodeUtil.getInstance().code))
        d.findViewById<View>(R.id.submitButton).performClick()
    }

    @Test
    fun incomeFillsScreenAndPickedAmountIsWithdrawn() {
        val act = open()
        // The day earning and the 30.0% rate come from the server's user data; 1元 is the amount
        // picked on opening.
        assertEquals("0.0", act.findViewById<TextView>(R.id.dayEarningView).text.toString())
        assertEquals("30.0%", act.findViewById<TextView>(R.id.totalEarningView2).text.toString())
        assertEquals("1元", act.findViewById<TextView>(R.id.withdrawMoneyView).text.toString())
        assertEquals(View.VISIBLE, row(act, 0).findViewById<View>(R.id.clickView).visibility)
        // The prize marker from the server's threshold (10): on 10, 20 and 50, not on 1 and 5.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
                (0..4).map { row(act, it).findViewById<View>(R.id.prize_view).visibility })
        // Tags are stripped so that only the text handed to the WebView is compared.
        assertEquals("提现说明：每日可提现一次", shadowOf(act.findViewById<android.webkit.WebView>(R.id.webView))
                .lastLoadDataWithBaseURL.data.replace(Regex("<[^>]+>"), ""))

        // Picking row 1 moves the selection to 5元, as the amount view then shows.
        row(act, 1).performClick()
        assertEquals("5元", act.findViewById<TextView>(R.id.withdrawMoneyView).text.toString())
        act.findViewById<View>(R.id.submitButton).performClick()
        // No income and no master: the bind-master dialog; "继续提现" goes on to the picture code.
        alert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        enterCode { it }
        waitFor { alertText() == "提现申请已提交" }
        // The amount reaches the server with two decimals: 5 becomes 5.00.
        assertEquals("5.00", rule.server.withdrawals[0].asJsonObject["money"].asString)
        // 12.5 − 5 = 7.5, so the shown balance is refreshed after the withdrawal.
        waitFor { act.findViewById<TextView>(R.id.balanceView).text == "7.5" }
    }

    @Test
    fun balanceAndPictureCodeRules() {
        // Setting first_user_id makes the user count as having a master.
        rule.server.data["user"].asJsonObject.addProperty("first_user_id", "1002")
        val act = open()
        // Row 3 is 20元, more than the 12.5 balance, so the client refuses with a toast and nothing
        // is sent.
        row(act, 3).performClick()
        act.findViewById<View>(R.id.submitButton).performClick()
        assertEquals("您的提现余额不足", ShadowToast.getTextOfLatestToast())
        // Row 2 is 10元, which a balance of 12.5 covers.
        row(act, 2).performClick()
        act.findViewById<View>(R.id.submitButton).performClick()
        // A master is bound: no bind dialog, straight to the picture code.
        assertEquals(null, alert())
        // The reversed code plus an extra x is always one character longer than the real code, so
        // it can never match.
        enterCode { it.reversed() + "x" }
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        // A wrong code keeps the same dialog open for another try.
        assertTrue(codeDialog().isShowing)
        // The code is checked without case and edge spaces.
        enterCode { " " + it.uppercase() + " " }
        waitFor { alertText() == "提现申请已提交" }
        // Only one withdrawal of 10.00 is recorded: the wrong code sent nothing.
        assertEquals(listOf("10.00"), rule.server.withdrawals.map { it.asJsonObject["money"].asString })
        // The server refuses what the balance it knows no longer covers: its message in a dialog.
        waitFor { act.findViewById<TextView>(R.id.balanceView).text == "2.5" }
        // The server's balance drops below the smallest amount (1元) while the screen still shows
        // 2.5, so the refusal that follows comes from the server.
        rule.server.data["user"].asJsonObject.addProperty("profit_balance", "0.50")
        // Closes the success dialog before the next attempt.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        act.findViewById<View>(R.id.submitButton).performClick()
        enterCode { it }
        waitFor { alertText() == "余额不足" }
        // The count is still one: the refused withdrawal is not recorded.
        assertEquals(1, rule.server.withdrawals.size())
    }

    @Test
    fun bindMasterBillAndCardEntriesOpenTheirScreens() {
        val act = open()
        // With no master bound, submitting shows the bind-master dialog, and its positive button
        // is the bind choice.
        act.findViewById<View>(R.id.submitButton).performClick()
        val bind = alert()!!.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("绑定师傅", bind.text.toString())
        bind.performClick()
        idle()
        assertEquals(TeacherActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
        // Choosing to bind opens TeacherActivity and withdraws nothing.
        assertEquals(0, rule.server.withdrawals.size())
        act.findViewById<View>(R.id.withdrawBillView).performClick()
        assertEquals(WithDrawBillActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
        act.findViewById<View>(R.id.cardLayout).performClick()
        assertEquals(MyCardActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
    }
}
