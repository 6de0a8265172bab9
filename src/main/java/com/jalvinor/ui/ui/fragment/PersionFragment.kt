/*
 * Builds the profile tab: it wires tap targets that open other screens, shows the user's figures,
 * and fills an ad area from server config. initView must run first, because it stores the root
 * view in mView, which every other method reads. lazyLoad and onRefresh ask the ProfileContract
 * presenter for user data and ad config when the user is logged in; otherwise they clear the
 * figures. The presenter then calls back into showProfile, showAdConfig and showInform, which
 * write into the views. The login check, the presenter casts and the activity casts are repeated
 * in each handler rather than shared.
 */
package com.jalvinor.ui.ui.fragment

import android.annotation.SuppressLint
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youth.banner.Banner
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.base.view.AutoPollRecyclerView
import com.jalvinor.base.view.RunningTextView
import com.jalvinor.base.view.RunningTextView2
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.presenter.contract.ProfileContract
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.ui.AdNavigator
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.jalvinor.ui.ui.ApprenticeListActivity
import com.jalvinor.ui.ui.ArticleSearchActivity
import com.jalvinor.ui.ui.ColloctListActivity
import com.jalvinor.ui.ui.ContributeActivity
import com.jalvinor.ui.ui.CustomerActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.SettingActivity
import com.jalvinor.ui.ui.TeacherActivity
import com.jalvinor.ui.ui.UserInfoActivity
import com.jalvinor.ui.ui.WalletActivity
import com.jalvinor.ui.ui.WithDrawActivity
import com.jalvinor.ui.ui.adapter.IndexUrlAdapter
import com.jalvinor.ui.view.GlideImageLoader
import com.jalvinor.utils.helper.ActivityHelper

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout and as the view half of
 * ProfileContract, so the presenter it creates in createPresenter talks back to this instance.
 */
class PersionFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ProfileContract.ProfileView {

    companion object {
        /**
         * 创建一个 [PersionFragment] 实例
         */
        fun newInstance(): PersionFragment {
            return PersionFragment()
        }
    }

    /**
     * Null until initView creates it; showAdConfig uses a safe call, so list data arriving before
     * then is dropped.
     */
    private var adapter: IndexUrlAdapter? = null
    /**
     * View.
     */
    private lateinit var mView: View

    override fun getLayoutId(): Int =
        R.layout.fragment_persion

    /**
     * Passed only to LoginHelper.login from the alert icon; after a successful login it requests
     * the same two loads as lazyLoad and onRefresh, so the screen fills without a manual refresh.
     * Cancelling does nothing.
     */
    private val loginListener = object : LoginCallback {
        override fun onLoginSucceed() {
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadUserJson()
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadAdConfig()
        }

        override fun onLoginCancel() {

        }
    }

