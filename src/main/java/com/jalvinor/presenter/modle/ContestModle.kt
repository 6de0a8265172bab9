/*
 * Answer with a title, content and url, all nullable strings.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ContestModle : BaseModle() {
    var title: String? = null
    var content: String? = null
    var url: String? = null
}
