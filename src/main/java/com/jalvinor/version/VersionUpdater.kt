/*
 * Holds the shared state of one update check and download, and drives the flow through it.
 * checkUpdate fetches the version on the io scheduler and arms an 8-second timeout. The dialog
 * buttons call downloadApk, which requests storage permission, and the permission and progress
 * consumers call back into updateProgressView and installOrDownload. Because all state sits in
 * this singleton, a new check replaces the previous activity, url and dialog. The activity is held
 * weakly, so the methods that use it with !! need the activity to still be alive.
 */
package com.jalvinor.version

import android.Manifest
import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.dialog.DialogHelper
import com.jalvinor.base.dialog.NormalDialog
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.net.NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.extension.ApkInstallExtension

/*=====================================================================================================*/
// class VersionUpdater
/*=====================================================================================================*/

@SuppressLint("StaticFieldLeak", "CheckResult")
object VersionUpdater {
    internal var disposable: Disposable? = null
    /**
     * Stays false until a reply, an error or an offline or failed start arrives; TimeoutChecker
     * reads it to decide whether to cancel.
     */
    internal var checking = false
    // Held weakly, so a screen that started a check and closed is not kept.
    private var activityRef: WeakReference<AppCompatActivity>? = null
    val activity: AppCompatActivity? get() = activityRef?.get()
    internal var mission: Mission? = null
    internal var downloadUrl = ""
    internal var dialogView: View? = null
    private var progressBar: ProgressBar? = null
    private var msgView: TextView? = null

    fun checkUpdate(context: AppCompatActivity, mCallBack: UpdateCallback) {
        activityRef = WeakReference(context)
        checking = false
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // An offline device counts as a finished check, so the timeout does not call
                // onCancel a second time.
                checking = true
                mCallBack.onCancel()
            }
            else VersionApi.getVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(UpdateObserver(context, mCallBack))
        } catch (e: Exception) {
            checking = true
            mCallBack.onCancel()
        } finally {
            // 8秒后仍未收到检查结果时回调 onCancel
            Observable.timer(8, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(TimeoutChecker(mCallBack))
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun updateProgressView(status: Status) {
        // The view is inflated and shown only once per download; later status updates just refresh
        // the text and the bar.
        if (dialogView == null) {
            dialogView = View.inflate(BaseApplication.getContext(), R.layout.dialog_progress_layout, null)
            progressBar = dialogView?.findViewById(R.id.progressView)
            msgView = dialogView?.findViewById(R.id.downloadMsgView)
            NormalDialog.show(activity!!, dialogView, false) // 显示进度条
        }

        msgView?.text = "已更新 ${status.formatString()}"
        progressBar?.max = status.totalSize.toInt()
        progressBar?.progress = status.downloadSize.toInt()
    }

    /**
     * Types 0 and 3 get a cancel label on the negative button; other types get an exit-app label,
     * matching DialogCallback, which confirms for them.
     */
    internal fun showUpdateDialog(activity: AppCompatActivity, type: Int, describe: String, url: String, callBack: UpdateCallback) {
        DialogCallback(type, callBack, activity, url).let {
            DialogHelper.showDialog(activity, "", describe, "立即更新",
                    if (type == 0 || type == 3) "取消" else "退出应用", false, it)
        }
    }

    fun downloadApk(url: String?, type: Int) {
        // Null or empty urls return here, so the !! below cannot throw.
        if (TextUtils.isEmpty(url)) return
        downloadUrl = url!!
        RxPermissions(activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(PermissionConsumer(type, url))
    }

    internal fun installOrDownload(type: Int) {
        AppLogger.log("downloadUrl" + downloadUrl)
        if (TextUtils.isEmpty(downloadUrl)) return

        // blockingGet waits on the calling thread, which is the main thread when the Succeed
        // status calls this method.
        val file = RxDownload.file(downloadUrl).blockingGet()
        AppLogger.log("downloadUrl1111")
        // When the file is missing or empty, the download is requested again with the same type.
        if (file != null && file.exists() && file.length() > 0) {
            AppLogger.log("downloadUrl2222")
            try {
                // RxDownload's install extension is tried first; ApkInstaller opens the file only
                // if that call throws.
                RxDownload.extension(downloadUrl, ApkInstallExtension::class.java).subscribe()
            } catch (e: Exception) {
                AppLogger.log("downloadUrl3333")
                try {
                    ApkInstaller.installApk(activity, file)
                } catch (e: Exception) {
                    AppLogger.log(e)
                    Toast.makeText(BaseApplication.getContext(), "安装失败", Toast.LENGTH_LONG).show()
                }
            } finally {
                // Runs in every case: the download record is deleted and the activity is finished.
                RxDownload.delete(downloadUrl)
                activity?.finish()
            }
        } else downloadApk(downloadUrl, type)
    }
}
