package com.jalvinor.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.stub.server.ApiServer
import com.jalvinor.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way the device would (its Application, then its LAUNCHER activity) against the server
 * stand-in, waits for MainActivity, prints the texts on screen and writes target/main-screen.png.
 * Run: mvn -B test -Dtest=AppLauncher (its name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val server = ApiServer().start()
        AppConfig.baseUrl = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcherClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        var current: Activity = Robolectric.buildActivity(launcherClass, launch).setup().get()
        val deadline = System.currentTimeMillis() + 20000
        while (current !is MainActivity && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val next: Intent? = shadowOf(current).nextStartedActivity
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            } else {
                Thread.sleep(50)
            }
        }
        check(current is MainActivity) { "MainActivity did not show" }
        val until = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = current.window.decorView
        println("Texts on screen:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
