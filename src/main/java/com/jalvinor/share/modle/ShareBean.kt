package com.jalvinor.share.modle

import java.io.Serializable

/**
 * What one share sends. Passed to ShareActivity as the "ShareBean" extra.
 */
class ShareBean : Serializable {
    var platform: String? = null
    var shareType: Int = 0
    var shareFriendType: Int = 0
    var shareTitle: String? = null
    var shareDescribe: String? = null
    var shareLogo: String? = null
    var shareLink: String? = null
    var friendUrl: String? = null
    var shareSort: String = ""
}
