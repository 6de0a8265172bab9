/*
 * Opens the system package installer for a downloaded APK file. It does nothing when the file or
 * the context is missing, and it logs any launch failure instead of throwing. On Android N and
 * newer the file is shared as a content Uri from VersionFileProvider with a temporary read grant;
 * older releases get a plain file Uri.
 */
package com.jalvinor.version

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.jalvinor.base.config.AppConfig
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.version.provider.VersionFileProvider
import java.io.File

/*=====================================================================================================*/
// class ApkInstaller
/*=====================================================================================================*/

object ApkInstaller {
    // 打开APK安装文件
    fun installApk(context: Context?, file: File?) {
        if (file == null || !file.exists()) return
        if (context == null) return

        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_VIEW

            val uri: Uri
            // From N on, file Uris may not be passed to other apps, so the installer needs a
            // content Uri it may read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                uri = VersionFileProvider.getUriForFile(context, AppConfig.AppAuthorities, file)
                //给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.log(e.toString())
        }
    }
}
