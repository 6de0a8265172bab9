/*
 * Runs a single share and then closes. It reads a serialized ShareBean from the launching intent
 * and maps its platform string to a UMeng SHARE_MEDIA target. It then dispatches on
 * ShareConfig.shareMode, shareType and platform to ShareSender, a UMeng ShareAction, or an
 * explicit activity launch. Any exception during that dispatch falls back to sending the title and
 * link as plain text to WeChat. Global state in ShareConfig is shared with other code: the mode
 * and plugin names are read, friendPluginName is written, and the ready flag is toggled in
 * onResume as the screen closes.
 */
package com.jalvinor.share.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.jalvinor.base.config.AppConfig
import com.jalvinor.share.R
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.routing.ShareSender
import com.jalvinor.utils.router.Router
import com.jalvinor.utils.log.AppLogger

class ShareActivity : Activity() {
    /**
     * Set by the platform mapping in onCreate; it stays null for any platform string that mapping
     * does not list, and that null is what setPlatform then receives.
     */
    private var sharePlatform: SHARE_MEDIA? = null
    /**
     * Only onCancel closes the screen; result, error and start only log, so after a completed
     * share the close comes from onResume.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(shareMedia: SHARE_MEDIA) {
            AppLogger.log("UMShareListener share onResult")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            AppLogger.log("UMShareListener share onerror " + t)
        }

        override fun onCancel(shareMedia: SHARE_MEDIA) {
            AppLogger.log("UMShareListener share onCancel")
            if (!isFinishing) {
                finish()
            }
        }

        override fun onStart(shareMedia: SHARE_MEDIA) {
            AppLogger.log("UMShareListener share onStart")
        }
    }
    /**
     * Starts at 1 so the resume right after onCreate keeps the screen open, while the next resume,
     * after returning from the share target, finishes it.
     */
    private var resumeCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // Returning true consumes every touch on the root layout, so taps on this screen do
        // nothing while the share runs.
        findViewById<LinearLayout>(R.id.rootView).setOnTouchListener { _, _ -> true }

        // The target type is non-null, so a missing extra makes this cast throw before any check
        // below.
        val mShareBean = intent.getSerializableExtra("ShareBean") as ShareBean

        // An empty link or an empty platform closes the screen without sharing anything.
        if (TextUtils.isEmpty(mShareBean.shareLink)) {
            finish()
            return
        }else if (TextUtils.isEmpty(mShareBean.platform)) {
            finish()
            return
        }

        val platform = mShareBean.platform

        when (platform) {
            "qq_zone" -> this.sharePlatform = SHARE_MEDIA.QZONE
            "qq_mobile" -> this.sharePlatform = SHARE_MEDIA.QQ
            "wechat_friend" -> this.sharePlatform = SHARE_MEDIA.WEIXIN
            "sina_weibo" -> this.sharePlatform = SHARE_MEDIA.SINA
            "wechat_moments" -> this.sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE
            "alipay_friend" -> this.sharePlatform = SHARE_MEDIA.ALIPAY
        }


        // 分享图片
        if (mShareBean.platform == "wechat_moments") {
            // Moments with shareFriendType 2 passes shareLink to ShareSender as an image path and
            // skips every later mode and type.
            if (mShareBean.shareFriendType == 2) {
                ShareSender.shareImageByPath(this,mShareBean.shareLink)
                return
            }
        }

        // APP 限制分享类型

        if (ShareConfig.shareMode == 2) {
            ShareSender.shareVideo(this,mShareBean)
            return
        }

