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
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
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
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WithDrawActivity.start(caller)
        val act = Robolectric.buildActivity(WithDrawActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { act.findViewById<TextView>(R.id.balanceView).text == "12.5" && rule.server.requests.contains("api/user/json") }
        idle()
        return act
    }

    private fun row(act: WithDrawActivity, i: Int): View {
        val list = act.findViewById<RecyclerView>(R.id.recyclerview)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.getChildAt(i)
    }

    private fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    private fun codeDialog(): Dialog = idle().let { ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.imageCodeEditText) != null } }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Types into the picture-code dialog what [code] makes of the code drawn, and submits. */
    private fun enterCode(code: (String) -> String) {
        val d = codeDialog()
        d.findViewById<EditText>(R.id.imageCodeEditText).setText(code(ImageCodeUtil.getInstance().code))
        d.findViewById<View>(R.id.submitButton).performClick()
    }

    @Test
    fun incomeFillsScreenAndPickedAmountIsWithdrawn() {
        val act = open()
        assertEquals("0.0", act.findViewById<TextView>(R.id.dayEarningView).text.toString())
        assertEquals("30.0%", act.findViewById<TextView>(R.id.totalEarningView2).text.toString())
        assertEquals("1元", act.findViewById<TextView>(R.id.withdrawMoneyView).text.toString())
        assertEquals(View.VISIBLE, row(act, 0).findViewById<View>(R.id.clickView).visibility)
        assertEquals("提现说明：每日可提现一次", shadowOf(act.findViewById<android.webkit.WebView>(R.id.webView))
                .lastLoadDataWithBaseURL.data.replace(Regex("<[^>]+>"), ""))

        row(act, 1).performClick()
        assertEquals("5元", act.findViewById<TextView>(R.id.withdrawMoneyView).text.toString())
        act.findViewById<View>(R.id.submitButton).performClick()
        // No income and no master: the bind-master dialog; "继续提现" goes on to the picture code.
        alert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        enterCode { it }
        try { waitFor { alert()?.findViewById<TextView>(android.R.id.message)?.text.toString() == "提现申请已提交" } } finally {
            println("DBG " + rule.server.requests + " toast=" + ShadowToast.getTextOfLatestToast() + " dialogs=" + ShadowDialog.getShownDialogs().map { it.javaClass.name + it.isShowing + it.findViewById<TextView>(android.R.id.message)?.text })
        }
        assertEquals("5.00", rule.server.withdrawals[0].asJsonObject["money"].asString)
        waitFor { act.findViewById<TextView>(R.id.balanceView).text == "7.5" }
    }
}
