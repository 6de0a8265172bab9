/*
 * Holds the token, openid and unionid, each left null when the answer lacks it.
 */
package com.jalvinor.login.presenter.modle

/**
 * Answer of WeChat's sns/oauth2/access_token.
 */
class WeChatTokenModle {
    var access_token: String? = null
    var openid: String? = null
    var unionid: String? = null
}
