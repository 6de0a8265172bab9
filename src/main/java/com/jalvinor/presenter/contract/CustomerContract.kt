/*
 * Requests customer-contact data off the main thread. When the view is attached, it calls onFinish
 * and then passes five CustomerModle fields to showCustomer; errors go to onRequestError.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.CustomerModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface CustomerContract {

    interface CustomerView : ResultListener {
        fun showCustomer(nickName: String?, contact: String?, wechatName: String?, wechatType: Int, qrPath: String?)
    }

    class CustomerPresenter(private val view: CustomerView) : BasePresenter(view) {

        fun loadCustomer() {
            ApiRepository.getCustomer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleCustomer(modle as CustomerModle)
                    }

                    private fun handleCustomer(modle: CustomerModle) {
                        if (isViewAttached()) {
                            view.onFinish()
                            // Fields map to parameters by position: key to nickName, wechat to
                            // contact, qqsw to wechatName, qqtype to wechatType and wechat_url to
                            // qrPath. Reordering either list changes what the view shows.
                            view.showCustomer(modle.key, modle.wechat, modle.qqsw, modle.qqtype, modle.wechat_url)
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
