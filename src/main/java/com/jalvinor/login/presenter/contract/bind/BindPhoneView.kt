package com.jalvinor.login.presenter.contract.bind

import com.jalvinor.base.callback.ResultListener

interface BindPhoneView : ResultListener {
    /** Seconds left before another code may be sent. */
    fun onCountdown(second: Long)

    fun onCountdownEnd()

    /** The phone is bound or logged in: the screen closes. */
    fun onCancel()
}
