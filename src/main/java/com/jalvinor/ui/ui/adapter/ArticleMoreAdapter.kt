/*
 * Binds related-article rows, hiding any row whose item is null or has a non-positive id, and
 * opens the detail screen with the money figure shown on the row. The figure lives in the
 * adapter-wide moneyValue, so a row whose own figure is "0.000" shows whatever value the row bound
 * before it left there.
 */
package com.jalvinor.ui.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ArticleDetailActivity

class ArticleMoreAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article_more_layout, null) {
    override fun convert(helper: BaseViewHolder, item: ArticleBean) {
        bindItem(helper, item)
    }

    var moneyValue = ""

    private fun bindItem(helper: BaseViewHolder, item: ArticleBean?) {
        if (item != null && item.article_id > 0) {
            helper.getView<View>(R.id.rootLayout).visibility = View.VISIBLE
            // A row with "0.000" keeps the previous value, and the result is capped at
            // AppConfig.maxShareMoney(), so 0.5 against a cap of 0.3 shows 0.3.
            moneyValue = if (item.money_view_user != "0.000") item.money_view_user else moneyValue
            if (moneyValue.toDouble() >= AppConfig.maxShareMoney().toDouble()) moneyValue = AppConfig.maxShareMoney()
            ImageLoader2.loadRoundImage(mContext, item.cover_picture, helper.getView(R.id.coverPictureView), 2)
            helper.setText(R.id.readTextView, "阅读:" + (item.view_count+item.fake_view_max))
                    .setText(R.id.moneyshareView, "分享阅读" + moneyValue + "元/位")
                    .setText(R.id.titleView, item.title)
            // Copied to a local so the click opens with the value shown now, not whatever
            // moneyValue holds after later rows rebind.
            val money = moneyValue
            helper.getView<View>(R.id.rootLayout).setOnClickListener {
                ArticleDetailActivity.start(mContext, item.article_id,money)
            }
        } else {
            helper.getView<View>(R.id.rootLayout).visibility = View.GONE
        }
    }



}
