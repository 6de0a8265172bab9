/*
 * Article-list contract. The view takes pages of articles. The presenter turns each kind of list
 * query (category, search word, type or contributions) into an ApiRepository request and runs it
 * through one shared load path. Results and errors arrive on the main thread and reach the view
 * only while it is attached.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ArticleModle
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface ArticleContract {

    interface ArticleView : ResultListener {
        fun showArticles(list: ArrayList<ArticleBean?>)
    }

    /**
     * Every list request hands its page of articles to the view while it is attached.
     */
    class Presenter(private val view: ArticleView) : BasePresenter(view) {

        /**
         * The server pages by its own size, so size is not sent.
         */
        fun loadArticlesByCategory(catId: Int, page: Int, size: Int) {
            // For example, loadArticlesByCategory(5, 2, 20) requests page 2 of category 5, and the
            // 20 is dropped.
            load(ApiRepository.getArticlesByCategory(catId, page))
        }

        fun searchArticles(word: String, page: Int) {
            load(ApiRepository.searchArticles(word, page))
        }

        /**
         * type is "day", "week" or "month".
         */
        fun loadArticlesByType(type: String, page: Int) {
            load(ApiRepository.getArticlesByType(type, page))
        }

        fun loadContributeArticles(page: Int) {
            load(ApiRepository.getArticlesByPage(page))
        }

        /**
         * Runs the request on the io scheduler, delivers on the main thread, and passes data on as
         * it is, null entries included.
         */
        private fun load(observable: Observable<ArticleModle>) {
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArticleModle>() {
                    override fun onSuccess(modle: ArticleModle) {
                        if (isViewAttached()) {
                            view.showArticles(modle.data)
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
