package com.jalvinor.base.config

import android.content.Context
import android.graphics.Typeface
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.R
import com.jalvinor.login.presenter.LoginPrefs
import com.jalvinor.utils.common.SpUtils

/**
 * The app's settings: the server address and what every request carries, the texts and values the
 * server may change (kept in SharedPreferences, with the bundled defaults), the WeChat registration,
 * and the fixed values of the screens.
 */
object AppConfig {

    /** The authority of the manifest's VersionFileProvider. */
    const val AppAuthorities = "com.jalvinor.ui.fileprovider"

    private const val SECRET_KEY = "jalvinor-app-secret-2019"
    private const val CHANNEL = 1

    private const val KEY_BASE_URL = "base_url"
    private const val KEY_TO_LEAD = "to_lead"
    private const val KEY_MINIAPP_GH = "miniapp_gh"
    private const val KEY_TAB1 = "tab1_text"
    private const val KEY_TAB2 = "tab2_text"
    private const val KEY_TAB3 = "tab3_text"
    private const val KEY_TAB4 = "tab4_text"
    private const val KEY_TAB5 = "tab5_text"

    /** The logged-in user's token while the app runs; read from LoginPrefs when first asked for. */
    private var token: String? = null

    private fun context(): Context = BaseApplication.getContext()

    /**
     * The app server's address, a setting (R.string.base_url until set). Services built before a change
     * keep the address they were built with.
     */
    var baseUrl: String
        @JvmName("readBaseUrl")
        get() = SpUtils.get(context(), KEY_BASE_URL, context().getString(R.string.base_url)) as String
        set(value) = SpUtils.put(context(), KEY_BASE_URL, value)

    fun getBaseUrl(): String = baseUrl

    fun getSecretKey(): String = SECRET_KEY

    fun getChannel(): Int = CHANNEL

    /** The headers of every request to the app server: the login token. */
    fun getRequestHeader(): Map<String, String> {
        val header = HashMap<String, String>()
        header["token"] = getToken()
        return header
    }

    fun getToken(): String = token ?: LoginPrefs.token.also { token = it }

    fun setToken(token: String) {
        this.token = token
    }

    fun getAppName(): String = context().getString(R.string.app_name)

    fun wechatAppId(): String = context().getString(R.string.base_wechat_app_id)

    fun wechatAppSecret(): String = context().getString(R.string.base_wechat_app_secret)

    /** The typeface of amounts of money. */
    val typeface: Typeface
        get() = Typeface.DEFAULT

    fun getTitleTypeface(): Typeface = Typeface.DEFAULT_BOLD

    /** 0 shows the contribute entry of the profile page. */
    val mode: Int = 0

    /** Whether withdrawing offers the cards. */
    val isCardEnabled: Boolean = true

    /** The reward in yuan for binding a master. */
    fun getRewardAmount(): String = "1"

    /** The reward per read shown for an article opened without one. */
    fun getDefaultMoney(): String = "0.1"

    /** The highest reward per read an article shows. */
    fun maxShareMoney(): String = "0.3"

    fun getDefaultLogo(): Int = R.mipmap.base_logo

    fun videoThumbRes(): Int = R.mipmap.base_thumb

    fun miniProgramThumbRes(): Int = R.mipmap.base_thumb

    /** The WeChat mini program ("gh_" id) that shares open. */
    fun miniProgramUserName(): String = read(KEY_MINIAPP_GH, getDefaultMiniappGh())

    fun setMiniappGh(gh: String) = write(KEY_MINIAPP_GH, gh)

    fun getDefaultMiniappGh(): String = "gh_000000000000"

    /** 1 asks the user to join the group, 2 opens a page. */
    fun setToLead(toLead: Int) = write(KEY_TO_LEAD, toLead)

    fun setTab1Text(text: String) = write(KEY_TAB1, text)
    fun setTab2Text(text: String) = write(KEY_TAB2, text)
    fun setTab3Text(text: String) = write(KEY_TAB3, text)
    fun setTab4Text(text: String) = write(KEY_TAB4, text)
    fun setTab5Text(text: String) = write(KEY_TAB5, text)

    fun getDefaultTab1Text(): String = "首页"
    fun getDefaultTab2Text(): String = "任务"
    fun getDefaultTab3Text(): String = "活动"
    fun getDefaultTab4Text(): String = "收徒"
    fun getDefaultTab5Text(): String = "我的"

    // The bottom tabs from left to right are tab 1 to tab 5.
    fun getPersionTabText(): String = read(KEY_TAB1, getDefaultTab1Text())
    fun getVedioTabText(): String = read(KEY_TAB2, getDefaultTab2Text())
    fun getMiniappTabText(): String = read(KEY_TAB3, getDefaultTab3Text())
    fun getCommunityTabText(): String = read(KEY_TAB4, getDefaultTab4Text())
    fun getIndexTabText(): String = read(KEY_TAB5, getDefaultTab5Text())

    /** The bundled values of the settings the server gives (tab texts, mini program, to_lead). */
    fun fallback(): Map<String, Any> = mapOf(
            KEY_TAB1 to getDefaultTab1Text(), KEY_TAB2 to getDefaultTab2Text(), KEY_TAB3 to getDefaultTab3Text(),
            KEY_TAB4 to getDefaultTab4Text(), KEY_TAB5 to getDefaultTab5Text(),
            KEY_MINIAPP_GH to getDefaultMiniappGh(), KEY_TO_LEAD to 0)

    /** Stores the given settings, e.g. the bundled ones when the server can't be asked. */
    fun applyFallback(values: Map<String, Any>) {
        values.forEach { (key, value) -> write(key, value) }
    }

    private fun read(key: String, default: String): String = SpUtils.get(context(), key, default) as String

    private fun write(key: String, value: Any) = SpUtils.put(context(), key, value)
}
