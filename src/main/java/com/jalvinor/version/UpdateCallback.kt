/*
 * Receives the result of an update check: no newer version, a cancel or timeout, or a confirm from
 * the dialog's negative button.
 */
package com.jalvinor.version

/*=====================================================================================================*/
// interface UpdateCallback
/*=====================================================================================================*/

interface UpdateCallback {
    fun onNoUpdate()
    fun onCancel()
    fun onConfirm()
}
