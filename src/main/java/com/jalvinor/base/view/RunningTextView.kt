/*
 * TextView that animates an amount: runTo cancels any running animator and starts a one-second
 * float animation from 0 to the value, writing each frame in the "0.00" format.
 */
package com.jalvinor.base.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import java.text.DecimalFormat

/**
 * An amount that counts up from 0 to its value (two decimals).
 */
class RunningTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val format = DecimalFormat("0.00")
    private var animator: ValueAnimator? = null

    fun runTo(value: Double) {
        // ValueAnimator.cancel also calls onAnimationEnd, so the old run first shows its own final
        // amount before the new one starts.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, value.toFloat()).apply {
            duration = DURATION
            // E.g. an animated value of 3.5f shows as "3.50".
            addUpdateListener { text = format.format((it.animatedValue as Float).toDouble()) }
            // The last frame shows the exact amount, not the float the animation stopped on.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = format.format(value)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here also runs the end listener, leaving the exact final amount shown.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DURATION = 1000L
    }
}
