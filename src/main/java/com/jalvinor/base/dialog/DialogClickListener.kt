package com.jalvinor.base.dialog

/**
 * The buttons of a DialogHelper dialog.
 */
interface DialogClickListener {
    fun onPositive()
    fun onNegative()
}
