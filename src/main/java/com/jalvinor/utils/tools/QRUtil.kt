package com.jalvinor.utils.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.jalvinor.utils.log.AppLogger

object QRUtil {

    /**
     * A black-on-white QR code of the text, width x height pixels; null for empty text or sizes below 1.
     */
    fun createQRImage(content: String?, width: Int, height: Int): Bitmap? {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) return null
        return try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // H keeps the code readable under the logo that addLogo puts in its middle.
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 1
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            AppLogger.error("QRUtil", e)
            null
        }
    }

    /**
     * The QR code with the logo drawn in its middle at a fifth of its width; the code alone when either
     * is missing.
     */
    fun addLogo(qr: Bitmap?, logo: Bitmap?): Bitmap? {
        if (qr == null || logo == null) return qr
        val result = qr.copy(Bitmap.Config.ARGB_8888, true)
        val size = qr.width / 5
        val left = (qr.width - size) / 2
        val top = (qr.height - size) / 2
        Canvas(result).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
        return result
    }
}