    override fun initView(view: View) {
        mView = view
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setOnRefreshListener(this)
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setColorSchemeResources(R.color.colorAccent) // 设置刷新动画颜色
        mView.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader()) // 设置轮播图片加载库
        adapter = IndexUrlAdapter() // 初始化列表的Adapter
        // The list never scrolls vertically on its own, and with nested scrolling disabled below,
        // drags are left to the enclosing layout, so the list moves with the rest of the page.
        view.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerview).setNestedScrollingEnabled(false)
        view.findViewById<RecyclerView>(R.id.recyclerview).isFocusable = false
        view.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Each handler follows the same pattern: LoginHelper.checkLogin decides, and the target
        // screen starts only when it returns true. activity!! throws if the fragment has been
        // detached when the tap arrives.
        mView.findViewById<LinearLayout>(R.id.setting_opera_1).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WithDrawActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.setting_opera_2).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WalletActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.setting_opera_3).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WalletActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.setting_opera_4).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                ApprenticeListActivity.start(activity!!)
            }
        }


        mView.findViewById<LinearLayout>(R.id.setting_opera_5).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                CustomerActivity.start(activity!!)
            }
        }

        mView.findViewById<TextView>(R.id.set_invite_view).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                InviteActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.setting_opera_6).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                CustomerActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.setting_opera_8).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                ColloctListActivity.start(activity!!)
            }
        }

        mView.findViewById<ImageView>(R.id.setImageView).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                SettingActivity.start(activity!!)
            }
        }

        mView.findViewById<RunningTextView>(R.id.balanceView).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WithDrawActivity.start(activity!!)
            }
        }

        // The target depends on the text that showProfile wrote into this view: if the master text
        // contains the fixed escaped string, TeacherActivity opens, otherwise UserInfoActivity.
        // Before showProfile runs, the text is whatever the layout provides.
        mView.findViewById<TextView>(R.id.masterTextView).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                val masterTextView = mView.findViewById<TextView>(R.id.masterTextView)
                if (masterTextView.text.toString().contains("\u65e0\u5e08\u5085")) {
                    TeacherActivity.start(activity!!)
                } else {
                    UserInfoActivity.start(activity!!)
                }
            }
        }

        mView.findViewById<LinearLayout>(R.id.userLayout).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                UserInfoActivity.start(activity!!)
            }
        }

        mView.findViewById<LinearLayout>(R.id.countInvietView).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                ApprenticeListActivity.start(activity!!)
            }
        }

        // No login check here; the cast assumes the host is MainActivity and throws
        // ClassCastException otherwise. Tab index 0 is selected.
        mView.findViewById<ImageView>(R.id.hiImageView).setOnClickListener {
            (activity as MainActivity).selectTab(0)
        }

        // Opens the invite screen without the login check that set_invite_view uses.
        mView.findViewById<ImageView>(R.id.h2ImageView).setOnClickListener {
            InviteActivity.start(activity!!)
        }

        mView.findViewById<LinearLayout>(R.id.dayEarningLayout).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WalletActivity.start(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.mLayout).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                WalletActivity.start(activity!!)
            }
        }
        // A View keeps a single click listener, so this registration replaces the one set earlier
        // on countInvietView; both open the apprentice list.
        mView.findViewById<LinearLayout>(R.id.countInvietView).setOnClickListener {
            if (LoginHelper.instance.checkLogin(activity!!)) {
                ApprenticeListActivity.start(activity!!)
            }
        }

        // Uses login with loginListener instead of checkLogin. The announcement shows only when
        // login returns true, and the listener reloads the profile once a login completes.
        mView.findViewById<ImageView>(R.id.alertImageView).setOnClickListener {
            if (LoginHelper.instance.login(activity!!, loginListener)) {
                (activity as MainActivity).showAnnouncement()
            }
        }
        mView.findViewById<ImageView>(R.id.searchImageView).setOnClickListener {
            ArticleSearchActivity.start(activity!!)
        }
        // The balance figure uses the shared typeface from AppConfig.
        val view = mView.findViewById<RunningTextView>(R.id.balanceView)
        view.typeface = AppConfig.typeface
        // Only mode 0 shows setting_opera_7 and gives it a handler; in any other mode it is hidden
        // and has no listener.
        if (AppConfig.mode == 0) {
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).setOnClickListener {
                if (LoginHelper.instance.checkLogin(activity!!)) {
                    ContributeActivity.start(activity!!)
                }
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).visibility = View.GONE
        }
    }

    /**
     * Stops the auto-polling list when the fragment is destroyed. This relies on mView having been
     * set, so initView must have run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView) != null) {
            mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView).stop()
        }
    }

    /**
     * 实现 [ProfileContract.ProfileView] 中的方法，展示页面配置
     *
     * @param modle
     */
    override fun showAdConfig(modle: AdConfigModle?) {
        // A null config hides both ad areas and stops here.
        if (modle == null) {
            mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            mView.findViewById<Banner>(R.id.banner).visibility = View.GONE
            return
        }
        val list = modle.list

        // type 为 1 时为轮播图 - banner，否则为链接列表 - recyclerview
        if (modle.type == 1) { // 轮播图
            if (list != null && !list.isEmpty()) {
                mView.findViewById<Banner>(R.id.banner).visibility = View.VISIBLE
                val titles = ArrayList<String>()
                for (bean in list) {
                    titles.add(bean.title!!)
                }
                mView.findViewById<Banner>(R.id.banner).setImages(titles)
                mView.findViewById<Banner>(R.id.banner).start()
                mView.findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
                    val bean = list[position]
                    AdNavigator.openAd(activity!!, bean)
                }
            } else {
                mView.findViewById<Banner>(R.id.banner).visibility = View.GONE
            }
        } else {
            // List path: the RecyclerView is visible only for a non-empty list, but setNewData
            // still receives the list even when it is null or empty. The banner's visibility is
            // left as it was.
            if (list != null && !list.isEmpty()) {
                mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            } else {
                mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            }
            adapter?.setNewData(modle.list)
        }
    }

    /**
     * getPresenter results are cast to a nullable ProfilePresenter and called with safe calls
     * throughout, so no request is made while it is null.
     */
    override fun createPresenter(): ProfileContract.ProfilePresenter {
        return ProfileContract.ProfilePresenter(this)
    }


    /**
     * Requests the notice text; the presenter's reply arrives in showInform.
     */
    override fun initData() {
        (getPresenter() as ProfileContract.ProfilePresenter?)?.loadInform()
    }

    /**
     * Runs on lazy load. Any exception from hiding MainActivity's dialog is swallowed, including
     * the cast failure when the host is another activity. Logged-in users get a profile and ad
     * request; logged-out users get the list hidden and zeroed figures.
     */
    override fun lazyLoad() {
        ActivityHelper.init(activity!!)
        try {
            (activity as MainActivity).getDialog()?.visibility = View.GONE
        } catch (e: Exception) {

        }

        if (LoginHelper.instance.isLogin) {
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadUserJson()
            // 请求配置
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadAdConfig()
        } else {
            mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            resetBalanceViews()
        }
    }

    /**
     * 刷新接口，实现了 [SwipeRefreshLayout.OnRefreshListener] 的接口
     */
    override fun onRefresh() {
        // While logged in, the spinner is cleared only when showProfile runs; showAdConfig does
        // not clear it. While logged out, no request is made, so the spinner is stopped here at
        // once.
        if (LoginHelper.instance.isLogin) {
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadUserJson()
            // 请求配置
            (getPresenter() as ProfileContract.ProfilePresenter?)?.loadAdConfig()
        } else {
            mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = false
        }
    }


    /**
     * The selected state is set along with the text; TextViews that use marquee ellipsizing scroll
     * only while selected.
     */
    override fun showInform(inform: String?) {
        mView.findViewById<TextView>(R.id.alertView).isSelected = true
        mView.findViewById<TextView>(R.id.alertView).text = inform
    }

    /******************************************* 以下为接口回调 */
    /**
     * ProfileContract View接口实现
     *
     * @param nickname
     * @param phone
     * @param userId
     * @param master
     * @param avatar
     * @param balance
     */
    @SuppressLint("SetTextI18n")
    override fun showProfile(
        phone: String,
        nickname: String?,
        userId: String,
        master: String,
        avatar: String?,
        balance: String,
        totalEarning: String,
        dayEarning: String,
        count_invite: String,
        availableBalance: String,
        describeZs: String,
        describeYk: String,
        describeTs: String,
        describeFc: String
    ) {
        // Undoes resetBalanceViews: the spinner stops and the login layout and avatar become
        // visible again.
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = false
        mView.findViewById<LinearLayout>(R.id.loginLayout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.headerImageView).visibility = View.VISIBLE
        // The id, phone and avatar are kept in UserHelper for use outside this screen.
        UserHelper.instance.userId = userId
        UserHelper.instance.userPhone = phone
        UserHelper.instance.userAvatar = avatar
        val idTextView = mView.findViewById<TextView>(R.id.idTextView)
        idTextView.text = "ID: $userId"
        val masterView = mView.findViewById<TextView>(R.id.masterTextView)
        masterView.text = master
        val headerImageView = mView.findViewById<ImageView>(R.id.headerImageView)
        ImageLoader2.loadCircleImage(
            context,
            avatar,
            headerImageView
        )
        //balance
        val balanceView = mView.findViewById<RunningTextView>(R.id.balanceView)
        balanceView.runTo(balance.toDouble())
        val totalEarningView = mView.findViewById<RunningTextView>(R.id.totalEarningView)
        totalEarningView.runTo(totalEarning.toDouble())
        val dayEarningView = mView.findViewById<RunningTextView>(R.id.dayEarningView)
        dayEarningView.runTo(dayEarning.toDouble())
        val masterAllView = mView.findViewById<RunningTextView2>(R.id.masterAllView)
        // The invite count is parsed as a double as well, so "7" becomes 7.0 before runCountTo
        // receives it.
        masterAllView.runCountTo(count_invite.toDouble())
        val pmTextView = mView.findViewById<TextView>(R.id.phoneView)
        pmTextView.text = phone
    }


    /**
     * The logged-out state: figures are written as plain text instead of through runTo, and the
     * login layout and avatar are hidden. showProfile reverses all of this.
     */
    fun resetBalanceViews() {
        val balanceView = mView.findViewById<RunningTextView>(R.id.balanceView)
        balanceView.text = "0.0"
        val totalEarningView = mView.findViewById<RunningTextView>(R.id.totalEarningView)
        totalEarningView.text = "0.0"
        val dayEarningView = mView.findViewById<RunningTextView>(R.id.dayEarningView)
        dayEarningView.text = "0.0"
        val masterAllView = mView.findViewById<RunningTextView2>(R.id.masterAllView)
        masterAllView.text = "0"
        mView.findViewById<LinearLayout>(R.id.loginLayout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.headerImageView).visibility = View.GONE
    }

}
