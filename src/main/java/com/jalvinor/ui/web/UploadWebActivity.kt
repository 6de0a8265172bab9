/*
 * Opens a URL passed in the intent in a WebView, and offers a publish button that sends the
 * current article URL to the server. The WebViewClient catches link navigations, loads them in the
 * same view, and stores the URL in currentUrl only when it has the prefix checked there. It shows
 * the publish button for such a URL and hides it for any other. The button click reads currentUrl
 * and calls ApiRepository.submitCollection. Going back in history hides the button again, and
 * onDestroy detaches and destroys the WebView.
 */
package com.jalvinor.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.utils.log.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_upload_web.*

class UploadWebActivity : BaseActivity() {
    // Start address, read from the "URl" extra in initWebView.
    private var url: String = ""
    // Written only in shouldOverrideUrlLoading, and read by the publish click. It keeps its last
    // matching value while the button is hidden.
    private var currentUrl: String = ""
    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_web
    }

    override fun initView() {
        setupToolbar(toolbar)
        initWebView()
        // onRequestStart opens the request, and onFinish closes it in both the success and the
        // error callback.
        publishButton.setOnClickListener { _ ->
            onRequestStart()
            ApiRepository.submitCollection(currentUrl, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        onFinish()
                        onMessage(modle.msg)
                    }

                    override fun onError(code: Int, msg: String?) {
                        onFinish()
                        onMessage(msg)
                    }

                })
        }
        cView.setOnClickListener {
            finish()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The key must match the one written by start(). It is spelled the same in both places.
        url = intent.getStringExtra("URl")
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.supportZoom()
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // Each page is always fetched from the network and never served from the WebView cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // If request is null, Kotlin's nullable toString gives the text "null". That fails
                // the prefix test, so the button is hidden.
                var _url = request?.url.toString()
                // 只有微信文章页面才显示发布按钮
                if (_url.startsWith("https://mp.weixin.qq.com/")) {
                    currentUrl = _url
                    publishButton.visibility = View.VISIBLE
                    AppLogger.debug("mCurrentUrl: $currentUrl")
                } else {
                    publishButton.visibility = View.GONE
                }
                // The link is loaded in this same view, and returning true stops the WebView from
                // handling it a second time. A page opened with loadUrl, including the first one,
                // does not pass through here, so the first page never shows the button.
                view?.loadUrl(_url)
                return true
            }

            // These overrides only pass the call on to the superclass.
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
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                AppLogger.debug("title ->$title")
                titleView.text = ""
                super.onReceivedTitle(view, title)
            }

            // Progress is only logged here, because this screen has no progress bar.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                AppLogger.debug("newProgress -> $newProgress")

                super.onProgressChanged(view, newProgress)
            }
        }
        webView.loadUrl(url)
    }

    private fun releaseWebView() {
        if (webView != null) {
            // A blank page and cleared history come first. The view is then taken out of its
            // parent before destroy(), so it is not destroyed while still attached.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    override fun onBackPressed() {
        // goBack does not go through shouldOverrideUrlLoading, so the previous page is not checked
        // again. Hiding the button stops a stale currentUrl from being published.
        if (webView.canGoBack()) {
            webView.goBack()
            publishButton.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is released before the base class tears down the activity.
        releaseWebView()
        super.onDestroy()
    }

    override fun initData() {
    }

    companion object {
        /**
         * The url may be null, and it is stored under the same "URl" key that initWebView reads.
         */
        fun start(context: Context, url: String?) {
            val starter = Intent(context, UploadWebActivity::class.java)
            starter.putExtra("URl", url)
            context.startActivity(starter)
        }
    }
}
