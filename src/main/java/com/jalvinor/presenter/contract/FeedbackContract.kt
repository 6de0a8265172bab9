/*
 * Sends user feedback through ApiRepository.submitFeedback with the token stored in LoginPrefs. On
 * success it shows the server's msg field; on failure it routes the error code and message to
 * onRequestError, each only while the view is attached.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface FeedbackContract {

    interface FeedbackView : ResultListener {
        fun showMessage(message: String?)
    }

    class FeedbackPresenter(private val view: FeedbackView) : BasePresenter(view) {

        fun sendFeedback(content: String) {
            // The first argument is always an empty string, so only content and the token vary
            // between calls. The token is read at call time, so a later login change affects the
            // next submission.
            ApiRepository.submitFeedback("", content, LoginPrefs.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            view.showMessage(modle.msg)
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
