/*
 * Loads the card list once in initData without a presenter and shows it in a RecyclerView through
 * the adapter class from CardFragment. The request runs on the io scheduler and its result is
 * handled on the main thread, where it either replaces the rows or goes to onRequestError.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.CardModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.fragment.CardFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_card_center.*

/**
 * 卡片中心: the cards there are to be had, from getCard.
 */
class CardCenterActivity : BaseActivity() {

    // Built with the activity instance, so it exists before initView attaches it and needs no
    // lateinit.
    private val adapter = CardFragment.CardAdapter()

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_card_center

    override fun initView() {
        setupToolbar(toolbar)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }

    override fun initData() {
        ApiRepository.getCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardModle>() {
                override fun onSuccess(modle: CardModle) {
                    // setNewData replaces every row; the whole list comes in one response, with no
                    // paging.
                    adapter.setNewData(modle.list)
                }

                override fun onError(code: Int, msg: String?) {
                    // Failures pass on the code and message the observer reports, unchanged.
                    onRequestError(code, msg)
                }
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CardCenterActivity::class.java))
        }
    }
}
