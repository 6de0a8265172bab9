/*
 * Income record list that reuses IncomeRecordModle's entry type.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class IncomeRecordModle2 : BaseModle() {
    var list: List<IncomeRecordModle.ListBean>? = null
}
