// Stand-in for the Banner library's com.youth.banner.listener.OnBannerListener (com.youth.banner:banner,
// not served by any registry): told the position of the page that was clicked.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
