/*
 * Requests the seniority data for a type string and passes the whole SeniorityModle to the view,
 * or the error code and message to onRequestError. Both calls are skipped while isViewAttached()
 * is false. The request runs on the IO scheduler, and results are observed on the main thread.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.SeniorityModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface SeniorityContract {

    interface SeniorityView : ResultListener {
        fun showSeniority(modle: SeniorityModle)
    }

    class SeniorityPresenter(private val view: SeniorityView) : BasePresenter(view) {

        fun loadSeniority(type: String) {
            // type is forwarded unchanged. The presenter holds no state, so repeated calls each
            // start a separate request, and their results may arrive in any order.
            ApiRepository.getSeniority(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleSeniority(modle as SeniorityModle)
                    }

                    private fun handleSeniority(modle: SeniorityModle) {
                        if (isViewAttached())
                            view.showSeniority(modle)
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached())
                            view.onRequestError(code, msg!!)
                    }
                })
        }
    }
}
