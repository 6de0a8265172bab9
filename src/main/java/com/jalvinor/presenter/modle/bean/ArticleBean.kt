/*
 * One article row in a list; as a MultiItemEntity it lets a multi-type adapter pick a row layout
 * through getItemType.
 */
package com.jalvinor.presenter.modle.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ArticleBean : MultiItemEntity {
    var article_id: Int = 0
    var title: String? = null
    var title_end: String? = null
    var cover_picture: String? = null
    var content_type: Int = 0//2视频 其他图文
    var category_id: Int = 0
    var money_view_user: String = "0.000"
    var view_count: Int = 0
    var fake_view_max: Int = 0
    var activeType: Boolean = false
    var activeMoney: String? = null
    var a_type: Int = 0
    var g_type: Int = 0
    var artice_type_del: Int = 0//100举报 101及以上点赞

    /**
     * content_type 2 gives ARTICLE_VEDIO (2); any other value, including the default 0, gives
     * ARTICLE_TEXT (1).
     */
    override fun getItemType(): Int = if (content_type == 2) ARTICLE_VEDIO else ARTICLE_TEXT

    companion object {
        const val ARTICLE_TEXT = 1
        const val ARTICLE_VEDIO = 2
        const val HighPrice_TYPE = 2//高价分类
    }
}
