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

    /** What the share sends: its text, its media and the platform it goes to. */
    var shareText: String? = null
        private set
    var shareMedia: BaseMediaObject? = null
        private set
    var sharePlatform: SHARE_MEDIA? = null
        private set
    private var callback: UMShareListener? = null

    fun withText(text: String?): ShareAction {
        shareText = text
        return this
    }

    fun withMedia(media: BaseMediaObject): ShareAction {
        shareMedia = media
        return this
    }

    fun setPlatform(platform: SHARE_MEDIA?): ShareAction {
        sharePlatform = platform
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
        val target = sharePlatform ?: return
        UMShareAPI.get(activity).doShare(this, target, callback)
    }

    companion object {
        /** The last share the service sent, null until one is sent. */
        @JvmStatic
        var lastShare: ShareAction? = null
    }
}
