/*
 * Renders each ad-config entry's title as HTML inside a transparent WebView row and hands taps on
 * the row's click view to AdNavigator with the whole entry.
 */
package com.jalvinor.ui.ui.adapter

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.ui.AdNavigator
import com.jalvinor.ui.R

class IndexUrlAdapter : BaseQuickAdapter<AdConfigModle.ListBean, BaseViewHolder>(R.layout.item_indexurl_layout, null) {
    override fun convert(helper: BaseViewHolder, item: AdConfigModle.ListBean) {
        bindItem(helper, item)
    }


    private fun bindItem(helper: BaseViewHolder, item: AdConfigModle.ListBean) {
        val view:WebView = helper.getView(R.id.dialogWebView)
        view.setBackgroundColor(Color.TRANSPARENT)
        // Clearing both the color and the background drawable's alpha lets the row's own
        // background show through the WebView.
        view.background.alpha = 0
        view.loadDataWithBaseURL(null, item.title, "text/html", "utf-8", null)
        // The divider shows only at odd adapter positions, so positions 1 and 3 get it and 0 and 2
        // do not.
        helper.getView<View>(R.id.lineView).visibility = if (helper.adapterPosition % 2 == 1) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.cliclView).setOnClickListener {
            AdNavigator.openAd(mContext, item)
        }
    }


}
