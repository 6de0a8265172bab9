/*
 * Configures EventActivity with getTransmit as the request and the reply's title and content as
 * what is shown; loading and rendering live in the base class.
 */
package com.jalvinor.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.presenter.modle.TransmitModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.ui.EventActivity

/**
 * The forwarding activity: its title and rules from getTransmit.
 */
class TransmitActivity : EventActivity<TransmitModle>({ ApiRepository.getTransmit() }, { it.title to it.content }) {

    // A named companion, so Java callers write TransmitActivity.TransmitLauncher.start(context).
    companion object TransmitLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TransmitActivity::class.java))
        }
    }
}
