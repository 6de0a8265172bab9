// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize

/**
 * Keys of the platforms the share service may send to.
 */
object PlatformConfig {
    var weixinAppId: String? = null
    var weixinAppSecret: String? = null

    fun setWeixin(appId: String?, appSecret: String?) {
        weixinAppId = appId
        weixinAppSecret = appSecret
    }
}
