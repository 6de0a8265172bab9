// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions, com.github.tbruyelle:rxpermissions,
// not served by Maven Central), with the members its callers use: the constructor and request(..).
// It asks no user: request emits, once, whether the activity already holds every permission named.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        return Observable.fromCallable {
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
        }
    }
}
