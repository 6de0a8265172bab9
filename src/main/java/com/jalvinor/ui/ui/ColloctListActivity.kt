/*
 * Pages through the user's collected articles by calling ApiRepository.getArticlesPage directly,
 * with no presenter. initData asks for page 1 and the adapter's load-more listener asks for page +
 * 1; each reply is handled on the main thread, where page 1 replaces the rows and later pages
 * append. The field page records the last page requested, while each reply judges replace versus
 * append by the page it was requested with.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ArticleModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.ArticleAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_colloct_list.*

/**
 * The user's collected articles, one page after another as the list reaches its end; a row opens
 * its detail and its share icon the share dialog (both in ArticleAdapter).
 */
class ColloctListActivity : BaseActivity() {

    private lateinit var adapter: ArticleAdapter
    // Last page requested; set before each request so the next load-more asks for one more.
    private var page = 1

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ColloctListActivity::class.java))
        }
    }

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_colloct_list
    }

    override fun initView() {
        setupToolbar(toolbar)
        adapter = ArticleAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // For example, after page 2 has been requested, reaching the list end calls loadPage(3).
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadPage(page + 1) }, recyclerview)
    }

    override fun initData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        // Runs on the io scheduler; the callbacks below run on the main thread, where touching the
        // adapter is allowed.
        ApiRepository.getArticlesPage(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArticleModle>() {
                override fun onSuccess(modle: ArticleModle) {
                    // Null entries are removed so the adapter never receives a null row.
                    val rows = modle.data.filterNotNull()
                    // Here page is loadPage's parameter captured by this request, not the field,
                    // so a reply for page 2 appends even if the field has already moved on.
                    if (page == 1) adapter.setNewData(rows) else adapter.addData(rows)
                    // An empty page calls loadMoreEnd so no further page is requested; any rows
                    // re-arm load-more.
                    if (rows.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }
}
