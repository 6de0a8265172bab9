package com.jalvinor.utils.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.jalvinor.utils.log.AppLogger

/**
 * Opens a link outside the app: the system picks what handles it (a browser for http(s) links, the
 * owning app for other schemes).
 */
object Router {

    fun open(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.error("Router", e)
        }
    }
}
