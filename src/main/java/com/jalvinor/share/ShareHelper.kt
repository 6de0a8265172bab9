/*
 * Sets up Umeng sharing with the WeChat credentials from AppConfig and decides how each share
 * request is handled. When ShareConfig.shareMode is 2, every request goes straight to
 * ShareActivity. In any other mode, the plugin bean for the request's platform must be present in
 * ShareConfig before sharing; if it is missing, an install prompt built from ShareConfig's plugin
 * fields is shown instead. A single instance is reached through the companion's lazily created
 * instance.
 */
package com.jalvinor.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.Toast
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.dialog.DialogHelper
import com.jalvinor.base.dialog.DialogClickListener
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.ui.ShareActivity

class ShareHelper private constructor() {

    val shareBean: ShareBean? = null

    /**
     * 初始化分享参数
     * @param context Context
     */
    @SuppressLint("CheckResult")
    fun init(context: Context) {

        //微信appId
        PlatformConfig.setWeixin(AppConfig.wechatAppId(), AppConfig.wechatAppSecret())

        UMShareAPI.get(context)
        Config.DEBUG = true

    }

    /**
     * 分享
     * @param context Context
     * @param shareBean ShareBean
     */
    fun share(context: Context, shareBean: ShareBean) {
        // Mode 2 skips the plugin check entirely, and ShareConfig starts with shareMode = 2, so
        // until something changes that field every share opens ShareActivity directly.
        if (ShareConfig.shareMode == 2) {
            //手机内共享
            ShareActivity.share(context, shareBean)
            return
        }
        // Matching is exact equality on the platform code, so only "wechat_friend" checks
        // friendShareBean. Any other value, for example "wechat_moments" or an empty string,
        // checks timelineShareBean.
        when (shareBean.platform) {
            "wechat_friend" -> if (ShareConfig.friendShareBean == null)
                showFriendInstallDialog(context)
            else
                ShareActivity.share(context, shareBean)

            else -> if (ShareConfig.timelineShareBean == null)
                showTimelineInstallDialog(context)
            else
                ShareActivity.share(context, shareBean)
        }
    }



    /**
     * 提示框 安装微信插件
     */
    fun showFriendInstallDialog(context: Context) {
        // An empty friend plugin name ends here with a toast asking for the plugin info to be
        // fetched again; no dialog is shown.
        if (TextUtils.isEmpty(ShareConfig.friendPluginName)) {
            Toast.makeText(BaseApplication.getContext(), "请重新获取分享插件信息", Toast.LENGTH_LONG).show()
            return
        }
        val message: String
        if (TextUtils.isEmpty(ShareConfig.friendPluginName)) {
            message="没有安装相关的分享插件，是否下载安装"
        } else {
            message= "需要安装${ShareConfig.friendPluginName}" +
                    "才可以正常分享文章，是否下载安装？"
        }

        // If the dialog can't be shown, its message comes as a toast instead.
        try {
            DialogHelper.showDialog(context, "提示", message, "是","否", true, FriendInstallListener(context))
        } catch (e: Exception) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }
    /**
     * 提示框 安装微信插件
     */
    fun showTimelineInstallDialog(context: Context) {
        // This guard checks the timeline URL while the message below checks the name. With a URL
        // set but an empty name, the generic install question is shown; with an empty URL, only
        // the toast appears.
        if (TextUtils.isEmpty(ShareConfig.timelinePluginUrl)) {
            Toast.makeText(BaseApplication.getContext(), "请重新获取分享插件信息", Toast.LENGTH_LONG).show()
            return
        }
        val message: String
        if (TextUtils.isEmpty(ShareConfig.timelinePluginName)) {
            message="没有安装相关的分享插件，是否下载安装"
        } else {
            message = "需要安装${ShareConfig.timelinePluginName}" +
                    "才可以正常分享文章，是否下载安装？"
        }

        try {
            // Same fallback as the friend dialog: the message is shown as a long toast if
            // DialogHelper throws.
            DialogHelper.showDialog(context, "提示", message, "是","否", true, TimelineInstallListener(context))
        } catch (e: Exception) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }
    /**
     * 好友插件安装提示框的点击监听
     */
    private class FriendInstallListener(var context: Context): DialogClickListener {
        override fun onNegative() {
        }

        override fun onPositive() {
        }
    }
    /**
     * 朋友圈插件安装提示框的点击监听
     */
    private class TimelineInstallListener(var context: Context): DialogClickListener {
        override fun onNegative() {
        }

        override fun onPositive() {
        }
    }

    companion object {

        /**
         * The SYNCHRONIZED lazy builds exactly one ShareHelper on first access to instance, even
         * when several threads race. The private constructor leaves this as the only way to get
         * one.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShareHelper() }

        val instance: ShareHelper by lazyInstance
    }
}
