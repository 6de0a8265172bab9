/*
 * Loads images from URLs into ImageViews with Glide. Each method returns early on an empty URL.
 * All but the bitmap loader show a bundled drawable while loading and on failure; the bitmap
 * loader sets none.
 */
package com.jalvinor.base.image

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.R
import com.jalvinor.base.view.GlideRoundTransform
import com.jalvinor.utils.log.AppLogger

object ImageLoader2 {

    private val TAG = "UGlide"


    @SuppressLint("CheckResult")
    fun loadImage(context: Context?, url: String?, imageView: ImageView) {
        if (TextUtils.isEmpty(url)) return
        val requestOptions = RequestOptions()
                .placeholder(R.mipmap.df)
                .error(R.mipmap.df)
                .fallback(R.mipmap.df)
        // A null context skips the load entirely.
        Glide.with(context ?: return)
                .load(url!!)
                .apply(requestOptions)
                .into(imageView)
    }

    @SuppressLint("CheckResult")
    fun loadCircleImage(context: Context?, url: String?, imageView: ImageView) {
        if (TextUtils.isEmpty(url)) return
        val requestOptions = RequestOptions.circleCropTransform()
        requestOptions.placeholder(R.mipmap.uh).error(R.mipmap.uh).fallback(R.mipmap.uh)
        // Unlike the other loaders, a null context falls back to the application context, so the
        // image still loads.
        Glide.with(context ?: BaseApplication.getContext())
                .load(url!!)
                .apply(requestOptions)
                .into(imageView)
    }

    fun loadUrlImage(context: Context?, url: String, imageView: ImageView) {
        if (TextUtils.isEmpty(url)) return
        // asBitmap decodes the source as a single still bitmap, so an animated image shows only
        // one frame.
        Glide.with(context ?: return)
                .asBitmap()
                .load(url)
                .into(imageView)
    }


    //加载图片小加载图用默认的加载图
    @SuppressLint("CheckResult")
    fun loadRoundImage(context: Context?, url: String?, imageView: ImageView, round: Int) {
        try {
            if (TextUtils.isEmpty(url) || context == null) return
            // round is handed unchanged to GlideRoundTransform.
            val options = RequestOptions().transform(GlideRoundTransform(round))
            options.placeholder(R.mipmap.df).error(R.mipmap.df).fallback(R.mipmap.df)
            Glide.with(context!!).load(url!!).apply(options).into(imageView)
        } catch (e: Exception) {
            // Any exception while building or starting the request is logged, and the default
            // drawable is loaded instead.
            AppLogger.error(TAG, e)
            Glide.with(context!!)
                    .load(R.mipmap.df)
                    .into(imageView)
        }
    }

}
