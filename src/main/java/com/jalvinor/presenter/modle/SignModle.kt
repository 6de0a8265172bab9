/*
 * Sign answer: the is_sign flag and money as a string.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class SignModle : BaseModle() {
    var is_sign: Int = 0
    var money: String? = null
}
