package com.jalvinor.version.provider

import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File

/*=====================================================================================================*/
// class VersionFileProvider
/*=====================================================================================================*/

// 下载的安装包经此 provider 以 content:// 交给安装程序（清单中 authority 为 AppConfig.AppAuthorities）
class VersionFileProvider : FileProvider() {
    companion object {
        fun getUriForFile(context: Context, authority: String, file: File): Uri =
                FileProvider.getUriForFile(context, authority, file)
    }
}
