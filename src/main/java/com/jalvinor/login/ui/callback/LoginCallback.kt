package com.jalvinor.login.ui.callback

/**
 * Answer to LoginHelper.login / loginForResult.
 */
interface LoginCallback {
    fun onLoginSucceed()
    fun onLoginCancel()
}
