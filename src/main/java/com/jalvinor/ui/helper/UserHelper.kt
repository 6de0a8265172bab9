/*
 * Holds user id, master id, phone and avatar strings in one shared mutable instance; only userId
 * is non-null.
 */
package com.jalvinor.ui.helper

class UserHelper private constructor() {
    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserHelper() }
        val instance: UserHelper by instanceHolder
    }

    var userId = ""
    var masterId: String? = ""
    var userPhone: String? = ""
    var userAvatar: String? = ""
}
