/*
 * Fetches the invite data off the main thread. It hands the whole InviteModle to the view, or the
 * error code and message to onRequestError, in both cases only while the view is attached.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface InviteContract {

    interface InviteView : ResultListener {
        fun showInvite(modle: InviteModle)
    }

    class InvitePresenter(private val view: InviteView) : BasePresenter(view) {

        fun loadInvite() {
            ApiRepository.getInvite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        // The cast requires getInvite to emit an InviteModle; any other BaseModle
                        // subtype throws ClassCastException on the main thread before the view is
                        // called.
                        handleInvite(modle as InviteModle)
                    }

                    private fun handleInvite(modle: InviteModle) {
                        if (isViewAttached()) {
                            view.showInvite(modle)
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
