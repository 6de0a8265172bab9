/*
 * Loads two independent resources for a home screen: the article types for a given type value, and
 * the user JSON. Both requests run on the IO scheduler and report on the main thread. Each result
 * or error reaches the view only while isViewAttached() is true. The presenter keeps no state
 * between calls, so calls can repeat or overlap, and refresh simply reissues the user request.
 */
package com.jalvinor.presenter.contract

import android.annotation.SuppressLint
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface HomeContract {

    interface HomeView : ResultListener {
        fun showUserJson(modle: UserJsonModle)
        fun showArticleTypes(list: MutableList<ArticleTypeModle.DataBean>)
    }

    class HomePresenter(private val view: HomeView) : BasePresenter(view) {

        /**
         * type is passed unchanged to getArticleType. The model's data list goes to the view
         * without any null or empty check here.
         */
        fun loadArticleTypes(type: Int) {
            ApiRepository.getArticleType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleArticleTypes(modle as ArticleTypeModle)
                    }

                    private fun handleArticleTypes(modle: ArticleTypeModle) {
                        if (isViewAttached())
                            view.showArticleTypes(modle.data)
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        /**
         * Only the user JSON is reloaded; refresh does not fetch the article types again.
         */
        fun refresh() {
            loadUserJson()
        }

        @SuppressLint("CheckResult")
        fun loadUserJson() {
            ApiRepository.getUserJson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        // The cast requires getUserJson to emit a UserJsonModle; any other subtype
                        // throws ClassCastException in this callback.
                        handleUserJson(modle as UserJsonModle)
                    }

                    private fun handleUserJson(modle: UserJsonModle) {
                        if (isViewAttached()) {
                            view.showUserJson(modle)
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
