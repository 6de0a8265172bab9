// Stand-in for RxDownload3 (zlc.season:rxdownload3, not served by any registry): its RxDownload object, with the
// members the callers use: create, start, file, extension and delete. Downloads for real over HTTP (java.net) into
// the public Download folder, emitting Status (progress), then Succeed or Failed.
package zlc.season.rxdownload3

import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

object RxDownload {
    private val tasks = ConcurrentHashMap<String, DownloadTask>()

    // the mission's statuses (a late subscriber first gets the latest one); autoStart starts it
    fun create(mission: Mission, autoStart: Boolean): Flowable<Status> {
        val task = taskOf(mission)
        if (autoStart) task.start()
        return task.statuses.onBackpressureLatest()
    }

    // starts the mission's download unless it is running or done
    fun start(mission: Mission): Maybe<Any> = Maybe.fromCallable<Any> {
        taskOf(mission).start()
        mission
    }

    // the downloaded file of the URL, empty while there is none
    fun file(url: String): Maybe<File> = Maybe.fromCallable<File> {
        tasks[url]?.takeIf { it.done && it.file.exists() }?.file
    }

    // runs an extension added to the mission; none can be added here (no DownloadConfig in the app)
    fun extension(url: String, type: Class<*>): Maybe<Any> {
        if (!tasks.containsKey(url)) return Maybe.error(RuntimeException("Mission not create"))
        throw NoSuchElementException("Extension ${type.name} was not added to the download config")
    }

    // forgets the mission of the URL, and deletes its file when asked
    fun delete(url: String, deleteFile: Boolean = false) {
        val task = tasks.remove(url) ?: return
        if (deleteFile) task.file.delete()
    }

    private fun taskOf(mission: Mission): DownloadTask =
            tasks[mission.url] ?: DownloadTask(mission).let { tasks.putIfAbsent(mission.url, it) ?: it }

    internal class DownloadTask(private val mission: Mission) {
        val statuses: BehaviorProcessor<Status> = BehaviorProcessor.createDefault(Status())
        val file get() = File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), fileName(mission.url))
        @Volatile var done = false
        private var running = false

        fun start() {
            synchronized(this) {
                if (running || (done && file.exists())) return
                running = true
                done = false
                statuses.onNext(Status())
            }
            Schedulers.io().scheduleDirect { download() }
        }

        private fun download() {
            var status = Status()
            try {
                val connection = URL(mission.url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                try {
                    val code = connection.responseCode
                    if (code !in 200..299) throw IOException("HTTP $code for ${mission.url}")
                    val length = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
                    file.parentFile?.mkdirs()
                    val part = File(file.path + ".part")
                    var got = 0L
                    var emitted = 0L
                    connection.inputStream.use { input ->
                        FileOutputStream(part).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                got += read
                                if (got - emitted >= STEP) {
                                    emitted = got
                                    status = Status(got, maxOf(length, got))
                                    statuses.onNext(status)
                                }
                            }
                        }
                    }
                    if (length >= 0 && got != length) throw IOException("Got $got of $length bytes from ${mission.url}")
                    if (file.exists()) file.delete()
                    if (!part.renameTo(file)) throw IOException("Cannot move the download to $file")
                    status = Status(got, got)
                } finally {
                    connection.disconnect()
                }
                done = true
                statuses.onNext(Succeed(status))
            } catch (e: Exception) {
                statuses.onNext(Failed(status, e))
            } finally {
                synchronized(this) { running = false }
            }
        }

        companion object {
            private const val TIMEOUT = 15000
            private const val STEP = 64 * 1024L

            private fun fileName(url: String): String =
                    url.substringBefore('?').substringBefore('#').trimEnd('/').substringAfterLast('/').ifEmpty { "download" }
        }
    }}
