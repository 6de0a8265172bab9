/*
 * Runs the article share flow. openShare asks the server whether copy link is enabled, and
 * showShareDialog then shows a bottom sheet with WeChat friend, Moments and copy link rows. Each
 * row goes through login, then fetches share data for the content and platform, and shareContent
 * either copies text or hands a ShareBean to ShareHelper. shareType lives on the singleton and is
 * overwritten by both server replies, so shareContent uses whichever reply came last. Platform
 * codes are 1 friend, 2 Moments, 3 copy link and 4 Moments with friend type 2.
 */
package com.jalvinor.ui.helper

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.base.util.ClipboardUtils
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.presenter.modle.ShareModle
import com.jalvinor.presenter.modle.ShareOpenModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.share.ShareHelper
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ContentDetailActivity
import com.jalvinor.utils.log.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArticleShareHelper private constructor() {
    companion object {
        /**
         * A single shared instance, so shareType written during one share flow is still there for
         * later calls from any screen.
         */
        private val instanceHolder =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ArticleShareHelper() }
        val instance: ArticleShareHelper by instanceHolder
    }

    /*分享类型*/
    private var shareType: Int = 0

    /*括动分享场景*/
    var shareScene: Int = 1

    /**
     * 获取分享开关后显示分享对话框，开关打开时显示复制链接
     */
    fun openShare(contentId: Int, context: Context) {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the dialog is built on the UI thread.
        ApiRepository.getShareOpen()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ShareOpenModle>() {
                override fun onSuccess(modle: ShareOpenModle) {
                    AppLogger.debug("VersionData :" + modle.data)
                    // Stores the server's share type before the dialog opens; shareWithData may
                    // later replace it with the content's own media type.
                    shareType = modle.share_type
                    // Only data == 1 makes the copy row visible; any other value, e.g. 0, leaves
                    // that row as the layout defines it.
                    if (modle.data == 1) {
                        showShareDialog(context, contentId, true)
                    } else {
                        showShareDialog(context, contentId, false)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // A failed switch query still opens the dialog, only without forcing the copy
                    // row to show.
                    showShareDialog(context, contentId, false)
                }
            })
    }

    /**
     * 显示分享对话框
     */
    @SuppressLint("SetTextI18n")
    fun showShareDialog(context: Context, contentId: Int, showCopy: Boolean) {
        // Any exception from inflating, styling or showing the dialog is logged and no dialog
        // appears.
        try {
            val dialog = BottomSheetDialog(context)
            val dialogView = View.inflate(context, R.layout.dialog_share_layout, null)
            dialog.setContentView(dialogView)
            // Clears the background of the bottom sheet container so the inflated layout's own
            // background shows; window!! throws if there is no window, and the catch logs it.
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                    .setBackgroundResource(android.R.color.transparent)

            //取消按钮
            val cancelView = dialogView.findViewById<TextView>(R.id.cancleView)
            cancelView.setOnClickListener { dialog.cancel() }

            if (showCopy) {
                dialogView.findViewById<LinearLayout>(R.id.copyLayout).visibility = View.VISIBLE
            }

            //微信
            dialogView.findViewById<LinearLayout>(R.id.wcLayout).setOnClickListener {
                // Each row passes its own platform code (1, 2 or 3) and closes the sheet at once,
                // so login and the fetch go on after the dialog is gone.
                shareAfterLogin(context, 1, contentId)
                dialog.cancel()
            }
            //微信朋友圈
            dialogView.findViewById<LinearLayout>(R.id.friendLayout).setOnClickListener {
                shareAfterLogin(context, 2, contentId)
                dialog.cancel()
            }
            //复制链接
            dialogView.findViewById<LinearLayout>(R.id.copyLayout).setOnClickListener {
                shareAfterLogin(context, 3, contentId)
                dialog.cancel()
            }
            //分享说明
            dialogView.findViewById<TextView>(R.id.shareExplainView).setOnClickListener(
                    ShareExplainClickListener(
                            context
                    )
            )

            dialog.show()
        } catch (e: Exception) {
            AppLogger.log(e)
        }
    }

    /**
     * 分享说明
     */
    private class ShareExplainClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            ContentDetailActivity.start(context, "计费规则说明", 5)
        }
    }

    /**
     * 分享之前，先判断是否登录
     * @context 上下文
     * @contentId 对像Id
     */
    fun shareAfterLogin(context: Context, platform: Int, contentId: Int) {
        // fetchShareData runs only after a successful login; a cancelled login drops the share
        // without any message.
        LoginHelper.instance.login(context, object : LoginCallback {
            override fun onLoginSucceed() {
                fetchShareData(context, platform, contentId)
            }

            override fun onLoginCancel() {
            }

        })
    }

    /**
     * 获取分享数据
     * @param context 上下文
     * @param platform 平台
     * @param contentId 对象Id
     */
    fun fetchShareData(context: Context, platform: Int, contentId: Int) {
        // The request carries both contentId and platform; success goes to shareWithData on the
        // main thread, and an error shows the server's message as a short toast.
        ApiRepository.getShare(contentId, platform)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ShareModle>() {
                override fun onSuccess(modle: ShareModle) {
                    shareWithData(context, modle.share_data, platform)
                }

                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun shareWithData(context: Context, dataBean: ShareModle.ShareDataBean?, platform: Int) {
        // A null share_data skips sharing and falls through to the run block, which shows a retry
        // toast.
        dataBean?.let {
            // When app settings are present, its two fields are written into ShareConfig before
            // shareContent runs, with null becoming an empty string; when they are absent,
            // ShareConfig keeps its earlier values.
            dataBean.app?.let { app ->
                ShareConfig.timelinePluginVersion = app.shareAppKey ?: ""
                ShareConfig.friendPluginVersion = app.shareAppPackAge ?: ""
            }
            // Replaces the type set in openShare, so shareContent sees this content's media type.
            shareType = it.share_media_type
            // Platforms 2 and 4 share friend_url and all others share url; for example, platform 1
            // uses url and platform 2 uses friend_url.
            shareContent(
                context,
                it.title,
                it.content_describe,
                it.share_picture,

                if (platform == 2 || platform == 4)
                    it.friend_url
                else
                    it.url,
                it.sort,
                platform
            )
        } ?: kotlin.run {
            Toast.makeText(context, "暂未获取到分享数据，请重新请求分享！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享内容
     * @param context 上下文
     * @param title 标题
     * @param describe 内容描述
     * @param logo 分享图片
     * @param link 分享链接
     * @param platform 平台
     */
    fun shareContent(
        context: Context,
        title: String?,
        describe: String?,
        logo: String?,
        link: String?,
        shareSort: String,
        platform: Int
    ) {
        // Title and link are joined on two lines; a null title or link appears in the text as
        // null.
        val mShareString = title + "\n" + link
        if (platform == 3) {
            // Here context must be an AppCompatActivity or the cast throws; the return means copy
            // link builds no ShareBean.
            ClipboardUtils.copy("微信号", mShareString, context as AppCompatActivity)
            return
        }
        //封装分享数据
        val shareBean = ShareBean()
        shareBean.shareLogo = logo
        shareBean.shareTitle = title
        shareBean.shareDescribe = describe
        shareBean.shareSort = shareSort
        // The default friend type is 10000, and only platform 4 changes it to 2.
        shareBean.shareFriendType = 10000
        shareBean.shareLink = link
        shareBean.shareType = shareType

        // Platform 4 is not one of the dialog's codes, but it shares to Moments like 2; any other
        // code leaves platform unset on the bean before it is passed to ShareHelper.
        when (platform) {
            1 -> {
                shareBean.platform = "wechat_friend"
            }
            2 -> {
                shareBean.platform = "wechat_moments"
            }
            4 -> {
                shareBean.platform = "wechat_moments"
                shareBean.shareFriendType = 2
            }
            else -> {
            }
        }
        //分享
        ShareHelper.instance.share(context, shareBean)
    }
}
