/*
 * Handles the version server's reply. A reported version number above the installed version code
 * shows the update dialog; otherwise the caller hears that there is no update. On error it logs
 * the message, applies AppConfig's fallback and cancels. Both paths set checking so that the
 * timeout does not cancel as well.
 */
package com.jalvinor.version

import android.support.v7.app.AppCompatActivity
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.utils.app.PackageUtils
import com.jalvinor.utils.log.AppLogger

/*=====================================================================================================*/
// class UpdateObserver
/*=====================================================================================================*/

class UpdateObserver internal constructor(private val activity: AppCompatActivity, private val callBack: UpdateCallback) : BaseObserver<BaseModle>() {
    /**
     * The cast requires that the reply model be a VersionModle; any other model throws
     * ClassCastException.
     */
    override fun onSuccess(modle: BaseModle) = handleVersion(modle as VersionModle)

    fun handleVersion(version: VersionModle) {
        VersionUpdater.checking = true
        if (version.getVersions() > PackageUtils.getVersionCode(activity))
            VersionUpdater.showUpdateDialog(activity, version.getType(), version.getDescribe(), version.getUrl(), callBack)
        else
            callBack.onNoUpdate()
    }

    override fun onError(code: Int, message: String?) {
        VersionUpdater.checking = true
        message?.let { AppLogger.log(it) }
        AppConfig.applyFallback(AppConfig.fallback())
        callBack.onCancel()
    }
}
