/*
 * Fills one row per ApprenticeBean with a circular avatar loaded through ImageLoader2, plus the
 * user id, mobile number and the repost and withdraw commission totals written as text.
 */
package com.jalvinor.ui.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.modle.bean.ApprenticeBean
import com.jalvinor.ui.R

class ApprenticeAdapter : BaseQuickAdapter<ApprenticeBean, BaseViewHolder>(R.layout.item_apprentice_layout, null) {
    override fun convert(helper: BaseViewHolder, item: ApprenticeBean) {
        bindItem(helper, item)
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    private fun bindItem(helper: BaseViewHolder, bean: ApprenticeBean) {
        ImageLoader2.loadCircleImage(mContext,bean.head_avatar, helper.getView(R.id.headerImageView))
        // Each value is turned into a String before setText, so the text overload of setText is
        // used whatever the underlying field types are.
        helper.setText(R.id.userIdView,"" + bean.user_id)
                .setText(R.id.tv_mobile,bean.mobile.toString())
                .setText(R.id.profit_totalView,bean.repost_total_commission.toString())
                .setText(R.id.tv_money,bean.withdraw_total_commission.toString())
    }
}
