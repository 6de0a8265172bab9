/*
 * Shows one article. A header holds the title, a WebView for HTML or a page, a video player, share
 * buttons and a recommendations label, and it sits above a RecyclerView of further articles.
 * initData reads the intent extras, gives the id and price to ArticleDetailContract.Presenter and
 * asks it to load. Results come back through the View callbacks showArticleDetail, setArticleList,
 * setCollected and showSetContent. Those callbacks use the lateinit views assigned in initView and
 * initHeaderView, so they must arrive after initView. contentType, set by showArticleDetail, later
 * decides what onPause does, and the WebView is torn down in onDestroy.
 */
package com.jalvinor.ui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.base.image.WebViewUtils
import com.jalvinor.base.util.ShareStore
import com.jalvinor.presenter.contract.ArticleDetailContract
import com.jalvinor.presenter.modle.ArticleDetailModle
import com.jalvinor.presenter.modle.SetContentModle
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.adapter.ArticleMoreAdapter
import com.jalvinor.ui.web.WebActivity
import com.jalvinor.utils.display.DensityUtils
import com.jalvinor.utils.log.AppLogger
import com.sonnyjack.widget.dragview.SonnyJackDragView

class ArticleDetailActivity : BaseActivity(), ArticleDetailContract.View {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ArticleMoreAdapter
    private lateinit var headerView: View
    private lateinit var articleTitleView: TextView
    private lateinit var contentWebView: WebView
    private lateinit var recommendLayout: View
    private lateinit var shareLayout: View
    private lateinit var shareTitleLayout: View
    private lateinit var jzvdStd: JzvdStd

    /**
     * Stays 0 until showArticleDetail runs, and onPause checks it for type 3.
     */
    private var contentType: Int = 0 //内容类型，2为视频
    private var articleId: Int = 0
    /**
     * Set in initData from the MONEY extra or from the default money; setArticleList reads it, so
     * it must be set first.
     */
    private lateinit var money: String

    /**
     * Video thumbnail URL taken from the IMAGEURL extra; it may be null.
     */
    private var imageUrl: String? = ""

    companion object {
        /**
         * Same as startWithImage with an empty image URL.
         */
        fun start(context: Context, articleId:Int, money: String){
            startWithImage(context,articleId,money,"")
        }

        fun startWithImage(context: Context, articleId:Int, money: String, imageUrl: String?){
            launch(context,articleId,money,imageUrl,0)
        }

        /**
         * Every entry point ends here. The extras are ARTICLEID, MONEY, IMAGEURL and flag, and
         * initData reads all of them except flag.
         */
        fun launch(context: Context, articleId:Int, money: String,  imageUrl: String?,flag:Int){
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra("ARTICLEID", articleId)
            intent.putExtra("MONEY", money)
            intent.putExtra("IMAGEURL", imageUrl)
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): BasePresenter? {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article_detail
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ArticleMoreAdapter()
        recyclerView.adapter = adapter
        initHeaderView()
        this.findViewById<ImageView>(R.id.backView).setOnClickListener {
            finish()
        }
        // Both bottom-bar share buttons call shareAfterLogin with 1 or 2, while the matching
        // header buttons call fetchShareData with the same numbers.
        this.findViewById<LinearLayout>(R.id.shareWcLayout).setOnClickListener {
            ArticleShareHelper.instance.shareAfterLogin(this, 1, articleId)
        }
        this.findViewById<LinearLayout>(R.id.shareWcCircleLayout).setOnClickListener {
            ArticleShareHelper.instance.shareAfterLogin(this, 2, articleId)
        }
        // The icon's selected state, set by setCollected, chooses the call: when selected it
        // cancels the collect, otherwise it collects.
        this.findViewById<ImageView>(R.id.colloctView).setOnClickListener {
            val collectView = findViewById<ImageView>(R.id.colloctView)
            if (collectView.isSelected) {
                getPresenter<ArticleDetailContract.Presenter>()?.cancelCollect(articleId)
            } else {
                getPresenter<ArticleDetailContract.Presenter>()?.collect(articleId)
            }
        }
        this.findViewById<TextView>(R.id.shareTypeButton).setOnClickListener {
            // Toggles between the two modes: 2 becomes 1, and any other value, such as 0, becomes
            // 2. The choice is stored through ShareStore as well as in ShareConfig.
            if (ShareConfig.shareMode == 2) {
                ShareConfig.shareMode = 1
                ShareStore.saveShareType(this,1)
            } else {
                ShareConfig.shareMode = 2
                ShareStore.saveShareType(this,2)
            }
            onMessage("切换成功！请重新分享")
        }

        val sharePriceView = findViewById<TextView>(R.id.sharePriceView)
        sharePriceView.typeface = AppConfig.typeface
        articleTitleView.typeface = AppConfig.getTitleTypeface()
        // Pulses the invite button, shrinking it to 80% around a point at 60% of its width and
        // height over 1500 ms, and repeats 1000 times.
        val scaleAnimation = ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.6f)
        scaleAnimation.duration = 1500
        scaleAnimation.repeatCount = 1000
        findViewById<ImageView>(R.id.invite_button).startAnimation(scaleAnimation)
    }

