// Stand-in for the Banner library's com.youth.banner.loader.ImageLoader (com.youth.banner:banner,
// not served by any registry): the callback through which Banner fills each page's image.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)
}
