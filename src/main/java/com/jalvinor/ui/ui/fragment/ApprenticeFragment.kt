/*
 * Apprentice list tab that pages through ApiRepository.getApprentices directly, without a
 * presenter. loadPage stores the page number and requests it with a second argument of 0. Each
 * answer is appended to ApprenticeAdapter, and load-more at the end of the list requests page + 1.
 * Requests run on the io scheduler and answer on the main thread, and errors go to onRequestError.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ApprenticeModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.ApprenticeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的徒弟: the apprentices in ApprenticeAdapter, one page after another as the list reaches its end.
 */
class ApprenticeFragment : BaseFragment() {

    private val adapter = ApprenticeAdapter()
    /**
     * The page last requested; load-more reads it to get the next one, e.g. 1, then 2, then 3.
     */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.fragment_apprentice

    override fun createPresenter(): BasePresenter? = null

    override fun initView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // At the end of the list the next page is asked for, until a page comes back empty
        // (a failed page stops it too).
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadPage(page + 1) }, recyclerView)
    }

    override fun initData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        ApiRepository.getApprentices(page, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ApprenticeModle>() {
                override fun onSuccess(modle: ApprenticeModle) {
                    // A missing list counts as empty, which ends loading more.
                    val list = modle.list ?: emptyList()
                    // Every page, page 1 included, is appended with addData rather than replacing
                    // the data.
                    adapter.addData(list)
                    if (list.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    companion object {
        fun newInstance(): ApprenticeFragment {
            return ApprenticeFragment()
        }
    }
}
