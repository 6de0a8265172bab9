/*
 * Runs when the timer armed by VersionUpdater.checkUpdate fires, and calls onCancel only if no
 * result, error or offline check has set checking by then.
 */
package com.jalvinor.version

import io.reactivex.functions.Consumer

/*=====================================================================================================*/
// class TimeoutChecker
/*=====================================================================================================*/

internal class TimeoutChecker(private val callBack: UpdateCallback) : Consumer<Long> {
    override fun accept(t: Long) = onTick(t)

    fun onTick(t: Long?) {
        if (!VersionUpdater.checking) callBack.onCancel()
    }
}
