// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): its Mission, one download of a URL.
package zlc.season.rxdownload3.core

class Mission(val url: String)
