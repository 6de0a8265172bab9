/*
 * Answer holding a nullable list of ApprenticeBean entries.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle
import com.jalvinor.presenter.modle.bean.ApprenticeBean

class ApprenticeModle : BaseModle() {
    var list: List<ApprenticeBean>? = null
}
