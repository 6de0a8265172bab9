package com.jalvinor.login.presenter.modle

/**
 * Answer of WeChat's sns/userinfo.
 */
class WeChatUserModle {
    var nickname: String? = null
    var sex: Int = 0
    var headimgurl: String? = null
}
