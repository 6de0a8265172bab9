/*
 * Mutable audit settings holder built on BaseModle. Until assigned, to_lead reads 0, audit_type 1,
 * miniapp_tab_switch 0, and the text fields read null.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class AuditModle : BaseModle() {
    var to_lead: Int = 0//1是加群 2跳转
    var audit_type: Int? = 1
    var miniapp_gh: String? = null//以gh_开头的原始id 复制此id引导用户跳转后会话打开自己的小程序
    var miniapp_tab_switch: Int? = 0  //1进到  小程序首页，通过以下字段进行名字的修改隐藏
    var tab1_text: String? = null    //Tab1名称，最多5个字 中文英文混合也算1个字
    var tab2_text: String? = null
    var tab3_text: String? = null
    var tab4_text: String? = null
    var tab5_text: String? = null
}
