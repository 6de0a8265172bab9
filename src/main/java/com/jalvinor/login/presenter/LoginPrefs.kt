/*
 * Stores the login token under the key "token" through SpUtils, read afresh on every access with
 * "" as the default.
 */
package com.jalvinor.login.presenter

import com.jalvinor.base.BaseApplication
import com.jalvinor.utils.common.SpUtils

/**
 * The login token kept across starts.
 */
object LoginPrefs {

    val token: String
        get() = SpUtils.get(BaseApplication.getContext(), "token", "") as String

    fun saveToken(token: String) {
        SpUtils.put(BaseApplication.getContext(), "token", token)
    }
}
