/*
 * Holds process-wide, mutable settings for sharing: plugin names, download URLs and versions for
 * the WeChat friend and timeline plugins, their WCShareBean info, a readiness flag, the share
 * mode, and the package and class of a config page. ShareHelper reads shareMode, the beans and the
 * plugin names or URLs to choose between sharing and an install prompt. Every field starts empty,
 * null or false except shareMode, which starts at 2.
 */
package com.jalvinor.share.config

import android.content.Context
import com.jalvinor.share.modle.WCShareBean

/***
 * 分享的 配置
 */

object ShareConfig {

    //微信朋友间分享插件名称
    var friendPluginName = ""
    //微信朋友圈分享插件名称
    var timelinePluginName = ""

    //微信朋友间分享插件下载地址
    var friendPluginUrl = ""
    //微信朋友圈分享插件下载地址
    var timelinePluginUrl = ""

    //微信朋友间分享 版本
    var friendPluginVersion = ""
    //微信朋友圈分享 版本
    var timelinePluginVersion = ""

    //微信朋友圈分享插件的 信息
    var timelineShareBean: WCShareBean? = null

    //微信朋友间分享插件的 信息
    var friendShareBean: WCShareBean? = null

    //是否 准备好
    var ready = false

    //分享模式，2 为内共享
    var shareMode = 2

    //打开配置页面的包名与类名
    var pluginPackageName = ""
    var pluginClassName = ""
    /**
     * 根据分享平台编码选择分享包信息
     * @param platform String
     * @return WCShareBean?
     */
    fun selectShareBean(platform: String): WCShareBean? {
        // A substring test: "wechat_friend_card" still selects friendShareBean, while any code
        // without "wechat_friend", including "", selects timelineShareBean. Either result can be
        // null.
        return if ( platform.contains( "wechat_friend" ) ) {
            friendShareBean
        }else{
            timelineShareBean
        }
    }

    // 判断手机是否安装指定包
    fun isPackageInstalled( context: Context , packagename:String):Boolean{
        try {
            // Flag 0 asks only for basic package info. Any exception from the package manager is
            // swallowed, so the call then returns false as if the package were absent.
            val packages = context.packageManager.getInstalledPackages(0)
            packages?.let {
                for (index in 0..it.size - 1) {
                    val bean = it[index]
                    // A linear scan that returns on the first exact package-name match; an empty
                    // list falls through to false.
                    if (bean.packageName == packagename) {
                        return true
                    }
                }
            }
        }catch (e:Exception){

        }
        return false
    }
}
