package com.jalvinor.base.callback

/**
 * Callbacks with no default bodies, so an implementer must handle all five.
 */
interface ResultListener {

    fun onMessage(message: String?)

    fun onSuccess2(data: String?)
    fun onError2(code: Int, msg: String?)
    fun onStart2()
    fun onFinish()
}
