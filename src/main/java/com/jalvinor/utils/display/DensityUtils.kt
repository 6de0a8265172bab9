package com.jalvinor.utils.display

import android.content.Context

object DensityUtils {

    /**
     * dp to pixels on this screen.
     */
    fun dp2px(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
