package com.jalvinor.base.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils

/**
 * A message dialog with up to two buttons: an empty title or button text leaves that part out. Either
 * button closes the dialog and tells the listener.
 */
object DialogHelper {

    fun showDialog(context: Context, title: String?, msg: String?, positive: String?, negative: String?,
                   cancelable: Boolean, listener: DialogClickListener?): AlertDialog {
        val builder = AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
        if (!TextUtils.isEmpty(title)) builder.setTitle(title)
        if (!TextUtils.isEmpty(positive)) builder.setPositiveButton(positive) { _, _ -> listener?.onPositive() }
        if (!TextUtils.isEmpty(negative)) builder.setNegativeButton(negative) { _, _ -> listener?.onNegative() }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
        return dialog
    }
}
