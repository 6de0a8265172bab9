/*
 * Auto-scrolls a RecyclerView: attaching starts a self-reposting task that scrolls 2 px every 16
 * ms, and stop or detaching clears the running flag and the queued task.
 */
package com.jalvinor.base.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A list that scrolls by itself, a few pixels a frame, while it is on screen; stop() ends it.
 */
class AutoPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    private var running = false

    private val pollTask = object : Runnable {
        override fun run() {
            // A run already queued when stop was called ends here instead of reposting.
            if (!running) return
            // 2 px every 16 ms is 125 px a second; RecyclerView ignores any axis its layout
            // manager can't scroll.
            scrollBy(STEP, STEP)
            postDelayed(this, DELAY)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        running = true
        postDelayed(pollTask, DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(pollTask)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP = 2
        private const val DELAY = 16L
    }
}
