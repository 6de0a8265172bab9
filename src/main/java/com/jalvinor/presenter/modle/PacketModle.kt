/*
 * Packet list answer; each packet has pack_id, a title and a status flag.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class PacketModle : BaseModle() {
    var list: List<PackBean>? = null

    class PackBean {
        var pack_id: Int = 0
        var title: String? = null
        var status: Int = 0//1已领取
    }
}
