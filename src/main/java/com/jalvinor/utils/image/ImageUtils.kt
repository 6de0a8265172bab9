package com.jalvinor.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jalvinor.utils.log.AppLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object ImageUtils {

    /**
     * The file at the path, or null when there is none.
     */
    fun pathToFile(path: String): File? {
        val file = File(path)
        return if (file.exists()) file else null
    }

    /**
     * Downloads and decodes the image at the URL; null when it can't be fetched or decoded. Blocks, so it
     * belongs on a background thread.
     */
    fun loadBitmap(url: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            AppLogger.error("ImageUtils", e)
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * The bitmap as JPEG bytes of at most maxBytes: the quality is lowered first, then the picture is
     * halved until it fits. Null when it can't be made that small.
     */
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int): ByteArray? {
        var image = bitmap
        while (true) {
            val out = ByteArrayOutputStream()
            var quality = 100
            image.compress(Bitmap.CompressFormat.JPEG, quality, out)
            while (out.size() > maxBytes && quality > 10) {
                out.reset()
                quality -= 10
                image.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
            if (out.size() <= maxBytes) return out.toByteArray()
            if (image.width < 2 || image.height < 2) return null
            image = Bitmap.createScaledBitmap(image, image.width / 2, image.height / 2, true)
        }
    }
}
