/*
 * Shows a page bundled in the app's assets inside a WebView with JavaScript turned on, and links
 * page scripts with native code in both directions. Page scripts call the bridge object registered
 * as "control", which passes their text on to onMessage. The native button runs the page's
 * sayHello function through a javascript: URL. Console output from the page is sent to AppLogger
 * by ChromeClient.
 */
package com.jalvinor.ui.web

import android.annotation.SuppressLint
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.ui.R
import com.jalvinor.utils.log.AppLogger
import kotlinx.android.synthetic.main.activity_local_web.*

class LocalWebActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_web
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        webView.webChromeClient = ChromeClient()
        val settings: WebSettings = webView.getSettings()
        settings.javaScriptEnabled = true

        // Page scripts reach ControlBridge under the global name "control", for example
        // control.toastMessage("hi").
        webView.addJavascriptInterface(ControlBridge(), "control")
        webView.loadUrl("file:///android_asset/text.html")
        jsButton.setOnClickListener {
            webView.loadUrl("javaScript:sayHello()")
        }
    }

    override fun initData() {
    }

    // Inner so that the bridge can call the enclosing activity's onMessage.
    inner class ControlBridge() {
        /**
         * Only methods with this annotation can be called from JavaScript.
         */
        @JavascriptInterface
        fun toastMessage(message: String) {
            onMessage(message)
        }
    }

    class ChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            AppLogger.log("web_console " + consoleMessage.message() + "--- from line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId())
            // The message is logged, and the return value is left to the default handling.
            return super.onConsoleMessage(consoleMessage)
        }
    }

    companion object
}
