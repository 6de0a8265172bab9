/*
 * Banner image loader that turns each path into a string and passes it to ImageLoader2:
 * loadUrlImage when the path contains ".gif", and loadImage otherwise.
 */
package com.jalvinor.ui.view

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader
import com.jalvinor.base.image.ImageLoader2

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        if (path.toString().contains(".gif")) {
            ImageLoader2.loadUrlImage(context, path.toString(), imageView)
        } else
          ImageLoader2.loadImage(context, path.toString(), imageView)
    }
}
