package com.jalvinor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.jalvinor.ui.helper.ArticleHelper
import com.jalvinor.utils.app.AppManager
import com.jalvinor.version.UpdateCallback
import com.jalvinor.version.VersionUpdater

/**
 * The launcher: checks for a new version, then goes on to MainActivity; the forced update's exit button leaves the app.
 */
class SplashActivity : AppCompatActivity(), UpdateCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VersionUpdater.checkUpdate(this, this)
    }

    override fun onNoUpdate() {
        ArticleHelper.instance.startMain(this)
    }

    override fun onCancel() {
        ArticleHelper.instance.startMain(this)
    }

    override fun onConfirm() {
        AppManager.exitApp()
    }
}
