/*
 * Hosts SmallVedioFragment for the contributed list and adds a publish button. Each tap requests
 * getPublish on the io scheduler and, on the main thread, opens UploadWebActivity with the url
 * from the reply; failures go to onRequestError. The activity loads nothing itself, which is why
 * initData is empty.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.PublishModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.vedio.SmallVedioFragment
import com.jalvinor.ui.web.UploadWebActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_contribute.*

/**
 * The user's contributed articles, and a button that opens the publish page the server gives.
 */
class ContributeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ContributeActivity::class.java))
        }
    }

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contribute
    }

    override fun initView() {
        setupToolbar(toolbar)
        // replace swaps whatever sits in fragmentLayout for a new SmallVedioFragment built with
        // the "CONTRIBUTE" key; what the key selects is decided inside that fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentLayout, SmallVedioFragment.newInstance("CONTRIBUTE"))
            .commit()
        publishView.setOnClickListener {
            // Nothing is fetched until a tap, and the url is requested anew on every tap rather
            // than kept.
            ApiRepository.getPublish()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PublishModle>() {
                    override fun onSuccess(modle: PublishModle) {
                        // this@ContributeActivity is required because a plain this inside the
                        // object means the BaseObserver.
                        UploadWebActivity.start(this@ContributeActivity, modle.url)
                    }

                    override fun onError(code: Int, msg: String?) {
                        onRequestError(code, msg)
                    }
                })
        }
    }

    override fun initData() {
    }
}
