/*
 * Follows MainActivity into the screens it starts and checks that each route leads to the expected
 * activity class. Every test runs logged in, with the token set after ServerRule starts the stub.
 * Starts are read from the application's shadow, so they are caught from whichever activity made
 * them. open() builds the started activity from its intent, so chained screens such as the rice
 * tree can be driven further.
 */
package com.jalvinor.ui.ui

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvinor.base.config.AppConfig
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.TransmitActivity
import com.jalvinor.ui.ui.fragment.PersionFragment
import com.jalvinor.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityScreensTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Assigned by startMain; announcement() matches dialogs against this instance, so it must be
     * set first.
     */
    private lateinit var main: MainActivity

    @Before
    fun logIn() = AppConfig.setToken(rule.server.login())

    private fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Application-level shadow: nextStartedActivity there catches starts from any activity,
     * including screens built by open().
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun started(): Intent {
        var intent: Intent? = null
        waitFor { app.nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Builds the activity named in the intent and passes that intent along, so the screen sees its
     * extras.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun row(list: RecyclerView, i: Int): View {
        // Scrolls again on each poll until the row at position i is bound.
        waitFor { list.scrollToPosition(i); list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** This main screen's dialog (screens left by earlier tests may show their own). */
    private fun announcement() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && (it.context as? ContextWrapper)?.baseContext === main }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun activitiesListOpensEachActivityWithItsServerData() {
        startMain()
        main.findViewById<View>(R.id.miniappView).performClick()
        val list = main.findViewById<RecyclerView>(R.id.miniappRecyclerView)
        // Clears earlier starts so that each started() call below returns the screen opened by
        // that row.
        while (app.nextStartedActivity != null) Unit
        // Rows 1 to 4 start, in order, the contest, progress, transmit and rice-tree screens.
        val screens = (1..4).map { row(list, it).performClick(); open(started()) }
        assertEquals(listOf(ContestActivity::class.java, ProgressActiveActivity::class.java, TransmitActivity::class.java,
                RiceTreeActivity::class.java), screens.map { it.javaClass })
        // Titles load from the server, so each of the first three screens is waited on before its
        // title is read.
        val titles = screens.take(3).map { s -> waitFor { s.text(R.id.titleView).isNotEmpty() }; s.text(R.id.titleView) }
        assertEquals(listOf("转发排行赛", "阅读进度活动", "转发有奖"), titles)

        // The rice tree: its packets; tapping one opens it, tells the money and shows it opened.
        val packets = screens[3].findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("早安红包", "午间红包", "晚安红包"), (0..2).map { row(packets, it).text(R.id.titleView) })
        assertEquals("领取", row(packets, 0).text(R.id.statusView))
        row(packets, 0).performClick()
        waitFor { row(packets, 0).text(R.id.statusView) == "已领取" }
        assertEquals("领取成功，获得0.18元", ShadowToast.getTextOfLatestToast())
        // The server saw exactly one opened packet, id 701.
        assertEquals(setOf(701), rule.server.openedPackets)
        row(packets, 0).performClick() // an opened packet is not asked for again
        // Real time to let any repeated request reach the server before the log is counted.
        Thread.sleep(500)
        assertEquals(1, rule.server.requests.count { it == "api/packet/result" })
    }

    @Test
    fun announcementAndAdListRouteActivityTypes() {
        val screens = mapOf(100 to ContestActivity::class.java, 101 to ProgressActiveActivity::class.java,
                102 to TransmitActivity::class.java, 103 to RiceTreeActivity::class.java, 104 to InviteActivity::class.java,
                7 to WebActivity::class.java)
        // Each main screen asks for the announcement once; it shows 3 s later as a picture (type 0) or as HTML
        // with a button (type 1), and both route by activityType.
        val title = rule.server.data["title"].asJsonObject
        for ((i, type) in screens.keys.withIndex()) {
            // mapOf keeps insertion order, so picture and HTML alternate: 100, 102 and 104 use the
            // picture; 101, 103 and 7 use the button.
            val picture = i % 2 == 0
            title.addProperty("activityType", type)
            title.addProperty("type", if (picture) 0 else 1)
            // A fresh main screen for each type, because each screen asks for the announcement
            // only once.
            startMain()
            while (app.nextStartedActivity != null) Unit
            waitFor { announcement() != null }
            announcement()!!.findViewById<View>(if (picture) R.id.announcementLogoView else R.id.nextView).performClick()
            assertEquals("$type", screens[type]!!.name, started().component!!.className)
        }

        // The ad list of the "mine" tab; an unknown type opens nothing.
        rule.server.data.add("adConfig", JsonObject().also { c ->
            c.addProperty("type", 0)
            // Five ads of types 100, 101, 102, 103 and 7, each with an empty url.
            c.add("list", JsonArray().also { l -> for (t in listOf(100, 101, 102, 103, 7)) l.add(JsonObject().also { it.addProperty("title", "t$t"); it.addProperty("type", t); it.addProperty("url", "") }) })
        })
        main.findViewById<View>(R.id.indexView).performClick()
        val list = main.supportFragmentManager.fragments.first { it is PersionFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        while (app.nextStartedActivity != null) Unit
        for ((i, type) in listOf(100, 101, 102, 103).withIndex()) {
            row(list, i).findViewById<View>(R.id.cliclView).performClick()
            assertEquals(screens[type]!!.name, started().component!!.className)
        }
        // Row 4 holds type 7, which this list does not route.
        row(list, 4).findViewById<View>(R.id.cliclView).performClick()
        // Runs any posted work so that a delayed start would already be recorded before asserting
        // none.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(app.nextStartedActivity)

        // The activities list: 99 is the card; any other type opens the item's page.
        main.findViewById<View>(R.id.miniappView).performClick()
        val activities = main.findViewById<RecyclerView>(R.id.miniappRecyclerView)
        // Row 0 (type 99) opens the card screen, and row 5 opens the item's page in WebActivity.
        for ((i, screen) in listOf(0 to MyCardActivity::class.java, 5 to WebActivity::class.java)) {
            row(activities, i).performClick()
            assertEquals(screen.name, started().component!!.className)
        }
    }
}
