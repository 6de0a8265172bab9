/*
 * Article type list answer; data defaults to empty, and each entry has an id and a name.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ArticleTypeModle : BaseModle() {
    var data: MutableList<DataBean> = ArrayList()

    class DataBean {
        var id: Int = 0
        var name: String? = null
    }
}
