package com.jalvinor.base.image

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Sets up the article WebView and makes a whole page of an article's HTML.
 */
class WebViewUtils private constructor() {

    /**
     * For web pages and rich HTML: scripts and storage on, the page fitted to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configure(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "utf-8"
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }

    /**
     * For text articles: no scripts, the text at its own size wrapped to the screen width.
     */
    fun configureTextOnly(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = false
        settings.useWideViewPort = false
        settings.loadWithOverviewMode = false
        settings.textZoom = 100
        settings.defaultTextEncodingName = "utf-8"
    }

    /**
     * The HTML as a page whose pictures fit the screen width.
     */
    fun wrapHtml(content: String?): String {
        return "<html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">" +
                "<style>img,video{max-width:100%;height:auto;}body{margin:8px;word-wrap:break-word;}</style>" +
                "</head><body>" + (content ?: "") + "</body></html>"
    }

    /**
     * wrapHtml's page made fit for WebView.loadData, which reads '%' and '#' as escapes.
     */
    fun formatHtml(html: String?): String {
        return wrapHtml(html).replace("%", "%25").replace("#", "%23")
    }

    companion object {
        val instance: WebViewUtils by lazy { WebViewUtils() }
    }
}
