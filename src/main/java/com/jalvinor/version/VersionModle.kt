package com.jalvinor.version

import com.jalvinor.base.modle.BaseModle

/*=====================================================================================================*/
// class VersionModle
/*=====================================================================================================*/

class VersionModle : BaseModle() {
    private var versions: Int = 0 // 服务器上最新的版本号，大于本机 versionCode 时提示更新
    private var type: Int = 0 // 0:打开url(可取消) 1:打开url(强制) 3:下载安装(可取消) 4:下载安装(强制)
    private var describe: String = "" // 更新说明
    private var url: String = "" // 更新地址

    fun getVersions(): Int = versions

    fun getType(): Int = type

    fun getDescribe(): String = describe

    fun getUrl(): String = url
}
