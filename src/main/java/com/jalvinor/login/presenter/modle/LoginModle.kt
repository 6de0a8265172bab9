/*
 * Login answer holding a token and two integer flags about binding a mobile.
 */
package com.jalvinor.login.presenter.modle

import com.jalvinor.base.modle.BaseModle

class LoginModle : BaseModle() {
    var token: String? = null
    var is_bind_mobile: Int = 0
    var must_bind_mobile: Int = 0
}
