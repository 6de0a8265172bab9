/*
 * User configuration answer: the account data, the master's id in first_user_id, income and invite
 * totals, description texts that default to empty, several type and message strings, and the
 * recent withdrawals in deposit. WithdrawContract reads first_user_id for showMasterId, and
 * UserInfoModile reuses DataBean.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class UserJsonModle : BaseModle() {
    var data: DataBean? = null
    var first_user_id: String? = null
    var count_income: String? = null
    var count_invite: Int = 0
    var describe_zs: String = ""
    var describe_yk: String = ""
    var describe_ts: String = ""
    var describe_fc: String = ""
    var activity_type: String? = null
    var progress_type: String? = null
    var transmit_type: String? = null
    var pachira_macrocarpa_type: String? = null
    var progress_msg: String? = null
    var transmit_msg: String? = null
    var pachira_msg: String? = null
    var deposit: MutableList<DepositBean>? = null//最近提现

    class DataBean {
        var user_id: Int = 0
        var mobile: String = ""
        var wechat_nick_name: String? = null
        var head_avatar: String? = null
        var profit_total: String? = null
        var profit_balance: String? = null
    }

    class DepositBean {
        var outer_name: String? = null
        var money: String? = null
        var head_avatar: String? = null
    }
}
