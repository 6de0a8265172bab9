/*
 * Wallet detail list driven by PackageContract.PackagePresenter. loadPage records the page and
 * asks the presenter for it, and the presenter answers through showPackages. Both steps share the
 * page field, which lets showPackages decide whether to replace the list (page 1) or append to it.
 * Load-more calls come from the adapter when the user scrolls to the end.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.presenter.contract.PackageContract
import com.jalvinor.presenter.modle.PackageDetalModle
import com.jalvinor.ui.R
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 钱包明细: the wallet's detail rows, one page after another as the list reaches its end.
 */
class WalletActivity : BaseActivity(), PackageContract.PackageView {

    private val adapter = PackageAdapter()
    // The page most recently requested, not the last one received. It starts at 1 and goes up by
    // one per load-more.
    private var page = 1

    override fun createPresenter(): BasePresenter? = PackageContract.PackagePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun initView() {
        setupToolbar(toolbar)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // At the end of the list the next page is asked for, until a page comes back empty
        // (a failed page stops it too).
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadPage(page + 1) }, recyclerview)
    }

    override fun initData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // Set before the request, so showPackages, which receives only the list, can tell the
        // first page from later ones.
        this.page = page
        getPresenter<PackageContract.PackagePresenter>()?.loadPackages(page)
    }

    override fun showPackages(list: List<PackageDetalModle.PackBean>) {
        if (page == 1) adapter.setNewData(list) else adapter.addData(list)
        // loadMoreEnd stops further load-more calls. loadMoreComplete lets the next scroll to the
        // end ask for page + 1; for example, page 2 with rows leads to page 3.
        if (list.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    private class PackageAdapter : BaseQuickAdapter<PackageDetalModle.PackBean, BaseViewHolder>(R.layout.item_wallet_layout, null) {
        override fun convert(helper: BaseViewHolder, item: PackageDetalModle.PackBean) {
            helper.setText(R.id.titleView, item.title)
                    .setText(R.id.moneyView, item.money)
                    .setText(R.id.timeView, item.create_time)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }
}
