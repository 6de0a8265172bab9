/*
 * A page of articles; the list defaults to empty and its entries may be null.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle
import com.jalvinor.presenter.modle.bean.ArticleBean

class ArticleModle : BaseModle() {
    var data: ArrayList<ArticleBean?> = ArrayList()
}
