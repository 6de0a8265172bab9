/*
 * TextView that counts from 0 to a whole number over one second, cancelling any earlier count
 * first.
 */
package com.jalvinor.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A count that runs up from 0 to its value in whole numbers.
 */
class RunningTextView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    fun runCountTo(value: Double) {
        animator?.cancel()
        // toInt drops the fraction, so 9.9 counts to 9 and -2.5 to -2.
        animator = ValueAnimator.ofInt(0, value.toInt()).apply {
            duration = DURATION
            addUpdateListener { text = (it.animatedValue as Int).toString() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // There is no end listener here, so a cancelled count keeps the last number it reached.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DURATION = 1000L
    }
}
