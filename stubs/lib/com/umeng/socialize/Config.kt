// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize

/**
 * SDK switches. DEBUG turns on the share log.
 */
object Config {
    var DEBUG = false
}
