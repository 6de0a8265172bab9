package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ContestModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_event.*

/**
 * The contest activity (转发排行赛 and the like): its title and rules from getContest.
 */
class ContestActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_event

    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {
        ApiRepository.getContest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ContestModle>() {
                override fun onSuccess(modle: ContestModle) {
                    titleView.text = modle.title
                    webView.loadDataWithBaseURL(null, modle.content ?: "", "text/html", "utf-8", null)
                }

                override fun onError(code: Int, msg: String?) {
                    onError2(code, msg)
                }
            })
    }

    companion object ContestLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ContestActivity::class.java))
        }
    }
}
