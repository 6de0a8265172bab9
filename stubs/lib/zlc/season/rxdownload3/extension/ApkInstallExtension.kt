// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): the type of its APK-install
// extension. The library runs an extension only when it was added through its DownloadConfig, which this app
// never builds, so RxDownload.extension reports it as not added (the app then installs through its own provider).
package zlc.season.rxdownload3.extension

class ApkInstallExtension
