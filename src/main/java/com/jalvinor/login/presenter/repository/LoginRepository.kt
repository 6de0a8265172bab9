/*
 * Builds and sends the login requests. Each public method packs its arguments into key-value
 * pairs, envelope signs and encrypts them into one string, and the shared Retrofit service posts
 * that string as the form field data, with AppConfig's request header. The service is created on
 * first use and then kept. WeChat and phone logins answer with LoginModle, while binding and
 * sending a code answer with BaseModle.
 */
package com.jalvinor.login.presenter.repository

import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.util.RequestSigner
import com.jalvinor.login.presenter.modle.LoginModle
import com.jalvinor.utils.crypto.ParamsEncryptor
import com.jalvinor.utils.entity.KeyValue
import com.jalvinor.utils.net.NetClient
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Login calls to the app's server, in the same signed and encrypted envelope as ApiRepository.
 */
object LoginRepository {

    /**
     * Every endpoint takes the same two parts, a header map and the encrypted data field, so no
     * plain parameter goes into the form.
     */
    interface LoginService {
        @FormUrlEncoded
        @POST("api/login/wechat")
        fun loginByWeChat(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<LoginModle>

        @FormUrlEncoded
        @POST("api/login/bind_wechat")
        fun bindWeChat(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

        @FormUrlEncoded
        @POST("api/login/send_code")
        fun sendCode(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

        @FormUrlEncoded
        @POST("api/login/mobile")
        fun loginByPhone(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<LoginModle>

        @FormUrlEncoded
        @POST("api/login/bind_mobile")
        fun bindPhone(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>
    }

    /**
     * Null until getService first runs, then reused by every request.
     */
    private var service: LoginService? = null

    /**
     * Returns the cached service, or builds one from NetClient with the app context and base URL
     * and stores it, so later calls skip the build.
     */
    private fun getService(): LoginService {
        return service ?: NetClient.getInstance().build(BaseApplication.getContext(), AppConfig.getBaseUrl())
                .create(LoginService::class.java).also { service = it }
    }

    /**
     * The pairs are copied into a mutable list for RequestSigner, and the signed list is then
     * encrypted with the secret key, so the encrypted string carries the signer's output rather
     * than the bare pairs.
     */
    private fun envelope(vararg pairs: KeyValue): String {
        val params = RequestSigner.instance.sign(mutableListOf(*pairs))
        return ParamsEncryptor.encrypt(params, AppConfig.getSecretKey())
    }

    /**
     * Sends the WeChat profile, both WeChat ids and the invite code, with sex already as text.
     */
    fun loginByWeChat(headimgurl: String, nickname: String, sex: String, openid: String, inviteCode: String,
                      unionid: String): Observable<LoginModle> {
        return getService().loginByWeChat(AppConfig.getRequestHeader(), envelope(
                KeyValue("headimgurl", headimgurl),
                KeyValue("nickname", nickname),
                KeyValue("sex", sex),
                KeyValue("openid", openid),
                KeyValue("invite_code", inviteCode),
                KeyValue("unionid", unionid)))
    }

    /**
     * Takes the same fields as loginByWeChat except invite_code, and answers with a plain
     * BaseModle instead of a LoginModle.
     */
    fun bindWeChat(headimgurl: String, nickname: String, sex: String, openid: String,
                   unionid: String): Observable<BaseModle> {
        return getService().bindWeChat(AppConfig.getRequestHeader(), envelope(
                KeyValue("headimgurl", headimgurl),
                KeyValue("nickname", nickname),
                KeyValue("sex", sex),
                KeyValue("openid", openid),
                KeyValue("unionid", unionid)))
    }

    /**
     * type: 1 the code binds the phone, 2 the code logs in.
     */
    fun sendCode(mobile: String, type: Int): Observable<BaseModle> {
        // type goes out as its decimal text, so 2 is sent as "2".
        return getService().sendCode(AppConfig.getRequestHeader(), envelope(
                KeyValue("mobile", mobile),
                KeyValue("type", type.toString())))
    }

    /**
     * Answers with LoginModle, while bindPhone posts the same two fields to the bind endpoint and
     * gets a BaseModle.
     */
    fun loginByPhone(mobile: String, code: String): Observable<LoginModle> {
        return getService().loginByPhone(AppConfig.getRequestHeader(), envelope(
                KeyValue("mobile", mobile),
                KeyValue("code", code)))
    }

    fun bindPhone(mobile: String, code: String): Observable<BaseModle> {
        return getService().bindPhone(AppConfig.getRequestHeader(), envelope(
                KeyValue("mobile", mobile),
                KeyValue("code", code)))
    }
}
