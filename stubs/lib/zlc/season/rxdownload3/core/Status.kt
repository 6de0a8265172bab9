// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): the statuses a mission emits,
// under the names the callers use: e() the "downloaded/total" text, f() the bytes downloaded, g() the total bytes,
// Failed.a() the cause.
package zlc.season.rxdownload3.core

import java.util.Locale

open class Status(val downloadSize: Long = 0L, val totalSize: Long = 0L) {
    fun e(): String = formatSize(downloadSize) + "/" + formatSize(totalSize)

    fun f(): Long = downloadSize

    fun g(): Long = totalSize

    override fun toString(): String = javaClass.simpleName + "(" + e() + ")"

    private fun formatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
        else -> String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0))
    }
}

class Succeed(status: Status) : Status(status.downloadSize, status.totalSize)

class Failed(status: Status, private val throwable: Throwable) : Status(status.downloadSize, status.totalSize) {
    fun a(): Throwable = throwable
}
