// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize

/**
 * Keys of the platforms the share service may send to; this stand-in sends to none, so it keeps none.
 */
object PlatformConfig {
    fun setWeixin(appId: String?, appSecret: String?) {}
}
