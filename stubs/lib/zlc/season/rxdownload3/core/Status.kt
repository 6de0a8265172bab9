// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): the statuses a mission emits:
// the bytes downloaded and in all, formatString() as "downloaded/total", and Failed's cause.
package zlc.season.rxdownload3.core

import java.util.Locale

open class Status(val downloadSize: Long = 0L, val totalSize: Long = 0L) {
    fun formatString(): String = formatSize(downloadSize) + "/" + formatSize(totalSize)

    override fun toString(): String = javaClass.simpleName + "(" + formatString() + ")"

    private fun formatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
        else -> String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0))
    }
}

class Succeed(status: Status) : Status(status.downloadSize, status.totalSize)

class Failed(status: Status, val throwable: Throwable) : Status(status.downloadSize, status.totalSize)
