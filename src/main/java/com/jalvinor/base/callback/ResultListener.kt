/*
 * Callback set for a request: start, success or error code, messages, and finish.
 */
package com.jalvinor.base.callback

interface ResultListener {

    fun onMessage(message: String?)

    fun onRequestSuccess(data: String?)
    fun onRequestError(code: Int, msg: String?)
    fun onRequestStart()
    fun onFinish()
}
