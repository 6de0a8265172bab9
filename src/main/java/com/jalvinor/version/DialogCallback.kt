/*
 * Maps the update dialog's buttons to actions according to the numeric update type. The negative
 * button cancels for types 0 and 3 and confirms for every other type. The positive button opens
 * the url through Router for types 0 and 1, and starts an APK download for types 3 and 4.
 */
package com.jalvinor.version

import android.support.v7.app.AppCompatActivity
import com.jalvinor.base.dialog.DialogClickListener
import com.jalvinor.utils.router.Router

/*=====================================================================================================*/
// class DialogCallback
/*=====================================================================================================*/

class DialogCallback internal constructor(private val type: Int,
                                          private val callBack: UpdateCallback?,
                                          private val activity: AppCompatActivity,
                                          private val url: String) : DialogClickListener {
    override fun onNegative() {
        if (type == 0 || type == 3) callBack?.onCancel()
        else callBack?.onConfirm()
    }

    override fun onPositive() {
        // Any other type, such as 2, leaves the positive button without an action.
        when (type) {
            0 -> Router.open(activity, url)
            1 -> Router.open(activity, url)
            3 -> VersionUpdater.downloadApk(url, 0)
            // Dialog type 4 becomes download type 1, which PermissionConsumer treats as the case
            // that exits the app.
            4 -> VersionUpdater.downloadApk(url, 1)
        }
    }
}
