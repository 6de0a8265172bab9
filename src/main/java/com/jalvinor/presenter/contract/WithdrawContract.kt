/*
 * Withdrawal screen contract. loadIncome and loadConfig each fetch one answer and cast it to the
 * expected model before passing it to the view. withdraw wraps its request in onRequestStart and
 * onFinish and shows the outcome in a dialog. Every request runs on the io scheduler and delivers
 * on the main thread.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.IncomeModle
import com.jalvinor.presenter.modle.IncomeResultModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface WithdrawContract {

    interface View : ResultListener {
        fun showMasterId(masterId: String?)
        fun showIncome(modle: IncomeModle)
        fun showTipDialog(msg: String?)
        fun showNoticeDialog(msg: String?)
        fun showConfirmDialog(msg: String?, call: String?, other: String?)
    }

    /**
     * Income, the user's master and the withdrawal itself. Results reach the view only while it is
     * attached.
     */
    class Presenter(private val view: View) : BasePresenter(view) {

        fun loadIncome() {
            ApiRepository.getIncome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            // The cast needs getIncome to emit an IncomeModle; errors go to
                            // onRequestError.
                            view.showIncome(modle as IncomeModle)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        /**
         * Hands the master's id (first_user_id, empty when none is bound) to showMasterId.
         */
        fun loadConfig() {
            ApiRepository.getUserJson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            view.showMasterId((modle as UserJsonModle).first_user_id)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        /**
         * Sends amount, the "可提现" type value and the voucher; the answer's text is shown in a
         * dialog and the income is loaded again.
         */
        fun withdraw(amount: Int, available: Int, voucherId: Int) {
            // This runs without the attachment check, so withdraw has to be called while the view
            // is live.
            view.onRequestStart()
            ApiRepository.getIncomeResult(amount, available, voucherId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            // onFinish pairs with onRequestStart on both paths, so the started
                            // state ends on success and on failure alike.
                            view.onFinish()
                            view.showTipDialog((modle as IncomeResultModle).msg)
                            // Reloads the income so the view shows the balance after the
                            // withdrawal.
                            loadIncome()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onFinish()
                            // A failure shows the server's message in a notice dialog instead of
                            // going to onRequestError, and the code is dropped.
                            view.showNoticeDialog(msg)
                        }
                    }
                })
        }
    }
}
