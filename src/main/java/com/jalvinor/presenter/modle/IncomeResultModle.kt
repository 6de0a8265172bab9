/*
 * Withdrawal answer; WithdrawContract shows its msg in a tip dialog.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class IncomeResultModle : BaseModle() {
    var profit_balance: Double = 0.0//提现后余额
}
