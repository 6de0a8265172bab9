/*
 * Draws a 200×70 captcha: createBitmap picks four random characters into code and paints each with
 * a random dark colour and skew at a jittered spot over a light grey fill. It then crosses the
 * picture with five random lines. One shared instance holds code, so code is that of the latest
 * createBitmap call from any caller.
 */
package com.jalvinor.base.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.util.Random

/**
 * A picture captcha: createBitmap draws a new random code (code) as distorted characters over noise lines.
 */
class ImageCodeUtil private constructor() {

    private val chars = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray()
    private val random = Random()

    /** The code of the last picture drawn. */
    var code: String = ""
        private set

    fun createBitmap(): Bitmap {
        code = (1..CODE_LENGTH).map { chars[random.nextInt(chars.size)] }.joinToString("")
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = FONT_SIZE
        paint.isFakeBoldText = true
        // step = 200 / 5 = 40, so character i starts at an x from 20 + 40i to 39 + 40i, e.g. 140
        // to 159 for the last one.
        val step = WIDTH / (CODE_LENGTH + 1)
        code.forEachIndexed { i, c ->
            paint.color = randomColor()
            // Skew from -0.5 to 0.5 in steps of 0.1.
            paint.textSkewX = (random.nextInt(11) - 5) / 10f
            // The baseline is 35 + 13.3 + 0..13, so about 48 to 61 px down the 70 px picture.
            canvas.drawText(c.toString(), (step / 2 + i * step + random.nextInt(step / 2)).toFloat(),
                    (HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5)).toFloat(), paint)
        }
        paint.strokeWidth = 2f
        for (i in 0 until LINE_COUNT) {
            paint.color = randomColor()
            canvas.drawLine(random.nextInt(WIDTH).toFloat(), random.nextInt(HEIGHT).toFloat(),
                    random.nextInt(WIDTH).toFloat(), random.nextInt(HEIGHT).toFloat(), paint)
        }
        return bitmap
    }

    /**
     * Each channel stays below 160, darker than the 0xEE background.
     */
    private fun randomColor(): Int = Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160))

    companion object {
        private const val CODE_LENGTH = 4
        private const val WIDTH = 200
        private const val HEIGHT = 70
        private const val FONT_SIZE = 40f
        private const val LINE_COUNT = 5

        private val holder: ImageCodeUtil by lazy { ImageCodeUtil() }

        fun getInstance(): ImageCodeUtil = holder
    }
}
