/*
 * Keeps one process-wide login coordinator. Callers ask it to log in, it opens LoginActivity when
 * no token is stored, and it later tells their LoginCallback the outcome when a LoginStatusBean
 * arrives on RxBus. The WeChat path is a chain: sendWeChatAuth asks the WeChat app for a code,
 * requestAccessToken exchanges that code, fetchWeChatUser loads the profile, and loginType chooses
 * between binding the account and logging in with it. A successful WeChat login stores the token,
 * fills mustBindMobile and posts status 4. Network results are handled on the main thread, where
 * the callbacks and toasts run.
 */
package com.jalvinor.login.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.base.modle.BaseStatusBean
import com.jalvinor.base.util.ShareStore
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.login.presenter.repository.LoginRepository
import com.jalvinor.login.presenter.modle.LoginModle
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.callback.LoginCallback
import com.jalvinor.login.ui.ui.LoginActivity
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode

class LoginHelper private constructor() {

    /**
     * Set by login and loginForResult and read by the RxBus subscriber. Only one callback is held
     * at a time, so a second call before a status event replaces the first. It is cleared after
     * codes 1, 2 or 3, but the already-logged-in path calls it and leaves it set.
     */
    private var loginCallBack: LoginCallback? = null

    /**
     * Filled by loginWeChat and true only when the server reports the mobile as unbound
     * (is_bind_mobile <= 0) and required (must_bind_mobile == 1). For example, 0 and 1 give true,
     * while 1 and 1 give false.
     */
    var mustBindMobile: Boolean = false
    /**
     * Sent with the WeChat login request. An empty value is one of the two conditions for posting
     * bind_teacher.
     */
    var inviteCode: String = ""
    /**
     * Chooses fetchWeChatUser's branch: 1 binds the WeChat account via registerWeChat, and any
     * other value logs in via loginWeChat.
     */
    var loginType = 0

    /**
     * Runs once, because the constructor is private and instance creates the object a single time,
     * so the process has one bus subscription.
     */
    init {
        subscribeLoginStatus()
    }

    /**
     * Returns whether a token existed at call time. When none did, LoginActivity starts with
     * request code 0 and the result comes later through the callback, so the return stays false
     * even if the user then logs in.
     */
    fun login(context: Context, loginCallBack: LoginCallback): Boolean {
        this.loginCallBack = loginCallBack
        if (!isLogin) {
            LoginActivity.start(context, 0)
        } else {
            if (null != this.loginCallBack) {
                this.loginCallBack?.onLoginSucceed()
            }
        }
        return isLogin
    }

    /**
     * Same as login, except LoginActivity is started with the given requestCode.
     */
    fun loginForResult(context: Context, requestCode: Int, loginCallBack: LoginCallback): Boolean {
        this.loginCallBack = loginCallBack
        if (!isLogin) {
            LoginActivity.start(context, requestCode)
        } else {
            if (null != this.loginCallBack) {
                this.loginCallBack?.onLoginSucceed()
            }
        }
        return isLogin
    }

    /**
     * Opens LoginActivity when logged out but registers no callback, so nobody is told the
     * outcome.
     */
    fun checkLogin(context: Context): Boolean {
        if (!isLogin) LoginActivity.start(context, 0)
        return isLogin
    }

