package com.jalvinor.test

import android.os.Looper
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.ui.WeChatApi
import com.jalvinor.stub.server.ApiServer
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Starts the server stand-in for each test and points the app's base-URL setting at it. */
class ServerRule : ExternalResource() {
    val server = ApiServer()

    override fun before() {
        server.start(stubPort())
        AppConfig.baseUrl = server.baseUrl
        WeChatApi.baseUrl = server.baseUrl
    }

    override fun after() {
        server.stop()
        // Timers of screens left by this test (announcements, tickers) must not fire into the next one.
        Schedulers.shutdown()
        Schedulers.start()
    }
}

/** One free port per test JVM (clients built once keep their address), so test runs side by side don't clash. */
fun stubPort(): Int = Integer.getInteger("jalvinor.stub.port")
        ?: java.net.ServerSocket(0).use { it.localPort }.also { System.setProperty("jalvinor.stub.port", "$it") }

/** Runs the main looper (and waits for background requests) until [done] holds, or fails after [millis]. */
fun waitFor(millis: Long = 10000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $millis ms")
        Thread.sleep(20)
    }
}

/** Records in [sent] what the app hands the real WeChat SDK (WeChat itself is not installed here). */
fun recordWeChatRequests(sent: MutableList<BaseReq>) {
    val sdk = BaseApplication.wxApi
    BaseApplication.wxApi = object : IWXAPI by sdk {
        override fun sendReq(req: BaseReq) = sdk.sendReq(req).also { sent.add(req) }
    }
}
