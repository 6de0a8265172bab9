/*
 * Starts SplashActivity against the stub server and checks that it goes on to MainActivity. The
 * test polls the shadow activity until the first started intent appears, since that start follows
 * the server replies.
 */
package com.jalvinor.ui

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
class StartTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun noNewerVersionGoesOnToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: android.content.Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component?.className)
    }
}
