package com.jalvinor.ui.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.ApprenticeModle
import com.jalvinor.presenter.modle.bean.ApprenticeBean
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
    private val items = ArrayList<ApprenticeBean>()
    private var page = 1
    private var loading = false
    private var hasMore = true

    override fun getLayoutId(): Int = R.layout.fragment_apprentice

    override fun createPresenter(): BasePresenter? = null

    override fun initView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the end of the list the next page is asked for, until a page comes back empty
                // (a failed page stops it too).
                if (!loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadPage(page + 1)
                }
            }
        })
    }

    override fun initData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        loading = true
        ApiRepository.getApprentices(page, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ApprenticeModle>() {
                override fun onSuccess(modle: ApprenticeModle) {
                    loading = false
                    val list = modle.list ?: emptyList()
                    hasMore = list.isNotEmpty()
                    items.addAll(list)
                    adapter.setNewData(items)
                }

                override fun onError(code: Int, msg: String?) {
                    onError2(code, msg)
                }
            })
    }

    companion object {
        fun newInstance(): ApprenticeFragment {
            return ApprenticeFragment()
        }
    }
}
