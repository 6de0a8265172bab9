/*
 * Shows one server content page under a title the caller chooses. start packs the title and a
 * numeric id into the intent, initView sets the title on the toolbar, and initData fetches
 * getDyContent for that id and renders the returned HTML in a WebView. Errors go to onRequestError
 * instead of the page.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.DyContentModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_content_detail.*

/**
 * One content page (for example the share rules, id 5) under the given title.
 */
class ContentDetailActivity : BaseActivity() {

    companion object ContentDetailLauncher {
        fun start(context: Context, title: String?, id: Int?) {
            val intent = Intent(context, ContentDetailActivity::class.java)
            intent.putExtra("TITLE", title)
            // A null id is sent as 0, the same value initData falls back to when the ID extra is
            // missing.
            intent.putExtra("ID", id ?: 0)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_content_detail
    }

    override fun initView() {
        // getStringExtra gives null when no TITLE extra was passed.
        toolbar.title = intent.getStringExtra("TITLE")
        setupToolbar(toolbar)
    }

    override fun initData() {
        // The default 0 here matches what start stores for a null id.
        ApiRepository.getDyContent(intent.getIntExtra("ID", 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DyContentModle>() {
                override fun onSuccess(modle: DyContentModle) {
                    // Null content loads as an empty page instead of throwing; with a null base
                    // URL WebView gives the page the origin about:blank.
                    webView.loadDataWithBaseURL(null, modle.content ?: "", "text/html", "utf-8", null)
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }
}
