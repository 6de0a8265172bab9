package com.jalvinor.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.TransmitModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_event.*

/**
 * The forwarding activity: its title and rules from getTransmit.
 */
class TransmitActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_event

    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {
        ApiRepository.getTransmit()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TransmitModle>() {
                override fun onSuccess(modle: TransmitModle) {
                    titleView.text = modle.title
                    webView.loadDataWithBaseURL(null, modle.content ?: "", "text/html", "utf-8", null)
                }

                override fun onError(code: Int, msg: String?) {
                    onError2(code, msg)
                }
            })
    }

    companion object TransmitLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TransmitActivity::class.java))
        }
    }
}
