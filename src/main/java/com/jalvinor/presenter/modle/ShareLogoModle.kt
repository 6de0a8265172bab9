/*
 * Answer holding a single nullable logo string.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ShareLogoModle : BaseModle() {
    var logo: String? = null
}
