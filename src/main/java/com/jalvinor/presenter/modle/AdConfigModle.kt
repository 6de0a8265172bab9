/*
 * Ad configuration answer: a display type and a list of entries, each with a title, msg, its own
 * type and a url.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class AdConfigModle : BaseModle() {
    var type: Int = 0//1轮播图 其他为链接列表
    var list: List<ListBean>? = null

    class ListBean {
        var title: String? = null
        var msg: String? = null
        var type: Int = 0//0网页 3路由 99-103本地页面
        var url: String? = null
    }
}
