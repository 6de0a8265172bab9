/*
 * Keeps one dialog at a time: show cancels any current dialog, then opens a new one wrapping the
 * given view. The cancelable flag sets both back-press and outside-touch cancellation, and dismiss
 * cancels the dialog and clears the field.
 */
package com.jalvinor.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.jalvinor.base.R

object NormalDialog {

    private var currentDialog: Dialog? = null

    fun show(context: Context, contentView: View?, cancelable: Boolean) {
        // Without a view nothing changes, including an already open dialog.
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
            // The 100 px side padding on the decor view narrows the content inside the full-width
            // window.
            dm.setPadding(100, 0, 100, 0)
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
