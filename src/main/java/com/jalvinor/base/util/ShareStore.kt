/*
 * Persists two preferences through SpUtils: share_type, read as 1 when unset, and invite_code,
 * read as false until markInviteCode sets it.
 */
package com.jalvinor.base.util

import android.content.Context
import com.jalvinor.utils.common.SpUtils

object ShareStore {

    fun saveShareType(context: Context, type: Int) {
        SpUtils.put(context, "share_type", type)
    }

    fun getShareType(context: Context): Int? {
        return SpUtils.get(context, "share_type", 1) as Int?
    }

    fun hasInviteCode(context: Context): Boolean {
        return SpUtils.get(context, "invite_code", false) as Boolean
    }

    fun markInviteCode(context: Context) {
        SpUtils.put(context, "invite_code", true)
    }

}
