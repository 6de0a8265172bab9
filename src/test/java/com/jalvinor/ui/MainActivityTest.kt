package com.jalvinor.ui

import android.view.View
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = ServerRule()

    private fun login(on: Boolean) = (if (on) rule.server.login() else "").let { AppConfig.setToken(it); LoginPrefs.saveToken(it) }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun smoke() {
        login(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View>(R.id.vedioView).visibility == View.VISIBLE }
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        println("TEXTS " + texts(main.window.decorView))
        println("REQ " + rule.server.requests)
        println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog())
    }
}
