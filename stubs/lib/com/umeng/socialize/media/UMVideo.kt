// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media

/** A video share. */
class UMVideo(url: String?) : BaseMediaObject(url)
