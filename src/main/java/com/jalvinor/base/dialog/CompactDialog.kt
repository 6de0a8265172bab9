/*
 * Keeps at most one dialog open at a time in a shared field. show cancels any current dialog, then
 * opens a new one around the given view, with cancelable governing both back-press and
 * outside-touch cancellation; dismiss cancels the dialog and clears the field.
 */
package com.jalvinor.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.jalvinor.base.R

object CompactDialog {

    private var currentDialog: Dialog? = null

    fun show(context: Context, contentView: View?, cancelable: Boolean = true) {
        // A null view returns before dismiss, so an already open dialog stays up.
        if (contentView == null) return
        dismiss()

        currentDialog = Dialog(context, R.style.NormalDialogStyle)
        currentDialog!!.setContentView(contentView)
        currentDialog!!.setCancelable(cancelable)
        currentDialog!!.setCanceledOnTouchOutside(cancelable)
        currentDialog!!.show()

        val dialogWindow: Window? = currentDialog!!.window
        if (dialogWindow != null) {
            val dm = dialogWindow.decorView
            // Insets the content 50 px on each side, while the window itself is set to span the
            // full width.
            dm.setPadding(50, 0, 50, 0)
            val lp: WindowManager.LayoutParams? = dialogWindow.attributes
            lp!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

            dialogWindow.attributes = lp
        }

    }

    fun dismiss() {
        if (currentDialog != null) {
            currentDialog!!.cancel()
            currentDialog = null
        }
    }

}
