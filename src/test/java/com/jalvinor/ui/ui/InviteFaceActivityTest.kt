/*
 * Checks the invite poster screen: six pager pages, each drawn with the user's invite id and a QR
 * code of the invite link, each shared as its own picture file. Two Robolectric shadows make this
 * readable: TextCanvas records every drawText string, and Media turns insertImage into the saved
 * file's Uri. qr enlarges the saved image before decoding it with ZXing. The test shares every
 * page in turn, checks the started intent and the QR text, and requires six different files.
 */
package com.jalvinor.ui.ui

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Environment
import android.support.v4.view.ViewPager
import android.view.View
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyCanvas
import java.io.File
import java.util.Collections
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InviteFaceActivityTest.TextCanvas::class, InviteFaceActivityTest.Media::class])
class InviteFaceActivityTest {

    /** Keeps the texts drawn on any canvas (the legacy canvas draws no glyphs to read back). */
    @Implements(value = Canvas::class, isInAndroidSdk = false)
    class TextCanvas : ShadowLegacyCanvas() {
        /**
         * Records the string, then draws it as the legacy canvas would.
         */
        @Implementation
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts.add(text)
            super.drawText(text, x, y, paint)
        }

        companion object {
            /**
             * One list is shared by every canvas and kept across tests, so the test clears it
             * first. It is synchronized so that adds from any thread are kept.
             */
            val texts: MutableList<String> = Collections.synchronizedList(ArrayList())
        }
    }

    /** The media store's insertImage (Robolectric's legacy graphics cannot decode the file): the file's own Uri. */
    @Implements(MediaStore.Images.Media::class)
    class Media {
        companion object {
            /**
             * Static like the real insertImage. Returning the file Uri lets the test match
             * EXTRA_STREAM against the file it reads.
             */
            @JvmStatic
            @Implementation
            fun insertImage(cr: ContentResolver, path: String, name: String, description: String?) = Uri.fromFile(File(path)).toString()
        }
    }

    /** The QR code's text in the picture file (enlarged three times: the small codes have 1-pixel modules). */
    private fun qr(file: File): String {
        val img = ImageIO.read(file)
        val w = img.width * 3
        // Nearest-neighbour enlargement maps index it to source column it % w / 3 and source row
        // it / w / 3. For a picture 100 pixels wide, w is 300 and index 305 reads source pixel (1,
        // 0).
        val px = IntArray(w * img.height * 3) { img.getRGB(it % w / 3, it / w / 3) }
        // TRY_HARDER asks ZXing to spend more effort on the decode. A decode that finds no code
        // throws and fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, img.height * 3, px))),
                mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    @Test
    fun sixPagesCarryTheInviteQrAndIdAndTheCentredOneIsShared() {
        val app = RuntimeEnvironment.getApplication()
        // This user id is the one drawn on the posters.
        UserHelper.instance.userId = "1001"
        TextCanvas.texts.clear()
        // Saving the picture requires write-storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The share intents target this package, so it is registered with the package manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val url = "http://127.0.0.1:18080/page/invite.html"
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        InviteFaceActivity.start(caller, url, "一起来看文章赚零花")
        val act = Robolectric.buildActivity(InviteFaceActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val pager = act.findViewById<ViewPager>(R.id.mainViewPager)
        waitFor { pager.adapter != null }
        assertEquals(6, pager.adapter!!.count)
        // Each of the six pages draws the id line once.
        assertEquals(6, TextCanvas.texts.count { it == "邀请码ID:1001" })

        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "invite2_face.jpg")
        val saved = (0..5).map { i ->
            pager.currentItem = i
            // Every page saves under the same file name, so the file is deleted first and the wait
            // sees only this page's file.
            file.delete()
            // Even pages use share2Button and odd pages use share1Button, so each button is
            // covered three times.
            act.findViewById<View>(if (i % 2 == 0) R.id.share2Button else R.id.share1Button).performClick()
            waitFor { file.exists() }
            val target = if (i % 2 == 0) "ShareImgUI" else "ShareToTimeLineUI"
            val sent = shadowOf(act).nextStartedActivity
            assertEquals("com.tencent.mm.ui.tools.$target", sent?.component?.className)
            // EXTRA_STREAM may be a one-item list whose text is bracketed. Trimming the brackets
            // lets either form compare with the file Uri.
            assertEquals(Uri.fromFile(file).toString(), sent.extras!!.get(Intent.EXTRA_STREAM).toString().trim('[', ']'))
            assertEquals(url, qr(file))
            file.readBytes().toList()
        }
        // Six distinct byte contents mean each page produced its own picture.
        assertEquals(6, saved.toSet().size)
    }
}
