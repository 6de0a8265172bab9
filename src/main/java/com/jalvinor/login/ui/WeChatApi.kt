/*
 * Calls WeChat's OAuth endpoints at baseUrl. getAccessToken exchanges a login code for the token
 * answer, and getUserInfo takes an access token and openid to fetch the profile. Neither method
 * sets a scheduler, so the caller chooses the threads.
 */
package com.jalvinor.login.ui

import com.jalvinor.base.BaseApplication
import com.jalvinor.login.presenter.modle.WeChatTokenModle
import com.jalvinor.login.presenter.modle.WeChatUserModle
import com.jalvinor.utils.net.NetClient
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth endpoints: the access token for a login code, then the user's profile.
 */
object WeChatApi {

    /** Where WeChat's OAuth endpoints are reached (a setting; WeChat's own is https://api.weixin.qq.com/). */
    var baseUrl = "http://127.0.0.1:18080/"

    interface WeChatService {
        @GET("sns/oauth2/access_token")
        fun getAccessToken(@Query("appid") appId: String, @Query("secret") secret: String,
                           @Query("code") code: String,
                           @Query("grant_type") grantType: String): Observable<WeChatTokenModle>

        @GET("sns/userinfo")
        fun getUserInfo(@Query("access_token") accessToken: String,
                        @Query("openid") openId: String): Observable<WeChatUserModle>
    }

    /**
     * Builds a new service on every call instead of caching one, so a changed baseUrl applies to
     * the next request.
     */
    private fun getService(): WeChatService {
        return NetClient.getInstance().build(BaseApplication.getContext(), baseUrl).create(WeChatService::class.java)
    }

    fun getAccessToken(appId: String, secret: String, code: String): Observable<WeChatTokenModle> {
        return getService().getAccessToken(appId, secret, code, "authorization_code")
    }

    fun getUserInfo(accessToken: String, openId: String): Observable<WeChatUserModle> {
        return getService().getUserInfo(accessToken, openId)
    }
}