    override fun setCollected(collected: Boolean) {
        val collectView = findViewById<ImageView>(R.id.colloctView)
        collectView.isSelected = collected
    }

    override fun setArticleList(list: MutableList<ArticleBean>) {
        // The adapter gets the price before its data is replaced.
        adapter.moneyValue = money
        adapter.setNewData(list)
        // Recommendations show only when the list is not empty and the first item's article_id
        // is above zero.
        if (list.isEmpty() || !(list.get(0).article_id > 0)) {
            recommendLayout.visibility = View.GONE
        } else {
            recommendLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the article content layout and adds it as the adapter's header, so the body scrolls
     * together with the list of more articles. Every header view field used later is looked up
     * here.
     */
    private fun initHeaderView() {
        try {
            headerView = View.inflate(this, R.layout.article_detail_content_layout, null)
            adapter.addHeaderView(headerView)
            articleTitleView = headerView.findViewById(R.id.articleTitleView)
            contentWebView = headerView.findViewById(R.id.contentWebView)
            recommendLayout = headerView.findViewById(R.id.recommendLayout)
            shareLayout = headerView.findViewById(R.id.shareLayout)
            shareTitleLayout = headerView.findViewById(R.id.shareTitleLayout)
            headerView.findViewById<ImageView>(R.id.wcShareView).setOnClickListener {
                ArticleShareHelper.instance.fetchShareData(this, 1, articleId)
            }
            headerView.findViewById<ImageView>(R.id.wcFriendShareView).setOnClickListener {
                ArticleShareHelper.instance.fetchShareData(this, 2, articleId)
            }
            jzvdStd = headerView.findViewById(R.id.videoplayer)
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() reports that the player handled the press, the activity stays
        // open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    /**
     * Null details leave the screen as it was. For a bean, content_type picks the body: 1 renders
     * content as wrapped HTML, and 2 plays frame_url with imageUrl as the thumbnail. 3 loads
     * frame_url as a page for the HighPrice_TYPE category and otherwise as formatted text-only
     * HTML, and 4 loads frame_url as a page. Any other value changes no visibility.
     */
    override fun showArticleDetail(bean: ArticleDetailModle.ArticleDetailBean?) {
        if (bean == null) return
        val title = bean.title
        articleTitleView.text = title
        contentType = bean.content_type
        ArticleShareHelper.instance.shareScene = contentType
        val content = bean.content
        when (contentType) {
            1 -> {
                //HTML内容
                contentWebView.visibility = View.VISIBLE
                jzvdStd.visibility = View.GONE
                WebViewUtils.instance.configure(contentWebView)
                contentWebView.loadDataWithBaseURL(null, WebViewUtils.instance.wrapHtml(content), "text/html", "utf-8", null)
            }
            2 -> {
                //视频
                contentWebView.visibility = View.GONE
                jzvdStd.visibility = View.VISIBLE
                jzvdStd.setUp(bean.frame_url, "", 0)
                ImageLoader2.loadImage(this, imageUrl, jzvdStd.thumbImageView)
                jzvdStd.startVideo()
            }
            3 -> {
                contentWebView.visibility = View.VISIBLE
                jzvdStd.visibility = View.GONE
                if (bean.category_id == ArticleBean.HighPrice_TYPE) {
                    //高价类型直接加载URL
                    loadUrlInWebView(bean.frame_url)
                } else {
                    WebViewUtils.instance.configureTextOnly(contentWebView)
                    val wrapHtml = WebViewUtils.instance.formatHtml(bean.frame_url)
                    AppLogger.log("Msg ==" + wrapHtml)
                    contentWebView.loadData(WebViewUtils.instance.formatHtml(bean.frame_url), "text/html", "utf-8")
                }
            }
            4 -> {
                //链接
                contentWebView.visibility = View.VISIBLE
                jzvdStd.visibility = View.GONE
                loadUrlInWebView(bean.frame_url)
            }
        }
    }

    /**
     * Blanks the page and clears its history, then detaches the WebView from its parent before
     * destroy(), because a WebView is meant to be destroyed only after it is removed from the view
     * hierarchy.
     */
    private fun releaseWebView() {
        contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        contentWebView.clearHistory()
        val viewGroup = contentWebView.parent as ViewGroup
        viewGroup.removeView(contentWebView)
        contentWebView.destroy()
    }

    /**
     * Used by type 4 and by high-price type 3. The client installed here handles followed links
     * and logs load errors.
     */
    private fun loadUrlInWebView(url: String) {
        WebViewUtils.instance.configure(contentWebView)
        contentWebView.loadUrl(url)
        contentWebView.webViewClient = ArticleDetailWebViewClient()
    }

    class ArticleDetailWebViewClient : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The link is loaded in this same view, once, so links never leave the screen.
            view.loadUrl(url)
            return true
        }

        /**
         * Load errors are only logged; the page is not retried or replaced.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            AppLogger.log("文章的url加载错误： errorCode:" + errorCode + ",description " + description + ",failingUrl:" + failingUrl)
        }
    }

    protected fun newPresenter() = ArticleDetailContract.Presenter(this)

    @SuppressLint("SetTextI18n")
    override fun initData() {
        imageUrl = intent.getStringExtra("IMAGEURL")
        // TextUtils.isEmpty sends an empty MONEY value to AppConfig.getDefaultMoney().
        money = intent.getStringExtra("MONEY")
        if (TextUtils.isEmpty(money)) {
            money = AppConfig.getDefaultMoney()
        }

        // A missing ARTICLEID gives 0.
        articleId = intent.getIntExtra("ARTICLEID", 0)
        // The price and id are given to the presenter before loadDetail() is called.
        getPresenter<ArticleDetailContract.Presenter>()?.setMoney(money)
        getPresenter<ArticleDetailContract.Presenter>()?.setArticleId(articleId)
        getPresenter<ArticleDetailContract.Presenter>()?.loadDetail()

        val sharePriceView = findViewById<TextView>(R.id.sharePriceView)
        // For example, money "2" gives the label "2元/位".
        sharePriceView.text = "${money}元/位"
    }

    override fun onPause() {
        // A type 3 article is reloaded whenever the screen pauses, and any visible video is
        // released so it stops playing in the background.
        if (contentType == 3) {
            contentWebView.reload()
        }
        if (jzvdStd.visibility == View.VISIBLE) {
            Jzvd.releaseAllVideos()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // The WebView is released before the base class's onDestroy runs.
        releaseWebView()
        super.onDestroy()
    }

    override fun onRestart() {
        AppLogger.log("文章详情： onRestart()")
        super.onRestart()
    }

    /**
     * A null model or an empty img_url shows nothing. Otherwise a floating, draggable banner is
     * built from view_2. Tapping it opens model.url in WebActivity, and the cView icon hides it.
     * It starts 250 dp from the left and 480 dp from the top at size 320, and it does not snap to
     * an edge.
     */
    override fun showSetContent(model: SetContentModle?) {
        if (model == null) {
            return
        }
        if (!TextUtils.isEmpty(model.img_url)) {
            val view = View.inflate(this, R.layout.view_2, null)
            ImageLoader2.loadImage(this, model.img_url,
                    view.findViewById<ImageView>(R.id.imageView)!!)
            view.setOnClickListener { WebActivity.start(this@ArticleDetailActivity, model.url) }
            view.findViewById<ImageView>(R.id.cView).setOnClickListener { view.visibility = View.GONE }
            SonnyJackDragView.Builder().setActivity(this)
                    .setDefaultLeft(DensityUtils.dp2px(this, 250f).toInt())
                    .setDefaultTop(DensityUtils.dp2px(this, 480f).toInt())
                    .setNeedNearEdge(false)
                    .setSize(320)
                    .setView(view)
                    .build()
        }
    }
}
