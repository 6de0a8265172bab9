/*
 * Packet record list answer; list defaults to empty, and each entry has a title, money and
 * creation time.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class PackageDetalModle : BaseModle() {
    var list: List<PackBean> = ArrayList()

    class PackBean {
        var title: String? = null
        var money: String? = null
        var create_time: String? = null
    }
}
