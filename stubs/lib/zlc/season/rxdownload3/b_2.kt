// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): `b_2.a.a(rx, url, deleteFile, mask, null)`
// is its delete(url, deleteFile = false) called through Kotlin's default-argument bridge (bit 2 of mask: deleteFile
// left out, so false).
package zlc.season.rxdownload3

class b_2 private constructor() {
    fun a(rx: a_2, url: String, deleteFile: Boolean, mask: Int, marker: Any?) {
        rx.delete(url, if (mask and 2 != 0) false else deleteFile)
    }

    companion object {
        @JvmField
        val a = b_2()
    }
}
