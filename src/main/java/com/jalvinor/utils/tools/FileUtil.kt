package com.jalvinor.utils.tools

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.jalvinor.utils.log.AppLogger
import java.io.File
import java.io.FileOutputStream

object FileUtil {

    /**
     * Writes the bitmap as a JPEG named fileName into the app's pictures folder (its files folder when
     * there is no external storage), replacing an older one; null when it can't be written.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String): File? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, fileName)
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file
        } catch (e: Exception) {
            AppLogger.error("FileUtil", e)
            null
        }
    }
}
