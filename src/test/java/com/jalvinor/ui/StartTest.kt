package com.jalvinor.ui

import android.os.Looper
import com.jalvinor.base.config.AppConfig
import com.jalvinor.stub.server.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer().start()
        AppConfig.baseUrl = "http://127.0.0.1:18080/"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun noNewerVersionGoesOnToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10000
        while (shadowOf(splash).nextStartedActivity?.also {
                    assertEquals(MainActivity::class.java.name, it.component?.className); return } == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("MainActivity was not started")
    }
}
