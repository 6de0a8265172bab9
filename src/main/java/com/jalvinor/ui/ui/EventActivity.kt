/*
 * Base for screens that fetch one model and show a title plus an HTML body. A subclass passes two
 * lambdas to the constructor: load builds the request and titleAndContent picks the title and HTML
 * out of the reply, as the transmit and progress screens do with it.title to it.content. initData
 * subscribes on the io scheduler, handles the reply on the main thread and passes failures to
 * onRequestError.
 */
package com.jalvinor.ui.ui

import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.ui.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_event.*

/**
 * One activity's screen (contest, progress activation, transmit): its title and rules (HTML) from the server.
 */
abstract class EventActivity<M : BaseModle>(private val load: () -> Observable<M>,
                                             private val titleAndContent: (M) -> Pair<String?, String?>) : BaseActivity() {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_event

    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {
        // load is invoked only here, so each initData call sends a fresh request.
        load()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<M>() {
                override fun onSuccess(modle: M) {
                    // The pair is split in order: first is the title, second the HTML body.
                    val (title, content) = titleAndContent(modle)
                    titleView.text = title
                    // Null content loads as an empty page; with a null base URL the page's origin
                    // is about:blank.
                    webView.loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }
}
