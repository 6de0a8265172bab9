package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.presenter.modle.ContestModle
import com.jalvinor.presenter.repository.ApiRepository

/**
 * The contest activity (转发排行赛 and the like): its title and rules from getContest.
 */
class ContestActivity : EventActivity<ContestModle>({ ApiRepository.getContest() }, { it.title to it.content }) {

    companion object ContestLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ContestActivity::class.java))
        }
    }
}
