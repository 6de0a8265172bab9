/*
 * Opens one article from the video grid. start puts the article id, cover and title into the
 * intent. initData reads them back, shows the title and the cover thumbnail, and asks
 * ArticleDetailContract.Presenter for the detail. showArticleDetail then either plays the video in
 * the Jzvd player or hands the article to ArticleDetailActivity and closes. Playback is released
 * in onPause, and the player gets the first chance at the back key.
 */
package com.jalvinor.ui.vedio

import android.content.Context
import android.content.Intent
import cn.jzvd.Jzvd
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.contract.ArticleDetailContract
import com.jalvinor.presenter.modle.ArticleDetailModle
import com.jalvinor.presenter.modle.SetContentModle
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ArticleDetailActivity
import kotlinx.android.synthetic.main.activity_small_vedio.*

/**
 * The article opened from a cover of the grid: a video plays here, any other content opens in
 * ArticleDetailActivity.
 */
class SmallVedioActivity : BaseActivity(), ArticleDetailContract.View {

    private var articleId = 0
    private var coverPicture: String? = null

    companion object {
        fun start(context: Context, page: Int, articleId: Int, coverPicture: String?, title: String?) {
            val intent = Intent(context, SmallVedioActivity::class.java)
            intent.putExtra("ARTICLEID", articleId)
            intent.putExtra("COVER", coverPicture)
            intent.putExtra("TITLE", title)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): BasePresenter? {
        return ArticleDetailContract.Presenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_small_vedio
    }

    override fun initView() {
        backView.setOnClickListener { finish() }
    }

    override fun initData() {
        // 0 is the fallback when no id was passed, and it is handed to the presenter unchanged.
        articleId = intent.getIntExtra("ARTICLEID", 0)
        coverPicture = intent.getStringExtra("COVER")
        titleView.text = intent.getStringExtra("TITLE")
        ImageLoader2.loadImage(this, coverPicture, videoplayer.thumbImageView)
        // setArticleId must come before loadDetail so that the request is for this article.
        getPresenter<ArticleDetailContract.Presenter>()?.setArticleId(articleId)
        getPresenter<ArticleDetailContract.Presenter>()?.loadDetail()
    }

    override fun showArticleDetail(bean: ArticleDetailModle.ArticleDetailBean?) {
        if (bean == null) return
        // Only content_type 2 is played here. Any other value, e.g. 1, goes to
        // ArticleDetailActivity with the cover and an empty string. This screen then finishes, so
        // Back does not return to it.
        if (bean.content_type == 2) {
            titleView.text = bean.title
            videoplayer.setUp(bean.frame_url, bean.title, 0)
            videoplayer.startVideo()
        } else {
            ArticleDetailActivity.startWithImage(this, articleId, "", coverPicture)
            finish()
        }
    }

    // This screen shows only the video: no collect icon, recommendations or set-content.
    override fun setCollected(collected: Boolean) {
    }

    override fun setArticleList(list: MutableList<ArticleBean>) {
    }

    override fun showSetContent(model: SetContentModle?) {
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player handled the key itself, and then the
        // activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        Jzvd.releaseAllVideos()
        super.onPause()
    }
}
