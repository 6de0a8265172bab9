/*
 * Mutable income data holder built on BaseModle. Money and flag fields are non-null and read 0.0,
 * 0 or 1 until set, while list and typelist start null.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class IncomeModle : BaseModle() {
    var all_money: Double = 0.0 //累计提现金额
    var share_profit_rate: Double = 0.0//当前开放分享提成比率
    var wechat_subscribe: Int = 0//是否关注公众号(0:否,1:是)
    var profit_balance: Double = 0.0//还可提现
    var profit_total: Double = 0.0//累计提现
    var prize_begin: Int = 0
    var need_code: Int = 1
    var list: List<ListBean>? = null
    var typelist: List<Int>? = null

    /**
     * One titled Int entry of list; title may be null and value defaults to 0.
     */
    class ListBean {
        var title: String? = null
        var value: Int = 0
    }
}
