/*
 * Shows a web page inside the app, and sends certain links to native screens instead of the
 * WebView. initWebView reads the URL from the intent, sets up the WebView, and loads the page.
 * Setup stops early if the URL is empty. Each link the page opens goes through
 * shouldOverrideUrlLoading, which checks it for route keys from UrlRoutes in a fixed order. The
 * first match opens an activity or goes to Router, and any other link loads in place. Downloads go
 * to Router, and the chrome client keeps the title and progress bar up to date.
 */
package com.jalvinor.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UrlRoutes
import com.jalvinor.ui.ui.ApprenticeListActivity
import com.jalvinor.ui.ui.CustomerActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.WalletActivity
import com.jalvinor.ui.ui.WithDrawActivity
import com.jalvinor.ui.ui.WithDrawBillActivity
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.router.Router
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    private var url: String = "http://download.webapp.example/lmw_actvity.html"
    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        backView.setOnClickListener {
            finish()
        }
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // A missing extra becomes an empty string, which TextUtils.isEmpty catches. Setup then
        // returns before any settings, clients or load, so the WebView shows nothing.
        url = intent.getStringExtra("URl") ?: ""
        if (TextUtils.isEmpty(url)) {
            return
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.supportZoom()
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.defaultTextEncodingName = "utf-8"
        // Download links are not saved by the WebView itself. DownloadHandler passes them on
        // instead.
        webView.setDownloadListener(DownloadHandler())
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val _url = request?.url.toString()
                // The matching is a substring test, and the first branch that matches wins. A URL
                // that contains both the invite key and the wallet key therefore opens only
                // InviteActivity.
                if (_url.contains(UrlRoutes.RouteKeys.inviteRoute())) {
                    InviteActivity.start(this@WebActivity)
                } else if (_url.contains(UrlRoutes.RouteKeys.externalRoute())) {
                    Router.open(this@WebActivity, _url)
                } else if (_url.contains(UrlRoutes.RouteKeys.withdrawRoute())) {
                    WithDrawActivity.start(this@WebActivity)
                } else if (_url.contains(UrlRoutes.RouteKeys.withdrawBillRoute())) {
                    WithDrawBillActivity.start(this@WebActivity)
                } else if (_url.contains(UrlRoutes.RouteKeys.apprenticeRoute())) {
                    ApprenticeListActivity.start(this@WebActivity)
                } else if (_url.contains(UrlRoutes.RouteKeys.walletRoute())) {
                    WalletActivity.start(this@WebActivity)
                } else if (_url.contains(UrlRoutes.RouteKeys.customerRoute())) {
                    CustomerActivity.start(this@WebActivity)
                } else {
                    // This is the fallback: a link with no route key loads in this same WebView.
                    view?.loadUrl(request?.url.toString())
                }
                // The return is true in every branch, so a routed link never also loads in the
                // WebView, and the current page stays on screen.
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel() // 证书校验失败时取消加载

            }
        }
        // The maximum of 100 matches the 0–100 range of newProgress below.
        progressBar2.setMax(100)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                AppLogger.debug("title ->$title")
                // The page's title becomes the toolbar title.
                titleView.text = title
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                AppLogger.debug("newProgress -> $newProgress")
                progressBar2.progress=newProgress
                // At 60 the bar shows 60 and stays visible, and at 100 it is hidden. A later page
                // load that reports under 100 shows the bar again.
                if (newProgress>=100){
                    progressBar2.visibility=View.GONE
                }else{
                    progressBar2.visibility=View.VISIBLE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.loadUrl(url)
    }

    // Same teardown order as in UploadWebActivity: blank page, clear history, detach from parent,
    // then destroy.
    private fun releaseWebView() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    // The WebView is released before the base class runs onDestroy.
    override fun onDestroy() {
        releaseWebView()
        super.onDestroy()
    }

    override fun initData() {
    }

    private inner class DownloadHandler : DownloadListener {
        /**
         * Only the download URL goes on to Router. The user agent, content disposition, MIME type
         * and length are logged nowhere and not forwarded.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            AppLogger.log("url:$url")
            Router.open(this@WebActivity, url)
        }

    }

    companion object {
        /**
         * The url goes into the "URl" extra that initWebView reads. A null value makes initWebView
         * stop before loading anything.
         */
        fun start(context: Context, url: String?) {
            val starter = Intent(context, WebActivity::class.java)
            starter.putExtra("URl", url)
            context.startActivity(starter)
        }
    }
}
