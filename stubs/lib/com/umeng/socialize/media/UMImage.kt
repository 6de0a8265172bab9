// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media

import android.content.Context

/**
 * An image: a drawable resource of the app or an image URL.
 */
class UMImage private constructor(url: String?) : BaseMediaObject(url) {

    constructor(context: Context, resId: Int) : this(null)

    constructor(context: Context, url: String?) : this(url)
}
