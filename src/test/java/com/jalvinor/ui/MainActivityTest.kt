/*
 * Drives MainActivity under Robolectric against the stub server from ServerRule and checks the
 * bottom tabs, the announcement dialog, the home ticker and the task, mini-app and profile pages.
 * Each test first sets or clears the token and edits rule.server.data, the JSON the stub answers
 * with, and only then calls startMain, because the screen fetches during start-up. After that,
 * clicks go through opens(), which reports the screen a click started. Waits either spin the main
 * looper until a condition holds (waitFor) or advance its clock (idle). count() reads the server's
 * request log, so tests can assert how often something was fetched.
 */
package com.jalvinor.ui

import android.app.Dialog
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.ui.fragment.HomeFragment
import com.jalvinor.ui.ui.fragment.MiniAppFragment
import com.jalvinor.ui.ui.fragment.PersionFragment
import com.jalvinor.ui.ui.fragment.TaskFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * The stub's live JSON; a change takes effect for every request served after it, so tests make
     * their edits before startMain.
     */
    private val data get() = rule.server.data
    /**
     * Set by each call of opens(): the URL extra of the screen it started, or null when nothing
     * started.
     */
    private var url: String? = null

    /**
     * Writes the same token to AppConfig and LoginPrefs so the in-memory and stored values agree;
     * login(false) stores an empty token, which these tests use for the logged-out case.
     */
    private fun login(on: Boolean) = (if (on) rule.server.login() else "").let { AppConfig.setToken(it); LoginPrefs.saveToken(it) }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, so
     * multi-second timers pass without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Exact path matches only, for example "api/title"; a query string or prefix variant would not
     * be counted.
     */
    private fun count(path: String) = rule.server.requests.count { it == path }

    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns only once the indexView tab is visible, which these tests take as the screen
        // being ready to click.
        waitFor { main.findViewById<View>(R.id.indexView).visibility == View.VISIBLE }
        return main
    }

    private fun MainActivity.tab(id: Int) = findViewById<TextView>(id)
    /**
     * Index of the shown page; the clicks below map vedioView to 1, miniappView to 2, indexView to
     * 3 and persionView to 0.
     */
    private val MainActivity.page get() = findViewById<ViewPager>(R.id.mViewPager).currentItem
    /**
     * Takes the first attached fragment of type F; the !! throws if that fragment has not built
     * its view yet.
     */
    private inline fun <reified F : Fragment> MainActivity.frag(): View =
            supportFragmentManager.fragments.first { it is F }.view!!

    private fun <T : View> View.v(id: Int) = findViewById<T>(id)
    private fun View.text(id: Int) = v<TextView>(id).text.toString()

    /** Clicks [view] and gives the simple name of the screen it opened (null: none); its URL in [url]. */
    private fun MainActivity.opens(view: View): String? {
        val shadow = shadowOf(this)
        // Drains earlier started intents so the one read after the click belongs to this click
        // only.
        while (shadow.nextStartedActivity != null) Unit
        view.performClick()
        idle(100)
        val next = shadow.nextStartedActivity
        // Reads the extra under the key "URl" exactly as spelled.
        url = next?.getStringExtra("URl")
        // For example "com.jalvinor.ui.InviteActivity" gives "InviteActivity".
        return next?.component?.className?.substringAfterLast('.')
    }

    private fun shownDialog(): Dialog {
        var d: Dialog? = null
        // Polls until the latest dialog is showing and captures it in d; this fails if no dialog
        // shows within waitFor's default time.
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }.also { d = it } != null }
        return d!!
    }

    @Test
    fun auditSetsTabsAndReTapRefreshes() {
        login(true)
        // An empty tab3_text makes the mini-app tab fall back to its default label, "活动", asserted
        // below.
        data["audit"].asJsonObject.run { addProperty("tab2_text", "视频赚"); addProperty("tab3_text", "") }
        val m = startMain()
        assertEquals(View.VISIBLE, m.tab(R.id.vedioView).visibility)
        assertEquals(View.VISIBLE, m.tab(R.id.miniappView).visibility)
        assertEquals("视频赚", m.tab(R.id.vedioView).text)
        assertEquals("活动", m.tab(R.id.miniappView).text)
        // On page 0 the persionView tab reads "刷新"; on any other page it reads "首页" and switches
        // back to page 0.
        assertEquals("刷新", m.tab(R.id.persionView).text)
        m.tab(R.id.vedioView).performClick()
        assertEquals(1, m.page)
        assertEquals("首页", m.tab(R.id.persionView).text)
        m.tab(R.id.miniappView).performClick()
        assertEquals(2, m.page)
        m.tab(R.id.indexView).performClick()
        assertEquals(3, m.page)
        // communityView starts InviteActivity without changing the shown page.
        assertEquals("InviteActivity", m.opens(m.tab(R.id.communityView)))
        assertEquals(3, m.page)
        m.tab(R.id.persionView).performClick()
        assertEquals(0, m.page)
        waitFor { count("api/article/list") > 0 }
        // Records the article-list count after the first load so the re-tap below can be shown to
        // add a request.
        val lists = count("api/article/list")
        m.tab(R.id.persionView).performClick()
        assertEquals("刷新", m.tab(R.id.persionView).text)
        // A re-tap on page 0 reloads the list and disables the tab until the reload ends, so taps
        // cannot pile up.
        assertFalse(m.tab(R.id.persionView).isEnabled)
        waitFor { count("api/article/list") > lists && m.tab(R.id.persionView).isEnabled }
        assertEquals(0, m.page)
    }

    @Test
    fun auditErrorStillShowsTabs() {
        login(false)
        // With no "audit" entry, the video and mini-app tabs stay hidden, yet the pager still
        // holds all 4 pages.
        data.remove("audit")
        val m = startMain()
        assertEquals(View.GONE, m.tab(R.id.vedioView).visibility)
        assertEquals(View.GONE, m.tab(R.id.miniappView).visibility)
        assertEquals(View.VISIBLE, m.tab(R.id.persionView).visibility)
        assertEquals(View.VISIBLE, m.tab(R.id.communityView).visibility)
        assertTrue(m.tab(R.id.persionView).isSelected)
        assertEquals(4, m.findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
    }

    @Test
    fun loggedOutNeedsLogin() {
        login(false)
        val m = startMain()
        // The login dialog shows, and no announcement is requested without a token.
        assertTrue(shownDialog().findViewById<View>(R.id.loginView) != null)
        assertEquals(0, count("api/title"))
        // The profile and invite tabs lead to LoginActivity instead of switching pages.
        assertEquals("LoginActivity", m.opens(m.tab(R.id.indexView)))
        assertEquals(0, m.page)
        assertEquals("LoginActivity", m.opens(m.tab(R.id.communityView)))
        // A swipe still reaches the profile page: it shows zeros and hides the login block.
        m.findViewById<ViewPager>(R.id.mViewPager).currentItem = 3
        idle(100)
        val p = m.frag<PersionFragment>()
        // Profile figures are zeros when there is no user data.
        assertEquals("0.0", p.text(R.id.balanceView))
        assertEquals("0", p.text(R.id.masterAllView))
        assertEquals(View.GONE, p.v<View>(R.id.loginLayout).visibility)
        assertEquals("LoginActivity", m.opens(p.v(R.id.setting_opera_1)))
    }

    @Test
    fun announcementOpensAfterTitleAndRoutes() {
        login(true)
        data["title"].asJsonObject.addProperty("activityType", 104)
        // Wall-clock start time: the announcement dialog should appear no sooner than 3000 ms
        // after start-up.
        val t0 = System.currentTimeMillis()
        val m = startMain()
        val d = shownDialog()
        assertTrue(System.currentTimeMillis() - t0 >= 3000)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.webDialogLayout).visibility)
        // activityType 104 with the HTML layout: the close button is hidden, and nextView is the
        // way out; it starts InviteActivity and dismisses the dialog.
        assertEquals(View.GONE, d.findViewById<View>(R.id.closeView).visibility)
        assertEquals("InviteActivity", m.opens(d.findViewById(R.id.nextView)))
        assertFalse(d.isShowing)
    }

    @Test
    fun imageAnnouncementClosesAndItsImageOpensTheUrl() {
        login(true)
        // type 0 gives the picture layout; activityType 7 makes the picture open the notice page
        // in WebActivity.
        data["title"].asJsonObject.run { addProperty("type", 0); addProperty("content", rule.server.baseUrl + "img/a.png"); addProperty("activityType", 7) }
        val m = startMain()
        val d = shownDialog()
        assertEquals(View.GONE, d.findViewById<View>(R.id.webDialogLayout).visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.announcementLogoView).visibility)
        d.findViewById<View>(R.id.closeView).performClick()
        assertFalse(d.isShowing)
        // Reopening shows a new dialog object instead of reusing the closed one.
        m.showAnnouncement()
        val d2 = shownDialog()
        assertNotSame(d, d2)
        assertEquals("WebActivity", m.opens(d2.findViewById(R.id.announcementLogoView)))
        assertEquals(rule.server.baseUrl + "page/notice.html", url)
        assertFalse(d2.isShowing)
    }

    /**
     * Lists a package for Robolectric to instrument, so that its time reads follow the clock
     * advanced by idle().
     */
    @Test
    @Config(instrumentedPackages = ["com.jalvinor.presenter.contract"])
    fun titleIsNotFetchedAgainWithinEightHours() {
        login(true)
        val m = startMain()
        waitFor { count("api/title") == 1 }
        m.tab(R.id.persionView).performClick()
        // 8 h is 28,800,000 ms; idling 28,740,000 ms keeps the last fetch inside the window, so
        // the re-tap fetches the user again but not the title.
        idle(Duration.ofHours(8).toMillis() - 60000)
        m.tab(R.id.persionView).performClick()
        waitFor { count("api/user/json") >= 3 }
        assertEquals(1, count("api/title"))
        // Another 120,000 ms puts the total at 28,860,000 ms, past 8 h, so the next re-tap fetches
        // the title a second time.
        idle(120000)
        m.tab(R.id.persionView).performClick()
        waitFor { count("api/title") == 2 }
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        login(false)
        val m = startMain()
        val back = { m.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        val exit = m.getString(R.string.app_exit) + m.getString(R.string.app_name)
        back()
        // The first back press only shows the exit toast.
        assertTrue(ShadowToast.showedToast(exit))
        assertFalse(m.isFinishing)
        // 2100 ms exceeds the 2 s window, so the next press counts as a first press again and
        // shows another toast.
        idle(2100)
        val toasts = ShadowToast.shownToastCount()
        back()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertFalse(m.isFinishing)
        idle(1500)
        // This press comes 1500 ms after the previous one, inside the window, so the activity
        // finishes.
        back()
        assertTrue(m.isFinishing)
    }

    @Test
    fun homeShowsArticleTypesAndWithdrawalTicker() {
        login(true)
        val m = startMain()
        val home = m.frag<HomeFragment>()
        val tabs = home.v<TabLayout>(R.id.tabLayout)
        // The three article types arrive from the server; the pager holds one page per tab.
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("推荐", "高价", "视频"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(3, home.v<ViewPager>(R.id.homeViewPager).adapter!!.count)
        val row1 = home.v<View>(R.id.layoutView_1)
        val row2 = home.v<View>(R.id.layoutView_2)
        waitFor { home.text(R.id.tv_name2) == "老张刚刚提现" }
        assertEquals("小王刚刚提现", home.text(R.id.tv_name1))
        assertEquals("20元", home.text(R.id.tv_banner2))
        // After 400 ms the rows have swapped: row 2 sits at 0 and row 1 has moved up by 100.
        idle(400)
        assertEquals(0f, row2.translationY)
        assertEquals(-100f, row1.translationY)
        // Each spin advances the looper clock by 50 ms until the next swap brings row 1 back.
        waitFor { idle(50); row1.translationY == 0f }
        assertEquals(-100f, row2.translationY)
        // Taken off the screen, the ticker stops.
        val ticker = home.v<View>(R.id.withDrawScrollTextView)
        (ticker.parent as ViewGroup).removeView(ticker)
        // Real time about 3.5 s, with the looper clock moving 50 ms per spin; a running ticker
        // would have moved row 1 within that time.
        val later = System.currentTimeMillis() + 3500
        waitFor { idle(50); System.currentTimeMillis() > later }
        assertEquals(0f, row1.translationY)
    }

    @Test
    fun tickerShowsASingleWithdrawal() {
        login(true)
        // Leaves one deposit, so both ticker rows show that same entry.
        data["deposits"].asJsonArray.remove(1)
        val home = startMain().frag<HomeFragment>()
        waitFor { home.text(R.id.tv_name1) == "小王刚刚提现" }
        assertEquals(listOf("小王刚刚提现", "5元"), listOf(home.text(R.id.tv_name2), home.text(R.id.tv_banner2)))
    }

    @Test
    fun taskTabShowsSectionsAndOpensScreens() {
        login(true)
        val m = startMain()
        m.tab(R.id.vedioView).performClick()
        val t = m.frag<TaskFragment>()
        // Section 4 becoming visible shows that the task data has been applied.
        waitFor { t.v<View>(R.id.ll_task_4).visibility == View.VISIBLE }
        for (id in listOf(R.id.ll_task_1, R.id.ll_task_2, R.id.ll_task_3)) assertEquals(View.VISIBLE, t.v<View>(id).visibility)
        assertEquals("绑定师父奖", t.text(R.id.teacher_title_view))
        assertEquals("0.5元", t.text(R.id.effect_view_1))
        assertEquals("17篇(奖20元)", t.text(R.id.effect_view_3))
        assertEquals("12.50元", t.text(R.id.withdraw_view_1))
        assertEquals("1个(奖20元)", t.text(R.id.apprentice_view_1))
        // counted from the apprentices the server knows, as the invite screen counts them
        assertEquals(listOf("2个", "2个"), listOf(t.text(R.id.apprentice_view_2), t.text(R.id.apprentice_view_3)))
        assertEquals("去绑定", t.text(R.id.teacher_bt_view))
        assertTrue(t.v<View>(R.id.teacher_bt_view).isEnabled)
        // The arrow toggles the description: the first click shows it and the second hides it.
        t.v<View>(R.id.iv_down_1).performClick()
        assertEquals(View.VISIBLE, t.v<View>(R.id.effect_des_view).visibility)
        t.v<View>(R.id.iv_down_1).performClick()
        assertEquals(View.GONE, t.v<View>(R.id.effect_des_view).visibility)
        assertEquals("TeacherActivity", m.opens(t.v(R.id.teacher_bt_view)))
        assertEquals("WithDrawActivity", m.opens(t.v(R.id.bt_tx_view)))
        assertEquals("InviteActivity", m.opens(t.v(R.id.bt_st_view)))
        t.v<View>(R.id.bt_zf_view).performClick()
        // bt_zf_view switches to the home page instead of starting a screen.
        assertEquals(0, m.page)
    }

    @Test
    fun taskSectionsFollowTheData() {
        login(true)
        // A bound master turns the bind button into a disabled "已完成".
        data["user"].asJsonObject.addProperty("first_user_id", "1002")
        // Without these prize fields, sections 2 and 4 stay hidden.
        data["task"].asJsonObject.run { remove("effect_view_prize"); remove("withdraw_prize") }
        val m = startMain()
        m.tab(R.id.vedioView).performClick()
        val t = m.frag<TaskFragment>()
        waitFor { t.v<View>(R.id.ll_task_1).visibility == View.VISIBLE }
        assertEquals(listOf(View.GONE, View.GONE), listOf(t.v<View>(R.id.ll_task_2).visibility, t.v<View>(R.id.ll_task_4).visibility))
        assertEquals("已完成", t.text(R.id.teacher_bt_view))
        assertFalse(t.v<View>(R.id.teacher_bt_view).isEnabled)
    }

    @Test
    fun miniAppListOpensItsScreens() {
        login(false)
        val m = startMain()
        m.tab(R.id.miniappView).performClick()
        val list = m.frag<MiniAppFragment>().v<RecyclerView>(R.id.miniappRecyclerView)
        // The list is full once it reports all 6 items.
        waitFor { list.adapter!!.itemCount == 6 }
        idle(100)
        fun item(i: Int): View {
            // Scrolls first, because a view holder exists only for a laid-out row.
            list.scrollToPosition(i)
            idle(100)
            return list.findViewHolderForAdapterPosition(i)!!.itemView.v(R.id.rootLayout)
        }
        assertEquals("排行赛", item(1).text(R.id.titleView))
        assertEquals("ContestActivity", m.opens(item(1)))
        assertEquals("RiceTreeActivity", m.opens(item(4)))
        assertEquals("WebActivity", m.opens(item(5)))
        assertEquals(rule.server.baseUrl + "page/activity.html", url)
    }

    @Test
    fun profileShowsUserAndOpensEntries() {
        login(true)
        data["user"].asJsonObject.addProperty("mobile", "13800138000")
        val m = startMain()
        val first = shownDialog()
        // Dismisses the start-up announcement so it does not cover the profile.
        first.findViewById<View>(R.id.nextView).performClick()
        m.tab(R.id.indexView).performClick()
        assertEquals(3, m.page)
        val p = m.frag<PersionFragment>()
        // Waits for both the user data and the alert text, because they come from separate
        // requests.
        waitFor { p.text(R.id.idTextView) == "ID: 1001" && p.text(R.id.alertView).isNotEmpty() }
        idle(1500)
        assertEquals("无师傅，绑定成功送1元", p.text(R.id.masterTextView))
        assertEquals("12.50", p.text(R.id.balanceView))
        assertEquals("3.20", p.text(R.id.dayEarningView))
        assertEquals("2", p.text(R.id.masterAllView))
        assertEquals("13800138000", p.text(R.id.phoneView))
        assertEquals("恭喜用户1002提现5元", p.text(R.id.alertView))
        assertEquals(View.VISIBLE, p.v<View>(R.id.loginLayout).visibility)
        assertEquals(2, p.v<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        assertEquals("WithDrawActivity", m.opens(p.v(R.id.setting_opera_1)))
        assertEquals("TeacherActivity", m.opens(p.v(R.id.masterTextView)))
        val swipe = p.v<SwipeRefreshLayout>(R.id.swiperefreshlayout)
        val before = count("api/user/json")
        // Sets the spinner by hand and calls onRefresh on the fragment, as a swipe gesture would
        // trigger; the refresh has to clear the spinner itself.
        swipe.isRefreshing = true
        (m.supportFragmentManager.fragments.first { it is PersionFragment } as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !swipe.isRefreshing && count("api/user/json") > before }
        // Tapping the alert icon shows the announcement again as a new dialog.
        p.v<View>(R.id.alertImageView).performClick()
        assertNotSame(first, shownDialog())
    }

    @Test
    fun profileBannerAndBoundMaster() {
        login(true)
        data["user"].asJsonObject.addProperty("first_user_id", "1002")
        // An adConfig type of 1 shows the banner on the profile page.
        data["adConfig"].asJsonObject.addProperty("type", 1)
        val m = startMain()
        m.tab(R.id.indexView).performClick()
        val p = m.frag<PersionFragment>()
        val banner = p.v<View>(R.id.banner)
        waitFor { banner.visibility == View.VISIBLE && p.text(R.id.masterTextView).isNotEmpty() }
        idle(100)
        assertEquals("师傅:1002", p.text(R.id.masterTextView))
        // With a bound master, the master line opens UserInfoActivity instead of TeacherActivity.
        assertEquals("UserInfoActivity", m.opens(p.v(R.id.masterTextView)))
        // The banner's first child is its pager; the first slide opens MyCardActivity.
        val slides = (banner as android.view.ViewGroup).getChildAt(0) as ViewPager
        assertEquals("MyCardActivity", m.opens(slides.getChildAt(0)))
    }
}
