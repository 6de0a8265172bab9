/*
 * Fetches three server responses on the IO scheduler and delivers the results on the Android main
 * thread to an AuditView. loadAudit copies non-empty text values from the response into AppConfig
 * and then reports two flags to the view. If loadAudit fails, it reports both flags as false.
 * loadBooks passes on either the books model or the error. loadTitle keeps per-instance state so
 * that at most one title request starts in each eight-hour window. Every view call is guarded by
 * isViewAttached(), so a result that arrives while that check is false is dropped.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.AuditModle
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.utils.log.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface AuditContract {

    interface AuditView : ResultListener {
        fun showAudit(isAudit: Boolean, isTab: Boolean)
        fun showBooks(modle: BooksModle?)
        fun showTitle(modle: TitleModle?)
    }

    class AuditPresenter(private val view: AuditView) : BasePresenter(view) {

        /**
         * Epoch milliseconds at which loadTitle last started a request. The value 0 means no
         * request has started yet, which lets the first call through.
         */
        private var lastTitleFetch = 0L
        private var intervalHours = 8L

        fun loadAudit() {
            ApiRepository.getAudit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        // The cast requires getAudit to emit an AuditModle. Any other BaseModle
                        // subtype throws ClassCastException inside this callback.
                        handleAudit(modle as AuditModle)
                    }

                    private fun handleAudit(modle: AuditModle) {
                        // to_lead is stored every time, while the text fields below are written
                        // only when present.
                        AppConfig.setToLead(modle.to_lead)
                        // A null or empty string leaves the value AppConfig already holds
                        // untouched, so a partial response keeps the earlier settings.
                        if (modle.miniapp_gh != null && modle.miniapp_gh != "") {
                            AppConfig.setMiniappGh(modle.miniapp_gh ?: AppConfig.getDefaultMiniappGh())
                        }
                        if (modle.tab1_text != null && modle.tab1_text != "") {
                            AppConfig.setTab1Text(modle.tab1_text ?: AppConfig.getDefaultTab1Text())
                        }
                        if (modle.tab2_text != null && modle.tab2_text != "") {
                            AppConfig.setTab2Text(modle.tab2_text ?: AppConfig.getDefaultTab2Text())
                        }
                        if (modle.tab3_text != null && modle.tab3_text != "") {
                            AppConfig.setTab3Text(modle.tab3_text ?: AppConfig.getDefaultTab3Text())
                        }
                        if (modle.tab4_text != null && modle.tab4_text != "") {
                            AppConfig.setTab4Text(modle.tab4_text ?: AppConfig.getDefaultTab4Text())
                        }
                        if (modle.tab5_text != null && modle.tab5_text != "") {
                            AppConfig.setTab5Text(modle.tab5_text ?: AppConfig.getDefaultTab5Text())
                        }
                        // Only the exact value 1 counts as true. Null, 0 or any other number gives
                        // false; for example, audit_type 2 gives isAudit false.
                        if (isViewAttached()) {
                            view.showAudit(
                                modle.audit_type != null && modle.audit_type == 1,
                                modle.miniapp_tab_switch != null && modle.miniapp_tab_switch == 1
                            )
                        }
                    }

                    // A failure shows the same result as a response where neither value equals 1.
                    // AppConfig is left unchanged, and the message is logged whether or not the
                    // view is attached.
                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.showAudit(false, false)
                        }
                        AppLogger.log("error -> $msg")
                    }
                })
        }

        fun loadBooks() {
            ApiRepository.getBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleBooks(modle as BooksModle)
                    }

                    private fun handleBooks(modle: BooksModle) {
                        AppLogger.log("0 ：" + modle.content1)
                        if (isViewAttached()) {
                            view.showBooks(modle)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        fun loadTitle() {
            val now = System.currentTimeMillis()
            // Skip the request while the last fetch is younger than intervalHours
            if (lastTitleFetch > 0) {
                val elapsedMs = now - lastTitleFetch
                // Eight hours is 8 * 60 * 60 * 1000 = 28,800,000 ms, computed in Long. A call 2
                // hours after the last one has elapsedMs 7,200,000 and returns early.
                val thresholdMs = intervalHours * 60 * 60 * 1000
                if (elapsedMs < thresholdMs) {
                    return
                }
            }
            // The timestamp is set before the request is sent. So the window starts even if the
            // request fails, and a second call made while the first is still in flight is also
            // skipped.
            lastTitleFetch = now

            ApiRepository.getTitle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleTitle(modle as TitleModle)
                    }

                    private fun handleTitle(modle: TitleModle) {
                        if (isViewAttached()) {
                            view.showTitle(modle)
                        }
                    }

                    // Errors produce no view callback. lastTitleFetch stays set, so the next
                    // request waits until the interval has passed.
                    override fun onError(code: Int, msg: String?) {
                    }
                })
        }
    }
}
