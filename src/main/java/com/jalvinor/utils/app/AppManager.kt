package com.jalvinor.utils.app

import com.jalvinor.utils.helper.ActivityHelper

/**
 * Leaving the app: every open screen is finished.
 */
object AppManager {

    fun exitApp() {
        ActivityHelper.finishAll()
    }
}
