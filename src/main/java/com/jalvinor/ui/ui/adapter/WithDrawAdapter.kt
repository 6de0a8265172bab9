/*
 * Shows a list of withdrawal amounts in yuan, marks the one equal to selectedAmount and shows a
 * prize marker on amounts at or above prizeThreshold. Both values are plain fields read only while
 * binding, so after setting them the caller must have the adapter rebind rows before any change
 * appears.
 */
package com.jalvinor.ui.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.config.AppConfig
import com.jalvinor.ui.R

class WithDrawAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_withdraw_layout, null) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        bindItem(helper, item)
    }

    private var selectedAmount = 0
    private var prizeThreshold = 0

    fun setSelectedAmount(amount: Int) {
        selectedAmount = amount
    }

    fun setPrizeThreshold(threshold: Int) {
        prizeThreshold = threshold
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(helper: BaseViewHolder, amount: Int?) {
        helper.getView<TextView>(R.id.moneyView).apply {
            typeface = AppConfig.typeface
        }.text = amount!!.toString() + "元"
        // Selection compares by value, so if the same amount appears twice in the list, both rows
        // are marked.
        helper.getView<View>(R.id.moneyLayout).isSelected = amount == selectedAmount
        helper.getView<ImageView>(R.id.clickView).visibility = if (amount == selectedAmount) View.VISIBLE else View.GONE
                //奖品效果
        helper.getView<TextView>(R.id.prize_view).apply {
            // With the default threshold of 0, every non-negative amount shows the prize marker;
            // with a threshold of 50, the amount 30 hides it while 50 and 100 show it.
            visibility = if (amount >= prizeThreshold) View.VISIBLE else View.GONE
        }

    }
}
