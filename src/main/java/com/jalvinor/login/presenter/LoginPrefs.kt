package com.jalvinor.login.presenter

import com.jalvinor.base.BaseApplication
import com.jalvinor.utils.common.SpUtils

/**
 * The login token kept across starts.
 */
object LoginPrefs {

    val token: String
        get() = SpUtils.get(BaseApplication.context, "token", "") as String

    fun saveToken(token: String) {
        SpUtils.put(BaseApplication.context, "token", token)
    }
}
