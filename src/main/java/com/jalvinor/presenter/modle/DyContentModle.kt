/*
 * Answer holding a nullable title and content.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class DyContentModle : BaseModle() {
    var title: String? = null
    var content: String? = null
}
