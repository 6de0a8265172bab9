// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media

/**
 * Media of a share: its link, title, description and thumbnail.
 */
abstract class BaseMediaObject(private val url: String?) {
    private var title: String? = null
    private var description: String? = null
    private var thumb: UMImage? = null

    fun toUrl(): String? = url

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle(): String? = title

    fun setDescription(description: String?) {
        this.description = description
    }

    fun getDescription(): String? = description

    fun setThumb(thumb: UMImage) {
        this.thumb = thumb
    }

    fun getThumbImage(): UMImage? = thumb
}
