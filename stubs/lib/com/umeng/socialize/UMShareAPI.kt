// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize

import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The share service. One per process; ShareAction.share() hands its shares to it.
 */
class UMShareAPI private constructor() {

    /**
     * Sends the share and reports it: onStart, then onResult, or onError when the share
     * has nothing to send.
     */
    internal fun doShare(action: ShareAction, platform: SHARE_MEDIA, listener: UMShareListener?) {
        listener?.onStart(platform)
        if (action.shareMedia == null && action.shareText.isNullOrEmpty()) {
            listener?.onError(platform, IllegalArgumentException("nothing to share"))
            return
        }
        ShareAction.lastShare = action
        listener?.onResult(platform)
    }

    /**
     * The share has been reported by doShare already, so a returning platform screen leaves
     * nothing to deliver.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Config.DEBUG) android.util.Log.d("UMShareAPI", "onActivityResult $requestCode $resultCode")
    }

    companion object {
        private var api: UMShareAPI? = null

        @JvmStatic
        fun get(context: Context): UMShareAPI {
            return api ?: UMShareAPI().also { api = it }
        }
    }
}
