// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media

/** A web page share. */
class UMWeb(url: String?) : BaseMediaObject(url)
