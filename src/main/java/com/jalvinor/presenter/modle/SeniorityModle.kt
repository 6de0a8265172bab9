/*
 * User list answer; each entry has user_id, nickname, head_avatar and money as a string.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class SeniorityModle : BaseModle() {
    var list: List<ListBean>? = null

    class ListBean {
        var user_id: Int = 0
        var nickname: String? = null
        var head_avatar: String? = null
        var money: String? = null
    }
}
