/*
 * Receives the storage permission result and, when it is granted, runs the APK download through
 * RxDownload. Progress goes into VersionUpdater's progress dialog, and a finished download leads
 * to installation. It reads and writes VersionUpdater's shared mission, disposable, downloadUrl
 * and dialogView, so VersionUpdater.downloadApk must set downloadUrl before the request resolves.
 * A failed download or a refused permission falls back to opening the url through Router.
 */
package com.jalvinor.version

import com.jalvinor.base.dialog.NormalDialog
import com.jalvinor.utils.app.AppManager
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.router.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

/*=====================================================================================================*/
// class PermissionConsumer
/*=====================================================================================================*/

internal class PermissionConsumer(private val type: Int, private val url: String) : Consumer<Boolean> {
    override fun accept(t: Boolean) = onPermissionResult(t)

    fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // The mission is created only when absent, so a later download reuses the mission that
            // already exists.
            if (VersionUpdater.mission == null) VersionUpdater.mission = Mission(VersionUpdater.downloadUrl)
            // Drops the previous status subscription so that only one observer drives the dialog.
            VersionUpdater.disposable?.dispose()
            VersionUpdater.disposable = RxDownload.create(VersionUpdater.mission!!, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Status> {
                        override fun accept(t: Status) = onProgressStatus(t)

                        fun onProgressStatus(status: Status) {
                            AppLogger.log("下载的状态：$status")
                            when (status) {
                                is Succeed -> {
                                    AppLogger.log("更新成功")
                                    // installOrDownload checks the file again and starts a new
                                    // download with the same type if the file is missing or empty.
                                    VersionUpdater.installOrDownload(type)
                                    NormalDialog.dismiss()
                                    // With dialogView cleared, the next progress update inflates
                                    // and shows a fresh dialog.
                                    VersionUpdater.dialogView = null
                                }
                                is Failed -> {
                                    AppLogger.error("更新失败 ${status.throwable}")
                                    Router.open(VersionUpdater.activity!!, url)
                                    NormalDialog.dismiss()
                                    VersionUpdater.dialogView = null
                                }
                                else -> {
                                    AppLogger.log("更新进度 ${status.formatString()}")
                                    VersionUpdater.updateProgressView(status)
                                }
                            }
                        }
                    })
            // The subscription above only observes status; this call starts the transfer itself.
            RxDownload.start(VersionUpdater.mission!!).subscribe()
        } else {
            Router.open(VersionUpdater.activity!!, url)
            // Download type 1, which comes from dialog type 4, also exits the app after the url
            // has been opened.
            if (type == 1) AppManager.exitApp()
        }
    }
}
