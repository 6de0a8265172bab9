/*
 * Income record list answer; each entry has a title, money and creation time as strings.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class IncomeRecordModle : BaseModle() {
    var list: List<ListBean>? = null

    class ListBean {
        var title: String? = null
        var money: String? = null
        var create_time: String? = null
    }
}
