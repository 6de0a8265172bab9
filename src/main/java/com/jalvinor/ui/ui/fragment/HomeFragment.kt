package com.jalvinor.ui.ui.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.contract.HomeContract
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.ui.R
import com.jalvinor.ui.vedio.SmallVedioFragment
import com.jalvinor.ui.view.WithDrawScrollTextView
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Home tab: one article list per article type, under the ticker of recent withdrawals.
 */
class HomeFragment : BaseFragment(), HomeContract.HomeView {
    companion object {
        /**
         * Article type sent with the type request and handed to each list.
         */
        private const val ARTICLE_TYPE = 1

        fun create(): HomeFragment {
            return HomeFragment()
        }
    }

    private lateinit var rootView: View
    private var refreshDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun createPresenter(): BasePresenter {
        return HomeContract.HomePresenter(this)
    }

    override fun initView(view: View) {
        rootView = view
        rootView.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(rootView.findViewById<ViewPager>(R.id.homeViewPager))
    }

    override fun initData() {
        // Re-tapping the selected home tab posts code 99: the lists reload themselves, and the
        // ticker's withdrawals are fetched again here.
        refreshDisposable = RxBus.toObservable(LoginStatusBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.mCode == 99) {
                        (getPresenter() as HomeContract.HomePresenter?)?.refresh()
                    }
                }
    }

    override fun lazyLoad() {
        (getPresenter() as HomeContract.HomePresenter?)?.loadArticleTypes(ARTICLE_TYPE)
        (getPresenter() as HomeContract.HomePresenter?)?.loadUserJson()
    }

    override fun showArticleTypes(list: MutableList<ArticleTypeModle.DataBean>) {
        rootView.findViewById<ViewPager>(R.id.homeViewPager).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int) = SmallVedioFragment.newInstance(list[position].id, ARTICLE_TYPE)
            override fun getCount() = list.size
            override fun getPageTitle(position: Int) = list[position].name
        }
    }

    override fun showUserJson(modle: UserJsonModle) {
        val deposit = modle.deposit ?: return
        // The ticker's last slot holds a copy of the first entry; it appends that copy only to longer lists.
        if (deposit.size == 1) deposit.add(deposit[0])
        val scrollTextView = rootView.findViewById<WithDrawScrollTextView>(R.id.withDrawScrollTextView)
        scrollTextView.mList = deposit
        scrollTextView.startScroll()
    }

    override fun onDestroy() {
        refreshDisposable?.dispose()
        super.onDestroy()
    }
}
