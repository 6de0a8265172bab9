package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.presenter.contract.ArticleContract
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.ArticleAdapter
import kotlinx.android.synthetic.main.activity_article_search.*

/**
 * Searches articles by keyword; an empty keyword shows search_nothing instead of a request.
 */
class ArticleSearchActivity : BaseActivity(), ArticleContract.View2 {

    private lateinit var adapter: ArticleAdapter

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
        backView.setOnClickListener { finish() }
        searchView.setOnClickListener {
            val keyword = searchEditText.text.toString().trim()
            if (TextUtils.isEmpty(keyword)) {
                onMessage(getString(R.string.search_nothing))
            } else {
                getPresenter<ArticleContract.Presenter>()?.searchArticles(keyword, 1)
            }
        }
    }

    override fun initData() {
    }

    override fun showArticles(list: ArrayList<ArticleBean?>) {
        adapter.setNewData(list.filterNotNull())
    }
}
