/*
 * Checks the card screens: each of MyCardActivity's three tabs lists the cards of its type, and
 * the card centre lists its own card. The pager's fragments are found by the tag
 * FragmentPagerAdapter gives them. Each fragment's view is the RecyclerView whose CardAdapter
 * titles cards reads.
 */
package com.jalvinor.ui.ui

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.fragment.CardFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCardActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Reads the titles straight from the adapter's data, so rows need not be laid out.
     */
    private fun cards(list: RecyclerView) = (list.adapter as CardFragment.CardAdapter).getData().map { it.title }

    @Test
    fun tabsShowTheCardsOfTheirTypeAndTheCentreItsOwn() {
        AppConfig.setToken(rule.server.login())
        val act = Robolectric.buildActivity(MyCardActivity::class.java).setup().get()
        val tabs = act.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("全部", "提现卡", "加速卡"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = act.findViewById<ViewPager>(R.id.viewPager)
        val lists = (0..2).map { pos ->
            pager.currentItem = pos
            waitFor { act.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$pos")?.view != null }
            act.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$pos")!!.view as RecyclerView
        }
        // Each tab's data arrives after its view exists, so all three lists are awaited together.
        waitFor { lists.all { cards(it).isNotEmpty() } }
        // The first tab lists both cards, and the other two split them by type.
        assertEquals(listOf(listOf("1元提现卡", "加速卡"), listOf("1元提现卡"), listOf("加速卡")), lists.map { cards(it) })

        act.findViewById<android.view.View>(R.id.cardCenterView).performClick()
        // The card centre is built from the intent the tap started.
        val centre = Robolectric.buildActivity(CardCenterActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { cards(list).isNotEmpty() }
        assertEquals(listOf("5元提现卡"), cards(list))
    }
}
