/*
 * Article detail answer. content and frame_url default to empty strings rather than null, and
 * category_id picks the recommended list in ArticleDetailContract.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ArticleDetailModle : BaseModle() {
    var data: ArticleDetailBean? = null

    class ArticleDetailBean {
        var article_id: Int = 0
        var title: String? = null
        var content_type: Int = 0//1HTML 2视频 3文本 4链接
        var content: String = ""
        var frame_url: String = ""
        var category_id: Int = 0
        var is_collect: Int = 0//1已收藏
    }
}
