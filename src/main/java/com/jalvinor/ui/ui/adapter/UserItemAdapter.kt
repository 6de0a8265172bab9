/*
 * Lists profile-center entries as title and content rows, and tapping a row's content layout opens
 * ContentDetailActivity with that entry's title and id.
 */
package com.jalvinor.ui.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.presenter.modle.bean.UserItemBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ContentDetailActivity

/**
 * 个人中心item
 */
class UserItemAdapter : BaseQuickAdapter<UserItemBean, BaseViewHolder>(R.layout.item_user_layout, null) {
    override fun convert(helper: BaseViewHolder, item: UserItemBean) {
        bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, item: UserItemBean?) {
        helper.setText(R.id.titleView,item?.title)
                .setText(R.id.contentView,item?.content)
        helper.getView<View>(R.id.contentLayout).setOnClickListener{
            // The item is treated as nullable here, so a null item passes a null title and id to
            // the launcher.
            ContentDetailActivity.ContentDetailLauncher.start(mContext,item?.title,item?.id)
        }
    }

}
