/*
 * Presenter for the phone screen: each method sends one LoginRepository request on the io
 * scheduler and handles the answer on the main thread through BaseObserver. It reports to the view
 * only while the view is attached. A sent code starts a 60-second countdown, and a phone login
 * stores the returned token in AppConfig and LoginPrefs and posts a LoginStatusBean on RxBus.
 * Binding only closes the screen.
 */
package com.jalvinor.login.presenter.contract.bind

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.login.presenter.modle.LoginModle
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.presenter.repository.LoginRepository
import com.jalvinor.utils.rx.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BindPhonePresenter(private val view: BindPhoneView) : BasePresenter(view) {

    /**
     * Sends a code to the phone; once sent, the view counts down 60 seconds.
     */
    fun sendCode(phone: String, type: Int) {
        LoginRepository.sendCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            countdown()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            // A null message reaches the view as an empty string.
                            view.onRequestError(code, msg ?: "")
                        }
                    }
                })
    }

    private fun countdown() {
        // intervalRange(0, 60, 0, 1 s) emits 0 to 59, the first at once. The view gets 60, 59, …
        // 1, one a second, then onCountdownEnd when the range completes about 59 s after the
        // start.
        Observable.intervalRange(0, COUNTDOWN_SECONDS, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ticks that arrive after detachView are dropped.
                    if (isViewAttached()) view.onCountdown(COUNTDOWN_SECONDS - it)
                }, {}, {
                    if (isViewAttached()) view.onCountdownEnd()
                })
    }

    fun loginByPhone(phone: String, code: String) {
        LoginRepository.loginByPhone(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LoginModle>() {
                    override fun onSuccess(modle: LoginModle) {
                        // setToken comes first so that getToken on the next line returns this
                        // value rather than the stored one; a missing token is kept as "".
                        AppConfig.setToken(modle.token ?: "")
                        LoginPrefs.saveToken(AppConfig.getToken())
                        // Posted whether or not the view is still attached, so other subscribers
                        // learn of the login.
                        RxBus.post(LoginStatusBean(1))
                        if (isViewAttached()) {
                            view.onCancel()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg ?: "")
                        }
                    }
                })
    }

    /**
     * Binds the phone to the account logged in with WeChat; the view then reports the login.
     */
    fun bindPhone(phone: String, code: String) {
        LoginRepository.bindPhone(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    // Unlike loginByPhone, no token is stored here.
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            view.onCancel()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg ?: "")
                        }
                    }
                })
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 60L
    }
}
