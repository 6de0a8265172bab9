/*
 * Sends keyword searches through the ArticleContract presenter, which answers through
 * showArticles. The search button stores the trimmed keyword and asks for page 1; reaching the
 * list end asks for page + 1 with that same stored keyword. The page field is shared between
 * request and reply, so showArticles uses it to decide between replacing and appending rows.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.presenter.contract.ArticleContract
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.ArticleAdapter
import kotlinx.android.synthetic.main.activity_article_search.*

/**
 * Searches articles by keyword, one page after another as the list reaches its end; an empty keyword
 * shows search_nothing instead of a request.
 */
class ArticleSearchActivity : BaseActivity(), ArticleContract.ArticleView {

    private lateinit var adapter: ArticleAdapter
    private var keyword = ""
    // Page most recently requested; loadPage sets it before the presenter call and showArticles
    // reads it when the rows arrive.
    private var page = 1

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ArticleSearchActivity::class.java))
        }
    }

    override fun createPresenter(): BasePresenter? {
        return ArticleContract.Presenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article_search
    }

    override fun initView() {
        adapter = ArticleAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // Registered once; after page 3 it asks for page 4, always with whatever keyword the last
        // button press stored.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadPage(page + 1) }, recyclerview)
        backView.setOnClickListener { finish() }
        searchView.setOnClickListener {
            keyword = searchEditText.text.toString().trim()
            // The check runs after trim, so input of only spaces counts as empty and triggers the
            // message.
            if (TextUtils.isEmpty(keyword)) {
                onMessage(getString(R.string.search_nothing))
            } else {
                loadPage(1)
            }
        }
    }

    private fun loadPage(page: Int) {
        this.page = page
        getPresenter<ArticleContract.Presenter>()?.searchArticles(keyword, page)
    }

    override fun initData() {
    }

    override fun showArticles(list: ArrayList<ArticleBean?>) {
        val rows = list.filterNotNull()
        // Page 1 replaces every row, so a new keyword clears the previous results; later pages
        // append.
        if (page == 1) adapter.setNewData(rows) else adapter.addData(rows)
        // An empty page ends load-more so the adapter stops asking; otherwise it re-arms for the
        // next page. Nulls are dropped first, so a page of only nulls also ends it.
        if (rows.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }
}
