package com.jalvinor.ui.view

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Gallery look for the poster pager: the centred page at full size, its neighbours scaled down.
 */
class GalleryTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.min(Math.abs(position), 1f))
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE = 0.85f
    }
}
