/*
 * Glide bitmap transformation that center-crops to the target size, then draws the crop through a
 * bitmap shader into a rounded rectangle on a pooled bitmap. The radius in pixels drives the cache
 * key, equals and hashCode together, so transforms with an equal radius share cached results.
 */
package com.jalvinor.base.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: the picture cropped to fill the view, with corners rounded by `round` dp.
 */
class GlideRoundTransform(round: Int) : BitmapTransformation() {

    /**
     * dp to px with the system density, e.g. round 8 at density 3 gives 24f.
     */
    private val radius: Float = Resources.getSystem().displayMetrics.density * round

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text is ID followed by the float, e.g. ID + "24.0", so it changes exactly when
        // equals would.
        messageDigest.update((ID + radius).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius.hashCode()

    companion object {
        private const val ID = "com.jalvinor.base.view.GlideRoundTransform"
    }
}