        try {
            // The platform is set here (an empty one closed the screen above); any exception below
            // ends in the plain-text WeChat fallback.
            ShareConfig.friendPluginName = mShareBean.platform!!

            // friendPluginName was just set from a platform already checked as non-empty, so this
            // return happens only when timelinePluginName is empty; the screen then stays open
            // with nothing shared.
            if (TextUtils.isEmpty(ShareConfig.friendPluginName) || TextUtils.isEmpty(ShareConfig.timelinePluginName)) {
                return
            }

            val shareType = mShareBean.shareType

            // Types 0 and 1 share a web card or a video to whatever sharePlatform is; types 2 to 4
            // depend on which WeChat target was chosen.
            when (shareType) {
                0 -> {
                    //"图文分享"
                    val web = UMWeb(mShareBean.shareLink)
                    fillMediaObject(mShareBean, web)
                    ShareAction(this).withText(mShareBean.shareDescribe).withMedia(web).setPlatform(sharePlatform).setCallback(shareListener).share()
                }

                1 -> {
                    // 视频分享
                    val video = UMVideo(mShareBean.shareLink)
                    fillMediaObject(mShareBean, video)
                    ShareAction(this).withText(mShareBean.shareDescribe).withMedia(video).setPlatform(sharePlatform).setCallback(shareListener).share()

                }

                // Types 2 and 3 mirror each other. Type 2 sends a web card to wechat_friend and a
                // video to wechat_moments, and type 3 does the reverse; for any other platform,
                // neither type shares anything.
                2 -> {
                    if (mShareBean.platform == "wechat_friend") {
                        val web = UMWeb(mShareBean.shareLink)
                        fillMediaObject(mShareBean, web)
                        ShareAction(this).withText(mShareBean.shareDescribe).withMedia(web).setPlatform(sharePlatform).setCallback(shareListener).share()

                    } else if (mShareBean.platform == "wechat_moments") {
                        val video = UMVideo(mShareBean.shareLink)
                        fillMediaObject(mShareBean, video)
                        ShareAction(this).withText(mShareBean.shareDescribe).withMedia(video).setPlatform(sharePlatform).setCallback(shareListener).share()
                    }
                }
                3 -> {
                    if (mShareBean.platform == "wechat_moments") {
                        val web = UMWeb(mShareBean.shareLink)
                        fillMediaObject(mShareBean, web)
                        ShareAction(this).withText(mShareBean.shareDescribe).withMedia(web).setPlatform(sharePlatform).setCallback(shareListener).share()

                    } else if (mShareBean.platform == "wechat_friend") {
                        val video = UMVideo(mShareBean.shareLink)
                        fillMediaObject(mShareBean, video)
                        ShareAction(this).withText(mShareBean.shareDescribe).withMedia(video).setPlatform(sharePlatform).setCallback(shareListener).share()
                    }
                }
                // Type 4 on moments opens the link in the component named by
                // ShareConfig.pluginPackageName and pluginClassName; on friends it shares a video;
                // any other platform does nothing.
                4 -> {
                    if (mShareBean.platform == "wechat_moments") {
                        try {

                            // 打开配置的页面, 失败时改用链接打开
                            if (TextUtils.isEmpty(mShareBean.shareLink)) return
                            val intent = Intent()
                            val uri = Uri.parse(mShareBean.shareLink)
                            // An explicit class name means startActivity throws if that component
                            // cannot be found, and the catch below then opens the link through
                            // Router instead.
                            intent.setClassName(ShareConfig.pluginPackageName, ShareConfig.pluginClassName)
                            intent.action = Intent.ACTION_VIEW
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = uri
                            this.startActivity(intent)

                        } catch (e: Exception) {
                            Router.open(this, mShareBean.shareLink)
                        }
                    } else if (mShareBean.platform == "wechat_friend") {
                        val video = UMVideo(mShareBean.shareLink)
                        fillMediaObject(mShareBean, video)
                        ShareAction(this).withText(mShareBean.shareDescribe).withMedia(video).setPlatform(sharePlatform).setCallback(shareListener).share()

                    }
                }
                // Mini-program shares are handed whole to ShareSender, with no media object built
                // here.
                9 -> {
                    //"小程序分享"
                    ShareSender.shareMiniProgram(this,mShareBean)
                }
                else -> {
                    //此处为兼容 shareType 设置异常的默认模式
                    val video = UMVideo(mShareBean.shareLink)
                    // Any unlisted shareType, for example 7, shares the link as a video.
                    fillMediaObject(mShareBean, video)
                    ShareAction(this).withText(mShareBean.shareDescribe).withMedia(video).setPlatform(sharePlatform).setCallback(shareListener).share()
                }
            }
        } catch (e: Exception) {
            // For example, the title "News" and its link become "News", a newline, then the link,
            // as a single text message.
            shareTextToWeChat(this,mShareBean.shareTitle + "\n" + mShareBean.shareLink)

        }
    }
    /**
     * Addresses WeChat's share component by its exact package and class and passes the text as
     * EXTRA_TEXT of an ACTION_SEND intent.
     */
    private fun shareTextToWeChat(context: Context, text: String) {
        val intent = Intent()
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.component = cmp
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Fills the title, the thumbnail and the description onto a UMWeb or UMVideo before it is
     * shared. The thumbnail uses AppConfig.getDefaultLogo() when shareLogo is empty, and also when
     * building the UMImage from shareLogo throws.
     */
    private fun fillMediaObject(mShareBean: ShareBean, `object`: BaseMediaObject) {
        `object`.setTitle(mShareBean.shareTitle)

        try {
            if (TextUtils.isEmpty(mShareBean.shareLogo)) {
                val shareImage = UMImage(this, AppConfig.getDefaultLogo())
                `object`.setThumb(shareImage)
            } else {
                val shareImage = UMImage(this, mShareBean.shareLogo)
                `object`.setThumb(shareImage)
            }
        } catch (e: Exception) {
            val shareImage = UMImage(this, AppConfig.getDefaultLogo())
            `object`.setThumb(shareImage)
        }

        `object`.setDescription(mShareBean.shareDescribe)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppLogger.log("onWindowFocusChanged() 获取焦点" + hasFocus)

    }

    /**
     * Every resume first clears ShareConfig.ready. The count is checked before it is incremented:
     * the first resume sees 1 and stays open, and the second sees 2, sets ready to true and
     * finishes.
     */
    override fun onResume() {
        ShareConfig.ready = false
        if (resumeCount >= 2) {
            ShareConfig.ready = true
            finish()

        }
        resumeCount++
        super.onResume()
    }

    /**
     * Passes results on to UMShareAPI, so the UMeng SDK receives the results of activities it
     * started for the share.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Entry point for other code: it puts the bean under the "ShareBean" key that onCreate
         * reads back through getSerializableExtra.
         */
        fun share(context: Context, mShareBean: ShareBean) {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("ShareBean", mShareBean)
            context.startActivity(intent)
        }
    }


}
