/*
 * Binds each ad-config entry's title and message into a row and turns a tap on the row into
 * navigation, where the entry's numeric type code picks a native screen and any other code opens
 * the entry's url in a web page.
 */
package com.jalvinor.ui.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.ui.R
import com.jalvinor.ui.TransmitActivity
import com.jalvinor.ui.ui.ContestActivity
import com.jalvinor.ui.ui.MyCardActivity
import com.jalvinor.ui.ui.ProgressActiveActivity
import com.jalvinor.ui.ui.RiceTreeActivity
import com.jalvinor.ui.web.WebActivity

class ActivityAdapter : BaseQuickAdapter<AdConfigModle.ListBean, BaseViewHolder>(R.layout.item_activity_layout, null) {

    override fun convert(helper: BaseViewHolder, item: AdConfigModle.ListBean) {
        bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, item: AdConfigModle.ListBean) {
        helper.setText(R.id.titleView, item.title)
                .setText(R.id.msgView, item.msg)
        helper.getView<View>(R.id.rootLayout).setOnClickListener {
            // Codes 99 through 103 each map to exactly one launcher; every other value, including
            // codes not listed here, falls through to WebActivity with item.url.
            when(item.type){
                99-> //我的名片
                    MyCardActivity.Launcher.start(mContext)
                100->
                    ContestActivity.ContestLauncher.start(mContext)
                101 -> ProgressActiveActivity.ProgressActiveLauncher.start(mContext)
                102 -> TransmitActivity.TransmitLauncher.start(mContext)
                103 -> RiceTreeActivity.RiceTreeLauncher.start(mContext)
                else-> WebActivity.start(mContext,item.url)
            }
        }
    }


}