    @SuppressLint("CheckResult")
    private fun subscribeLoginStatus() {
        // The subscription is kept for the life of the process and never disposed. Codes other
        // than 1, 2 and 3, including the 4 that loginWeChat posts, match no branch and are
        // ignored.
        RxBus.toObservable(LoginStatusBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    when (bean.mCode) {
                        // login succeeded
                        1 -> {
                            AppLogger.debug("监听到登录成功")
                            if (null != loginCallBack) {
                                loginCallBack?.onLoginSucceed()
                            }
                            loginCallBack = null
                        }
                        // login cancelled
                        2 -> {
                            AppLogger.debug("监听到登录取消")
                            if (null != loginCallBack) {
                                loginCallBack?.onLoginCancel()
                            }
                            loginCallBack = null
                        }
                        // logged out
                        3 -> {
                            // A logout is passed to the pending caller as a cancel, not as a
                            // separate event.
                            AppLogger.debug("监听到退出登录成功")
                            if (null != loginCallBack) {
                                loginCallBack?.onLoginCancel()
                            }
                            loginCallBack = null
                        }
                    }
                })
    }

    /**
     * Depends only on AppConfig's token: any non-empty string counts as logged in, and an empty or
     * null one (TextUtils.isEmpty handles both) counts as logged out.
     */
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(AppConfig.getToken())


    /**
     * to wx get code
     */
    fun sendWeChatAuth() {
        // Sends an authorization request to the WeChat app through the application's API object.
        // requestAccessToken takes the code that comes back.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "example_wx_login"
        BaseApplication.wxApi.sendReq(req)
    }

    /**
     * get wx access token
     */

    @SuppressLint("CheckResult")
    fun requestAccessToken(code: String) {
        // An empty code ends the chain silently, with no toast and no callback.
        if (TextUtils.isEmpty(code)) {
            return
        }
        WeChatApi.getAccessToken(AppConfig.wechatAppId(), AppConfig.wechatAppSecret(),
                code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { wcModle ->
                    AppLogger.debug("opendid : " + wcModle.openid)
                    try {
                        // Each !! throws when the response lacks access_token, openid or unionid,
                        // and the catch turns that into the same toast as a network error.
                        fetchWeChatUser(wcModle.access_token!!, wcModle.openid!!, wcModle.unionid!!)
                    } catch (e: Exception) {
                        // incomplete token response
                        showWeChatUserError()
                    }
                }, Consumer { showWeChatUserError() })
    }

    @SuppressLint("CheckResult")
    fun fetchWeChatUser(token: String, openId: String, unionid: String) {
        // A null user produces no toast and no further request.
        WeChatApi.getUserInfo(token, openId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { wcUser ->
            if (null != wcUser) {
                try {
                    if (loginType == 1) {
                        // The sex value is sent as its string form, for example 1 becomes "1".
                        registerWeChat(wcUser.headimgurl!!, wcUser.nickname!!, wcUser.sex.toString() + "", openId, unionid)
                    } else {
                        loginWeChat(wcUser.headimgurl!!, wcUser.nickname!!, wcUser.sex.toString() + "", openId, unionid)
                    }
                } catch (e: Exception) {
                    showWeChatUserError()
                }
            }
        }, Consumer { showWeChatUserError() })


    }

    private fun showWeChatUserError() {
        Toast.makeText(BaseApplication.getContext(), "获取微信用户信息失败：", Toast.LENGTH_LONG).show()
    }

    /**
     * Used only on the bind path. It shows a toast and changes no login state.
     */
    class BindObserver : BaseObserver<BaseModle>() {
        override fun onSuccess(modle: BaseModle) {
            Toast.makeText(BaseApplication.getContext(), "绑定成功", Toast.LENGTH_LONG).show()
        }

        override fun onError(code: Int, message: String?) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    fun registerWeChat(headimgurl: String, nickname: String, sex: String, openid: String,
                       unionid: String) {
        // Unlike loginWeChat, binding stores no token and posts no status event.
        LoginRepository.bindWeChat(headimgurl, nickname, sex, openid, unionid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BindObserver())
    }

    fun loginWeChat(headimgurl: String, nickname: String, sex: String, openid: String,
                    unionid: String) {
        LoginRepository.loginByWeChat(headimgurl, nickname, sex, openid, inviteCode,
                unionid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseModle>() {
            override fun onSuccess(modle: BaseModle) {
                val loginModle = modle as LoginModle
                mustBindMobile = loginModle.is_bind_mobile <= 0 && loginModle.must_bind_mobile == 1
                val token = loginModle.token
                // A null token is stored as an empty string, which leaves isLogin false.
                AppConfig.setToken(token ?: "")
                // Saves the same token to LoginPrefs after it has been placed in AppConfig.
                LoginPrefs.saveToken(AppConfig.getToken())
                // Status 4 is not one of the codes subscribeLoginStatus acts on, so the pending
                // LoginCallback is not called here.
                RxBus.post(LoginStatusBean(4))
                // bind_teacher is posted only when no invite code was entered and ShareStore reports
                // none. markInviteCode then runs on every successful login.
                if (TextUtils.isEmpty(inviteCode) && !ShareStore.hasInviteCode(BaseApplication.getContext())) {
                    RxBus.post(BaseStatusBean(BaseStatusBean.bind_teacher, ""))
                }
                ShareStore.markInviteCode(BaseApplication.getContext())
            }

            override fun onError(code: Int, errorMessage: String?) {
                Toast.makeText(BaseApplication.getContext(), errorMessage, Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {

        /**
         * SYNCHRONIZED makes concurrent first accesses build a single LoginHelper.
         */
        private val instances by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginHelper() }
        val instance: LoginHelper
            get() = LoginHelper.instances

    }

}
