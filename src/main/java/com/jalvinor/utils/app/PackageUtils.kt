package com.jalvinor.utils.app

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    /**
     * The installed app's version code; 0 when the package can't be read.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
