/*
 * Contact answer holding key, wechat, wechat_url, qqsw and qqtype as sent.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class CustomerModle : BaseModle() {
    var key: String? = null
    var wechat: String? = null
    var qqsw: String? = null
    var qqtype: Int = 0
    var wechat_url: String? = null
}
