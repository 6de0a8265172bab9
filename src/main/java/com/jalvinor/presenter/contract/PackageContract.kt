/*
 * Loads the package detail for a given id on the IO scheduler. Back on the main thread, it passes
 * the model's list of PackBean entries to the view, or the error to onRequestError, only while
 * isViewAttached() is true.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.PackageDetalModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface PackageContract {

    interface PackageView : ResultListener {
        fun showPackages(list: List<PackageDetalModle.PackBean>)
    }

    class PackagePresenter(private val view: PackageView) : BasePresenter(view) {

        /**
         * id goes straight to getPackageDetail. Nothing is cached here, so every call issues a new
         * request, even for the same id.
         */
        fun loadPackages(id: Int) {
            ApiRepository.getPackageDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handlePackages(modle as PackageDetalModle)
                    }

                    private fun handlePackages(modle: PackageDetalModle) {
                        if (isViewAttached()) {
                            // Only list is forwarded; the other fields of PackageDetalModle stop
                            // at this point.
                            view.showPackages(modle.list)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg!!)
                        }
                    }
                })
        }
    }
}
