/*
 * Configures EventActivity with getProgressArticle as the request and the reply's title and
 * content as what is displayed; all loading and rendering happen in the base class.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.presenter.modle.ProgressArtiveModle
import com.jalvinor.presenter.repository.ApiRepository

/**
 * The reading-progress activity: its title and rules from getProgressArticle.
 */
class ProgressActiveActivity : EventActivity<ProgressArtiveModle>({ ApiRepository.getProgressArticle() }, { it.title to it.content }) {

    // The companion is named, so Java code calls
    // ProgressActiveActivity.ProgressActiveLauncher.start(context).
    companion object ProgressActiveLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ProgressActiveActivity::class.java))
        }
    }
}
