package com.jalvinor.ui.vedio

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R

/**
 * One cover with its title per cell of the two-column grid; a tap on the cell is a child click on
 * rootLayout, handled by SmallVedioFragment.
 */
class SmallVedioAdapter : BaseQuickAdapter<ArticleBean?, BaseViewHolder>(R.layout.item_small_vedio_layout, null) {

    override fun convert(helper: BaseViewHolder, item: ArticleBean?) {
        helper.setText(R.id.titleView, item?.title)
                .addOnClickListener(R.id.rootLayout)
        ImageLoader2.loadImage(mContext, item?.cover_picture, helper.getView(R.id.coverPictureView))
    }
}
