/*
 * Mini-app tab listing activities from ApiRepository.getAdActivities in ActivityAdapter. The first
 * load happens in lazyLoad. initData subscribes to LoginStatusBean events on RxBus, and code 99
 * runs the same loadActivities again. The subscription is kept in refreshDisposable and disposed
 * in onDestroy. Every load replaces the whole list on the main thread.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.ActivityAdapter
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Mini-app tab: the list of activities from the second ad config.
 */
class MiniAppFragment : BaseFragment() {
    companion object {
        fun create(): MiniAppFragment {
            return MiniAppFragment()
        }
    }

    private val adapter = ActivityAdapter()
    /**
     * Holds the RxBus subscription from initData so onDestroy can end it. Without that, bus events
     * would keep calling loadActivities after the fragment is gone.
     */
    private var refreshDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_miniapp
    }

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun initView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.miniappRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // Re-tapping the selected mini-app tab posts code 99, which reloads the list.
        refreshDisposable = RxBus.toObservable(LoginStatusBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Other codes on the same bus, such as the 3 posted on logout, are ignored
                    // here.
                    if (it.mCode == 99) {
                        loadActivities()
                    }
                }
    }

    override fun lazyLoad() {
        loadActivities()
    }

    private fun loadActivities() {
        ApiRepository.getAdActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        // The response arrives typed as BaseModle and is cast to AdConfigModle to
                        // reach its list.
                        adapter.setNewData((modle as AdConfigModle).list)
                    }

                    override fun onError(code: Int, msg: String?) {
                        onRequestError(code, msg)
                    }
                })
    }

    override fun onDestroy() {
        refreshDisposable?.dispose()
        super.onDestroy()
    }
}
