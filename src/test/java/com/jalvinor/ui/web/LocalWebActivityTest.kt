/*
 * Checks that LocalWebActivity loads the bundled text.html, and that its button runs the page's
 * sayHello() through a javascript: URL. It also checks that the "control" JavaScript interface
 * shows a toast. Robolectric's WebView runs no script, so the test reads the text sayHello passes
 * from the asset itself and calls toastMessage by reflection, as the page would.
 */
package com.jalvinor.ui.web

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.jalvinor.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocalWebActivityTest {
    @Test
    fun pageButtonToastsThroughControl() {
        val activity = Robolectric.buildActivity(LocalWebActivity::class.java).setup().get()
        val view = activity.findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/text.html", shadowOf(view).lastLoadedUrl)
        activity.findViewById<View>(R.id.jsButton).performClick()
        // Case is ignored, so a scheme or function name in any case passes.
        assertTrue(shadowOf(view).lastLoadedUrl.equals("javascript:sayHello()", ignoreCase = true))
        // the page's sayHello() calls control.toastMessage(text)
        val page = activity.assets.open("text.html").bufferedReader().use { it.readText() }
        // The regex captures the quoted argument of the control.toastMessage call inside sayHello.
        val text = Regex("""function sayHello\(\)\s*\{\s*control\.toastMessage\("([^"]+)"\)""").find(page)!!.groupValues[1]
        val control = shadowOf(view).getJavascriptInterface("control")
        val method = control.javaClass.getMethod("toastMessage", String::class.java)
        // Methods lacking @JavascriptInterface cannot be called from page script on API 17 and
        // later.
        assertTrue(method.isAnnotationPresent(JavascriptInterface::class.java))
        method.invoke(control, text)
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }
}
