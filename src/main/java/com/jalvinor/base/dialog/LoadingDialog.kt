/*
 * Shows a centred, lightly dimmed loading dialog with an optional message, and closes it after a
 * timeout. create inflates the layout and stores the dialog and its message view in companion
 * fields. The most recently created dialog is therefore the one that the message view, hide and
 * the timer act on. showMessage updates the text, shows the dialog and restarts the timer, whose
 * callback runs on the main thread.
 */
package com.jalvinor.base.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalvinor.base.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoadingDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {


    companion object Factory {
        @SuppressLint("StaticFieldLeak")
        private lateinit var mDialog: LoadingDialog
        @SuppressLint("StaticFieldLeak")
        private lateinit var msgView: TextView
        private var dismissTimer: Disposable? = null

        fun create(context: Context): LoadingDialog {
            mDialog = LoadingDialog(context, R.style.NormalDialogStyle)
            val view = View.inflate(context, R.layout.layout_loading_view, null)
            mDialog.setContentView(view)
            mDialog.setCancelable(true)
            msgView = view.findViewById(R.id.showMsgView)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.window.attributes.gravity = Gravity.CENTER
            val lp = mDialog.window.attributes
            lp.dimAmount = 0.2f
            mDialog.window.attributes = lp
            return mDialog
        }
    }


    override fun show() {
        super.show()
    }

    fun showMessage(msg: String?) {
        // A null or empty message keeps whatever text the view already shows.
        if (!msg.isNullOrEmpty()) {
            msgView.text = msg
        }
        show()
        startDismissTimer()
    }

    // closes the dialog 60 seconds after it was last shown
    @SuppressLint("CheckResult")
    private fun startDismissTimer() {
        // Disposing the pending timer first means repeated calls push the close time back rather
        // than stacking several closes.
        dismissTimer?.dispose()
        dismissTimer = Observable.timer(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DismissTask)
    }

    override fun hide() {
        // Dismisses the companion's stored dialog rather than hiding this instance.
        mDialog.dismiss()
    }

    private object DismissTask : Consumer<Long> {
        override fun accept(t: Long) {
            dismissDialog(t)
        }

        private fun dismissDialog(t: Long) {
            mDialog.dismiss()
        }
    }
}
