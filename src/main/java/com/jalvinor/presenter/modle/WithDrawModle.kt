/*
 * Withdraw list response: each ListBean keeps amount, status and creation time as strings.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class WithDrawModle : BaseModle() {
    var list: List<ListBean>? = null

    class ListBean {
        var money: String? = null
        var status: String? = null
        var create_time: String? = null
    }
}
