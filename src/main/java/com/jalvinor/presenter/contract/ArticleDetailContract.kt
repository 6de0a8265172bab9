/*
 * Article detail contract. The presenter holds the article id, which must be set before
 * loadDetail. loadDetail starts two independent requests. The detail's success shows the article,
 * sets the collect state and chains the category's recommended list, while a failure of the
 * set-content is ignored. collect and cancelCollect send the same toggle request and report the
 * state they expect after success.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ArticleDetailModle
import com.jalvinor.presenter.modle.ArticleModle
import com.jalvinor.presenter.modle.SetContentModle
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface ArticleDetailContract {

    interface View : ResultListener {
        fun setCollected(collected: Boolean)
        fun setArticleList(list: MutableList<ArticleBean>)
        fun showArticleDetail(bean: ArticleDetailModle.ArticleDetailBean?)
        fun showSetContent(model: SetContentModle?)
    }

    class Presenter(private val view: View) : BasePresenter(view) {

        private var money: String = ""
        /**
         * Starts at 0, so if setArticleId has not run, loadDetail asks for article 0.
         */
        private var articleId: Int = 0

        fun setMoney(money: String) {
            this.money = money
        }

        fun setArticleId(articleId: Int) {
            this.articleId = articleId
        }

        /**
         * Loads the article set by setArticleId, then the floating set-content.
         */
        fun loadDetail() {
            ApiRepository.getArticleDetail(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArticleDetailModle>() {
                    override fun onSuccess(modle: ArticleDetailModle) {
                        if (isViewAttached()) {
                            view.showArticleDetail(modle.data)
                            // is_collect 1 gives true; any other value, or a missing data, gives
                            // false.
                            view.setCollected(modle.data?.is_collect == 1)
                        }
                        // This runs even when the view is detached, since loadRecommend checks
                        // attachment only when its answer arrives.
                        modle.data?.let { loadRecommend(it.category_id) }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
            ApiRepository.getSetContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SetContentModle>() {
                    override fun onSuccess(modle: SetContentModle) {
                        if (isViewAttached()) {
                            view.showSetContent(modle)
                        }
                    }

                    // A failure leaves the set-content unshown and reports nothing to the view.
                    override fun onError(code: Int, msg: String?) {
                    }
                })
        }

        /**
         * The recommended list is the first page of the article's category; an empty page leaves
         * the recommendations hidden.
         */
        private fun loadRecommend(categoryId: Int) {
            ApiRepository.getArticlesByCategory(categoryId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArticleModle>() {
                    override fun onSuccess(modle: ArticleModle) {
                        // Null entries are dropped first, so a page holding only nulls counts as
                        // empty.
                        val list = modle.data.filterNotNull().toMutableList()
                        if (isViewAttached() && list.isNotEmpty()) {
                            view.setArticleList(list)
                        }
                    }

                    // Errors are dropped, and the recommendations stay as they were.
                    override fun onError(code: Int, msg: String?) {
                    }
                })
        }

        /**
         * The server's collect request toggles the article, so collect and cancelCollect send the
         * same request and differ in the state they report.
         */
        fun collect(articleId: Int) {
            toggleCollect(articleId, true)
        }

        fun cancelCollect(articleId: Int) {
            toggleCollect(articleId, false)
        }

        /**
         * collected is what the view is told after success, not a value read from the answer;
         * collect(7) reports true and cancelCollect(7) reports false.
         */
        private fun toggleCollect(articleId: Int, collected: Boolean) {
            ApiRepository.collectArticle(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            view.setCollected(collected)
                            // The server's message for the toggle is shown as well.
                            view.onMessage(modle.msg)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }
    }
}
