/*
 * Hosts the app's main screen: a four-page ViewPager behind a bottom tab bar, plus the login
 * prompt and announcement dialogs that appear over it. The presenter drives the flow. initData
 * asks for the audit flags, books and title, then showAudit builds the pages and shows the tabs,
 * and showTitle stores the announcement and schedules its dialog. Tab clicks go through selectTab,
 * which tracks currentTab so that tapping the current tab again reloads content instead of
 * switching pages. The selected tab, the announcement flag and the last title are kept as activity
 * fields and shared by these callbacks.
 */
package com.jalvinor.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.dialog.CompactDialog
import com.jalvinor.base.dialog.NormalDialog
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.presenter.contract.AuditContract
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.ui.ui.ContestActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.ProgressActiveActivity
import com.jalvinor.ui.ui.RiceTreeActivity
import com.jalvinor.ui.ui.fragment.HomeFragment
import com.jalvinor.ui.ui.fragment.MiniAppFragment
import com.jalvinor.ui.ui.fragment.PersionFragment
import com.jalvinor.ui.ui.fragment.TaskFragment
import com.jalvinor.ui.web.WebActivity
import com.jalvinor.utils.helper.ActivityHelper
import com.jalvinor.utils.app.AppManager
import com.jalvinor.utils.router.Router
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), AuditContract.AuditView {
    private val presenter get() = getPresenter<AuditContract.AuditPresenter>()
    companion object {
        // Opens the main screen and finishes the calling activity, so Back from here does not
        // return to it.
        fun start(context: AppCompatActivity) {
            context.startActivity(Intent(context, MainActivity::class.java))
            context.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private var contentView:View? = null
    private var vedioVisible = true
    private var miniappVisible = false
    private var titleModle: TitleModle? = null
    private var showAnnouncement = true
    private var announcementTimer: Disposable? = null

    /**
     * Every tab starts hidden; resetTabs, first reached through showAudit, reveals them, so no tab
     * can be clicked before the pages exist. Tab views map to pages as persion→0, vedio→1,
     * miniapp→2 and index→3, while community opens a screen instead of a page.
     */
    override fun initView() {
        ActivityHelper.init(this)
        indexView.setOnClickListener {
            selectTab(3)
        }
        communityView.setOnClickListener {
            if (LoginHelper.instance.checkLogin(this)) {
                InviteActivity.start(this)
            }
        }
        vedioView.setOnClickListener {
            selectTab(1)
        }
        persionView.setOnClickListener {
            selectTab(0)
        }
        miniappView.setOnClickListener {
            selectTab(2)
        }
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        persionView.visibility = View.GONE
        vedioView.visibility = View.GONE
        miniappView.visibility = View.GONE
        communityView.visibility = View.GONE
        indexView.visibility = View.GONE
    }
    fun getDialog() = contentView
    fun setImageView(e: View?) {
        contentView = e
    }

    /**
     * Only runs when the platform hands a new MainActivity intent to this instance, such as the
     * "refresh" announcement action, and it returns the pager to page 0.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        selectTab(0)
    }

    lateinit var fragmentList: List<Fragment>
    lateinit var rotateAnimation: Animation

    /**
     * The flags are stored before the tab visibility is set from them, so vedio and miniapp stay
     * visible only when the audit allows them. An offscreen limit of 3 keeps all four pages alive
     * on either side of the current one. If currentTab is already 0 from an earlier call,
     * selectTab(0) takes its reselect path.
     */
    override fun showAudit(vedioVisible: Boolean, miniappVisible: Boolean) {
        resetTabs()
        this.vedioVisible = vedioVisible
        this.miniappVisible = miniappVisible
        fragmentList = listOf(
            HomeFragment.create(),
                TaskFragment.create(),
                MiniAppFragment.create(),
                PersionFragment.newInstance())
        vedioView.visibility = if(this.vedioVisible) View.VISIBLE else View.GONE
        miniappView.visibility = if(this.miniappVisible) View.VISIBLE else View.GONE
        mViewPager.adapter = MainFragmentAdapter(supportFragmentManager)
        mViewPager.offscreenPageLimit = 3

        selectTab(0)
    }

    override fun showBooks(booksModle: BooksModle?) {

    }

    override fun createPresenter() = AuditContract.AuditPresenter(this)

    /**
     * A user who is not logged in gets the login dialog, and the title is only requested after a
     * successful login.
     */
    override fun initData() {
        presenter?.loadAudit()
        presenter?.loadBooks()
        if (LoginHelper.instance.isLogin) {
            presenter?.loadTitle()
        } else {
            showLoginDialog()
        }
    }

    /**
     * Asks for the title again each time the screen becomes visible, so showTitle can schedule
     * another announcement while showAnnouncement is still true.
     */
    override fun onStart() {
        if (LoginHelper.instance.isLogin) {
            presenter?.loadTitle()
        }
        super.onStart()
    }

    /**
     * The login button opens login with request code 1. On success the title is loaded and the
     * dialog closed, but cancelling leaves the dialog open so that only the close button dismisses
     * it.
     */
    private fun showLoginDialog(){
        val contentView = View.inflate(this, R.layout.dialog_login_layout, null)
        contentView.findViewById<ImageView>(R.id.closeView).setOnClickListener { NormalDialog.dismiss() }
        contentView.findViewById<ImageView>(R.id.loginView).setOnClickListener {
            LoginHelper.instance.loginForResult(this, 1, object: LoginCallback{
                override fun onLoginSucceed() {
                    presenter?.loadTitle()
                    NormalDialog.dismiss()
                }

                override fun onLoginCancel() {
                }

            })
        }

        NormalDialog.show(this, contentView, false)
    }

    /**
     * A value of -1 matches no tab, so the first selectTab call always takes the switching path.
     */
    private var currentTab = -1
    /**
     * Tapping the tab that is already current reloads instead of switching.
     */
    fun selectTab(tab: Int) {
        if (currentTab == tab) {
            when(tab){
                // Reselecting page 0 turns off future announcement popups, reloads the title and
                // posts a LoginStatusBean on RxBus. It also disables the button for one second, so
                // a double tap cannot trigger two reloads.
                0->{
                    showAnnouncement = false
                    presenter?.loadTitle()
                    RxBus.post(LoginStatusBean(99))
                    persionView.isEnabled = false
                    Observable.timer(1, TimeUnit.SECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { persionView.isEnabled = true }
                }
                2->{
                    RxBus.post(LoginStatusBean(99))
                    miniappView.isEnabled = false
                    Observable.timer(1, TimeUnit.SECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { miniappView.isEnabled = true }
                }
            }
            return
        }
        // resetTabs puts back the configured labels, which removes the reload label from whichever
        // tab had it before the new tab sets its own.
        resetTabs()
        when (tab) {
            0 -> {
                persionView.isSelected = true
                persionView.text = "刷新"
            }
            1 -> {
                vedioView.isSelected = true
            }
            2 -> {
                miniappView.isSelected = true
                miniappView.text = "刷新"
            }
            3 -> indexView.isSelected = true
        }
        // Page 3 requires login. When loginForResult returns true the page switches at once;
        // otherwise the switch waits for onLoginSucceed. Until then the index tab looks selected
        // while the pager and currentTab stay where they were, and this stays so after a cancel.
        if (tab == 3) {
            if (LoginHelper.instance.loginForResult(this, 1, object: LoginCallback {
                override fun onLoginSucceed() {
                    mViewPager.currentItem = tab
                    currentTab = tab
                }

                override fun onLoginCancel() {

                }
            })) {
                mViewPager.currentItem = tab
                currentTab = tab
            }
        } else {
            mViewPager.currentItem = tab
            currentTab = tab
        }
    }

    /**
     * Clears every selection and restores the labels from AppConfig. Visibility is set only for
     * the three tabs that are not gated by the audit, so the vedio and miniapp visibility chosen
     * in showAudit is kept.
     */
    private fun resetTabs() {
        indexView.isSelected = false
        communityView.isSelected = false
        vedioView.isSelected = false
        persionView.isSelected = false
        miniappView.isSelected = false
        persionView.text = AppConfig.getPersionTabText()
        vedioView.text = AppConfig.getVedioTabText()
        miniappView.text = AppConfig.getMiniappTabText()
        communityView.text = AppConfig.getCommunityTabText()
        indexView.text = AppConfig.getIndexTabText()
        persionView.visibility = View.VISIBLE
        communityView.visibility = View.VISIBLE
        indexView.visibility = View.VISIBLE
    }

    @SuppressLint("CheckResult")
    override fun showTitle(title: TitleModle?) {
        // A null title keeps the previously stored one and schedules nothing.
        if (title == null) return
        this.titleModle = title
        if (this.showAnnouncement) {
            // Each call replaces announcementTimer, so onDestroy disposes only the most recent
            // pending popup.
            announcementTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        showAnnouncement()
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun showAnnouncement() {
        // With no title yet, it requests one, but only when logged in, and returns. The dialog
        // then comes from the timer that the next showTitle starts.
        if (titleModle == null) {
            if (LoginHelper.instance.isLogin) {
                presenter?.loadTitle()
            }
            return
        }

        val contentView = View.inflate(this, R.layout.dialog_announcement_layout, null)
        // Type 0 shows content as an image that can be closed. Type 1 shows it as HTML with a next
        // button and no close button. For any other type the views keep their layout defaults, and
        // the listeners below still apply.
        when (titleModle?.type) {
            0 -> {
                ImageLoader2.loadImage(this, titleModle?.content, contentView.findViewById<ImageView>(R.id.announcementLogoView))

                contentView.findViewById<ImageView>(R.id.announcementLogoView).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.closeView).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.webDialogLayout).visibility = View.GONE
            }
            1 ->{
                contentView.findViewById<ImageView>(R.id.announcementLogoView).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.closeView).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.webDialogLayout).visibility = View.VISIBLE

                // The transparent background lets the dialog's own layout show behind the HTML. A
                // null base URL loads the content with no origin of its own.
                contentView.findViewById<WebView>(R.id.dialogWebView).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    background.alpha = 0
                    loadDataWithBaseURL(null, titleModle?.content, "text/html", "utf-8", null)
                }

                // The dialog is dismissed before navigating, the reverse of the logo handler,
                // which navigates first and then dismisses.
                contentView.findViewById<Button>(R.id.nextView).setOnClickListener {
                    CompactDialog.dismiss()
                    // Action codes 100 to 104 open their screen only after the login check passes.
                    // Any code not listed, null included, opens WebActivity with the title's url.
                    when(titleModle?.activityType) {
                        0->{//刷新
                            startActivity(Intent(this@MainActivity, MainActivity::class.java))
                        }
                        1->{//微图文赚
                        }
                        10->{//跳转其他小程序
                            Router.open(this@MainActivity, titleModle?.url)
                        }
                        100->{//开始答题
                            if (LoginHelper.instance.checkLogin(this@MainActivity)) {
                                ContestActivity.start(this@MainActivity)
                            }
                        }
                        101->{//进度激活
                            if (LoginHelper.instance.checkLogin(this@MainActivity)) {
                                ProgressActiveActivity.start(this@MainActivity)
                            }
                        }
                        102->{//用于转发
                            if (LoginHelper.instance.checkLogin(this@MainActivity)) {
                                TransmitActivity.start(this@MainActivity)
                            }
                        }
                        103->{//饭粒树
                            if (LoginHelper.instance.checkLogin(this@MainActivity)) {
                                RiceTreeActivity.start(this@MainActivity)
                            }
                        }
                        104->{//邀请有奖
                            if (LoginHelper.instance.checkLogin(this@MainActivity)) {
                                InviteActivity.start(this@MainActivity)
                            }
                        }
                        else->{
                            WebActivity.start(this@MainActivity, titleModle?.url)
                        }
                    }
                }
            }
        }
        // These listeners are set for every type. For type 1, closeView and the logo are hidden,
        // so they cannot be tapped.
        contentView.findViewById<ImageView>(R.id.closeView).setOnClickListener { CompactDialog.dismiss() }
        contentView.findViewById<ImageView>(R.id.announcementLogoView).setOnClickListener {
            when(titleModle?.activityType) {
                0->{//刷新
                    startActivity(Intent(this, MainActivity::class.java))
                }
                1->{//微图文赚
                }
                10->{//跳转其他小程序
                    Router.open(this, titleModle?.url)
                }
                100->{//开始答题
                    if (LoginHelper.instance.checkLogin(this)) {
                        ContestActivity.start(this)
                    }
                }
                101->{//进度激活
                    if (LoginHelper.instance.checkLogin(this)) {
                        ProgressActiveActivity.start(this)
                    }
                }
                102->{//用于转发
                    if (LoginHelper.instance.checkLogin(this)) {
                        TransmitActivity.start(this)
                    }
                }
                103->{//饭粒树
                    if (LoginHelper.instance.checkLogin(this)) {
                        RiceTreeActivity.start(this)
                    }
                }
                104->{//邀请有奖
                    if (LoginHelper.instance.checkLogin(this)) {
                        InviteActivity.start(this)
                    }
                }
                else->{
                    WebActivity.start(this, titleModle?.url)
                }
            }
            CompactDialog.dismiss()
        }
        CompactDialog.show(this, contentView)
    }

    override fun onDestroy() {
        // A pending announcement must not open on a closed screen.
        announcementTimer?.dispose()
        super.onDestroy()
    }

    private var exitPending = false
    /**
     * Back is always consumed, so the default finish never runs. The first press shows the exit
     * hint and arms a 2000 ms window. A second press inside it exits the app, and after it the
     * next press only shows the hint again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (exitPending) {
                AppManager.exitApp()
            } else {
                onMessage(getString(R.string.app_exit) + getString(R.string.app_name))
                exitPending = true
                Handler().postDelayed({ exitPending=false}, 2000)
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * As an inner class it reads the activity's fragmentList, so it must be created after
     * showAudit assigns that list. With the four fragments built there, it serves pages 0 to 3.
     */
    inner class MainFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int) = fragmentList[position]
        override fun getCount() = fragmentList.size
    }
}
