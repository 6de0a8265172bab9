/*
 * Shows articles in a two-column grid and uses the fragment arguments to choose which presenter
 * call fills it. initData reads the arguments. When the category id is zero or less it loads at
 * once. It also subscribes to login-status events on RxBus, and onDestroyView disposes that
 * subscription. loadArticles picks a branch from "TYPE": search, the day/week/month lists or
 * contributions, and otherwise it loads by category. The presenter answers through showArticles,
 * which passes the list to the base class. Tapping an item's root layout opens SmallVedioActivity
 * for that item.
 */
package com.jalvinor.ui.vedio

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvinor.base.BaseRecyclerViewFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.contract.ArticleContract
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SmallVedioFragment : BaseRecyclerViewFragment(),ArticleContract.ArticleView{

    private lateinit var mAdapter : SmallVedioAdapter


    /**
     * Read from the arguments in initData. A value of zero or less loads at once there, and a
     * value below zero also skips the category load in loadArticles.
     */
    private var categoryId=0
    private var articleType : Int = 0
    /**
     * Chooses the branch in loadArticles. It is null when the bundle has no "TYPE" key, and then
     * the code falls through to the category load.
     */
    private var type: String?=""
    private var searchKeyword : String?=null
    private var loginStatus: Disposable? = null
    override fun getPresenter(): BasePresenter {
        return createPresenter()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return createAdapter()
    }

    protected fun createAdapter(): SmallVedioAdapter {
        // Sets the base class's layoutManager to a two-column grid as a side effect, before the
        // adapter is returned.
        layoutManager=GridLayoutManager(activity,2)
        mAdapter=SmallVedioAdapter()
        mAdapter.setOnItemChildClickListener{ _, view, position ->
            when(view.id)
            {
                R.id.rootLayout ->{
                   //跳转界面
                   val bean = mAdapter.getItem(position)
                    bean?.apply {
                        // Passes the fragment's current pages value along with the tapped item's
                        // id, cover picture and title.
                        SmallVedioActivity.start(activity!!,pages,this.article_id,this.cover_picture,this.title)
                    }

                }
                else -> {
                }
            }
        }
        return mAdapter
    }

    protected fun createPresenter(): ArticleContract.Presenter {
        return ArticleContract.Presenter(this)
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // Needs the arguments set by newInstance. A missing int key reads as 0, so the type-only
        // newInstance leaves categoryId at 0 and initData loads at once.
        categoryId = arguments!!.getInt("CATEGORYID")
        articleType = arguments!!.getInt("ARTICE_TYPE")
        AppLogger.debug("categordyId ${categoryId}")
        type = arguments?.getString("TYPE")
        if(categoryId<=0)
            loadArticles();
        loginStatus = RxBus.toObservable(LoginStatusBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // Only login status code 99 reloads the list, through onRefresh.
                    if (it.mCode==99)
                    {
                        onRefresh()
                    }
                }


    }

    override fun loadInitialData() {
        onRefresh()
    }

    override fun onPageChanged(page: Int) {
        loadPage(page);
    }

    override fun loadArticles() {

        when (type) {
            "SEARCH" -> {
                // A null or empty keyword shows the search-nothing message and sends no request.
                if(searchKeyword==null || TextUtils.isEmpty(searchKeyword))
                {
                   showMessage(1005,getString(R.string.search_nothing))
                }else
                (currentPresenter() as ArticleContract.Presenter?)?.searchArticles(searchKeyword!!, pages);
                return;
            }
            "day", "week", "month" ->  {
                (currentPresenter() as ArticleContract.Presenter?)?.loadArticlesByType(type!!,pages)
                return;
            }
            "CONTRIBUTE" ->  {
                (currentPresenter() as ArticleContract.Presenter?)?.loadContributeArticles(pages);
                return;
            }
        }
        // Reached only when type matched none of the branches above, for example from the category
        // newInstance, where type is null.
        if(categoryId<0)
            return;
        // A category load passes the page and a fixed 9 to the presenter.
        AppLogger.log("获取文章列表" + categoryId);
        (currentPresenter() as ArticleContract.Presenter?)?.loadArticlesByCategory(categoryId,pages, 9);
    }

    /**
     * Presenter callback that hands the loaded list to the base class through setData.
     */
    override fun showArticles(list: ArrayList<ArticleBean?>) {
        setData(list);
    }

    override fun onDestroyView() {
        // initData subscribes again when the view is made again.
        loginStatus?.dispose()
        super.onDestroyView()

    }
    companion object {
        fun newInstance(categoryId: Int, type: Int): SmallVedioFragment {
            val fragment=SmallVedioFragment();
            val args:Bundle= Bundle();
            args.putInt("CATEGORYID",categoryId)
            args.putInt("ARTICE_TYPE",type);
            fragment.arguments=args ;
            return fragment;
        }

        /**
         * A list chosen by "TYPE" (for example "CONTRIBUTE"); with no category id it loads at once.
         */
        fun newInstance(type: String): SmallVedioFragment {
            val fragment = SmallVedioFragment()
            val args = Bundle()
            args.putString("TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }

}
