package com.jalvinor.utils.log

import android.util.Log

/**
 * The app's log, written to android.util.Log under one tag; a Throwable is logged with its stack trace.
 */
object AppLogger {

    private const val TAG = "Jalvinor"

    fun log(msg: Any?) {
        if (msg is Throwable) Log.i(TAG, msg.toString(), msg) else Log.i(TAG, msg.toString())
    }

    fun debug(msg: Any?) {
        if (msg is Throwable) Log.d(TAG, msg.toString(), msg) else Log.d(TAG, msg.toString())
    }

    fun error(msg: Any?) {
        if (msg is Throwable) Log.e(TAG, msg.toString(), msg) else Log.e(TAG, msg.toString())
    }

    fun error(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
    }
}
