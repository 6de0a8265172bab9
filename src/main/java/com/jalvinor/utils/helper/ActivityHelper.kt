package com.jalvinor.utils.helper

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The app's open screens, so that AppManager.exitApp can close them all. BaseApplication adds each
 * screen when it is created; a page may add its host again, which changes nothing.
 */
object ActivityHelper {

    private val activities = ArrayList<WeakReference<Activity>>()

    fun init(activity: Activity) {
        activities.removeAll { it.get() == null }
        if (activities.none { it.get() === activity }) activities.add(WeakReference(activity))
    }

    fun remove(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    fun finishAll() {
        val open = activities.mapNotNull { it.get() }
        activities.clear()
        open.forEach { if (!it.isFinishing) it.finish() }
    }
}
