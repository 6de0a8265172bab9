package com.jalvinor.utils.wechat

import android.content.Context
import android.content.pm.PackageManager
import android.support.v7.app.AppCompatActivity
import com.jalvinor.base.dialog.DialogHelper

object WeChatUtils {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Tells the user that sharing needs WeChat installed.
     */
    fun showInstallDialog(activity: AppCompatActivity) {
        DialogHelper.showDialog(activity, "提示", "您还没有安装微信，请先安装微信后再分享", "确定", "", true, null)
    }
}
