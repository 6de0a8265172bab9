/*
 * Shows the card screen: a TabLayout bound to a ViewPager of CardFragment pages, plus a view that
 * opens CardCenterActivity. initView builds the adapter before linking the tabs, since
 * setupWithViewPager takes its tab titles from the adapter.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.jalvinor.base.BaseActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.fragment.CardFragment
import kotlinx.android.synthetic.main.activity_my_card.*

/**
 * 我的卡片
 */
class MyCardActivity  : BaseActivity() {
    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int  = R.layout.activity_my_card

    override fun initView() {
        setupToolbar(toolbar)

        val adapter = TabPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter

        //关联Viewpager 与 TabLayout
        tabLayout.setupWithViewPager(viewPager)

        viewPager.currentItem = 0

        cardCenterView.setOnClickListener {
            CardCenterActivity.start(this)
        }
    }

    override fun initData() {

    }

    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Titles come from the tab_card_Title string array. Its length sets the page count, and
         * each position becomes CardFragment.newInstance(position), so adding a title adds a page.
         */
        private var titles: Array<String> = resources.getStringArray(R.array.tab_card_Title)
        override fun getPageTitle(position: Int): CharSequence { return titles[position] }
        override fun getItem(position: Int): Fragment { return CardFragment.newInstance(position) }
        override fun getCount(): Int { return titles.size }
    }
    companion object Launcher{
        fun start(context: Context){ context.startActivity(Intent(context, MyCardActivity::class.java)) }
    }
}
