/*
 * Invite page answer: share data, links, a template message, apprentice profit totals as strings
 * that default to "0", and apprentice counts; list holds a count, not a list.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class InviteModle : BaseModle() {
    var share: ShareModle.ShareDataBean? = null
    var shareType: Int = 0
    var friend_url: String? = null
    var url: String? = null
    var template_msg: String? = null
    var yesterday_appreciate_profit: String = "0"
    var today_appreciate_profit: String = "0"
    var total_appreciate_profit: String = "0"
    var list: Int = 0//徒弟人数
    var effective_apprentice_count: Int = 0
    var second_apprentice_count: Int = 0
    var effective_second_apprentice_count: Int = 0
    var explains: String? = null
}
