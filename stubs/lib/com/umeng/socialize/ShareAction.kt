// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

/**
 * One share: text and media for a platform, sent by share() through UMShareAPI.
 * The last share sent is kept in ShareAction.lastShare.
 */
class ShareAction(private val activity: Activity) {

    var text: String? = null
        private set
    var media: BaseMediaObject? = null
        private set
    var platform: SHARE_MEDIA? = null
        private set
    private var callback: UMShareListener? = null

    fun withText(text: String?): ShareAction {
        this.text = text
        return this
    }

    fun withMedia(media: BaseMediaObject): ShareAction {
        this.media = media
        return this
    }

    fun setPlatform(platform: SHARE_MEDIA?): ShareAction {
        this.platform = platform
        return this
    }

    fun setCallback(callback: UMShareListener): ShareAction {
        this.callback = callback
        return this
    }

    /**
     * A share without a platform is not sent.
     */
    fun share() {
        val target = platform ?: return
        UMShareAPI.get(activity).doShare(this, target, callback)
    }

    companion object {
        /** The last share the service sent, null until one is sent. */
        @JvmStatic
        var lastShare: ShareAction? = null
    }
}
