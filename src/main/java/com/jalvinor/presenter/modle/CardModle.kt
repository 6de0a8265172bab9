/*
 * Card list answer; each entry has my_voucherid, a title, money as a string, a description and a
 * type.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class CardModle : BaseModle() {
    var list: List<CardBean>? = null

    class CardBean {
        var my_voucherid: Int = 0
        var title: String? = null
        var money: String? = null
        var desc: String? = null
        var type: Int = 0
    }
}
