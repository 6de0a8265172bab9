// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media

/**
 * Media of a share: its link. Nothing here reads the title, description or thumbnail, so they are not kept.
 */
abstract class BaseMediaObject(private val url: String?) {
    fun toUrl(): String? = url

    fun setTitle(title: String?) {}

    fun setDescription(description: String?) {}

    fun setThumb(thumb: UMImage) {}
}
