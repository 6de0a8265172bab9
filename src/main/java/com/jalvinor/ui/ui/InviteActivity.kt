/*
 * Shows the invite screen with earnings, apprentice counts and buttons for sharing an invite link.
 * initData asks the presenter to load the invite data. showInvite, the view callback, then stores
 * the share bean, shareUrl and templateMsg, fills the text views and the web view, and stops the
 * refresh spinner. Until showInvite has run, the share buttons find null state and do nothing.
 * Pulling to refresh reruns initData, and every view lookup goes through the findView cache.
 */
package com.jalvinor.ui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.presenter.contract.InviteContract
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.ui.R
import com.jalvinor.share.ShareHelper

class InviteActivity : BaseActivity(),SwipeRefreshLayout.OnRefreshListener,InviteContract.InviteView{

    private var viewCache: HashMap<Int, View>? = null
    private var shareUrl: String? = null
    private var templateMsg: String? = null
    /**
     * Reads dialog, whose getter builds a new InvitePresenter on every read.
     */
    override fun createPresenter(): BasePresenter? = dialog

    override fun onRefresh() {
        initData()
    }

    override fun getLayoutId(): Int = R.layout.activity_invite2


    override fun initView() {
        (findView(R.id.swiperefreshlayout) as SwipeRefreshLayout).setOnRefreshListener(this)
        (findView(R.id.shareButton) as LinearLayout).setOnClickListener {
            // isEmpty is true for both null and "", so the !! below only runs after showInvite has
            // stored a URL.
            if(TextUtils.isEmpty(shareUrl)){
                return@setOnClickListener
            }
            InviteFaceActivity.start(this,shareUrl!!,templateMsg)
        }

        (findView(R.id.wcButton) as LinearLayout).setOnClickListener {
            // share stays null until showInvite builds it, so a tap before the data loads is
            // ignored.
            if (share != null){
                // Resets shareLink to the page URL, because a moments share may have left
                // friendUrl in the same bean.
                share?.shareLink = shareUrl
                share?.platform = "wechat_friend"
                ShareHelper.instance.share(this, share!!)
            }
        }

        (findView(R.id.cicleButton) as LinearLayout).setOnClickListener {
            if (share == null || share == null){
                return@setOnClickListener
            }
            // Moments shares friendUrl rather than the page URL, and this overwrites shareLink on
            // the shared bean.
            share?.shareLink = share?.friendUrl
            share?.platform = "wechat_moments"
            ShareHelper.instance.share(this@InviteActivity, share!!)
        }

        (findView(R.id.inviteDesView) as TextView).setOnClickListener {
            ProblemActivity.start(this,2)
        }

        (findView(R.id.backView) as ImageView).setOnClickListener {
            finish()
        }
        (findView(R.id.moneylayout) as LinearLayout).setOnClickListener {
            WalletActivity.start(this)
        }

        (findView(R.id.Apprenticelayout) as LinearLayout).setOnClickListener {
            ApprenticeListActivity.start(this)
        }
    }
    private var ruleText: String =  "按照独立新用户计算，每一个被邀请的徒弟，注册成功后<font color=\"#FF0000\">N小时</font>内，新人阅读单价<font color=\"#FF0000\">N元</font>，且进贡<font color=\"#FF0000\">师傅60%</font>+<font color=\"#FF0000\">师公40%</font>阅读分成！\n" +
            "每收N个有效徒弟额外<font color=\"#FF0000\">奖励N元</font>！每超过N个徒弟奖励<font color=\"#FF0000\">立即到账</font>，奖励不封顶！\n" +
            "一次收徒终生受益，新老用户都拥有下级转发分成收入，且每次提现师傅获得<font color=\"#FF0000\">徒弟</font>提现金额的<font color=\"#FF0000\">N提成</font>，徒孙提现则获得<font color=\"#FF0000\">徒孙</font>提现金额的<font color=\"#FF0000\">N提成</font>！每次提成都有奖励，不封顶不限时！\n"

    /**
     * Not cached: each read makes a fresh presenter bound to this view.
     */
    protected val dialog: InviteContract.InvitePresenter
        get() = InviteContract.InvitePresenter(this)

    override fun initData() {
        getPresenter<InviteContract.InvitePresenter>()?.loadInvite()
    }

    private var share: ShareBean? = null
    @SuppressLint("SetTextI18n")
    override fun showInvite(modle: InviteModle) {
        share = ShareBean()
        share?.shareLogo = modle.share?.share_picture
        share?.shareTitle = modle.share?.title
        share?.shareDescribe = modle.share?.content_describe
        share?.shareType = modle.shareType
        share?.friendUrl = modle.friend_url
        share?.shareLink = modle.url

        shareUrl = modle.url
        (findView(R.id.swiperefreshlayout) as SwipeRefreshLayout).isRefreshing = false
        // Each comma becomes a line break, so "a,b" is stored as "a\nb". A null template stays
        // null and is passed on that way to InviteFaceActivity.
        templateMsg = modle.template_msg?.replace(",", "\n")

        (findView(R.id.yesterdayview) as TextView).text = "￥${modle.yesterday_appreciate_profit}"
        (findView(R.id.todaydayview) as TextView).text = "￥${modle.today_appreciate_profit}"
        (findView(R.id.totalview) as TextView).text = "￥${modle.total_appreciate_profit}"
        (findView(R.id.count_all_view) as TextView).text = "${modle.list}(人)"
        (findView(R.id.td1View) as TextView).text = "${modle.list}"
        (findView(R.id.td2View) as TextView).text = "${modle.effective_apprentice_count}"
        (findView(R.id.td3View) as TextView).text = "${modle.second_apprentice_count}"
        (findView(R.id.td4View) as TextView).text = "${modle.effective_second_apprentice_count}"

        (findView(R.id.webView) as WebView).loadDataWithBaseURL(null, modle.explains, "text/html", "utf-8", null)
    }

    // Looks up views by id once and keeps them for later calls
    fun findView(id: Int): View? {
        // The cache is created on the first call.
        viewCache= viewCache?: HashMap()
        var view:View? = viewCache?.get(id)
        // When an id is not found, a null is cached, so the lookup runs again on the next call
        // instead of staying missing.
        if (view == null) {
            view=findViewById(id)
            viewCache?.put(id,view)
        }
        return view
    }

    companion object {
        /**
         * Launches this screen with a plain intent that carries no extras.
         */
        fun start(context: Context){
            val intent = Intent(context,InviteActivity::class.java)
            context.startActivity(intent)
        }
    }
}
