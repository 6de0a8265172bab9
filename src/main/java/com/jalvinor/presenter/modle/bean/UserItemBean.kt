/*
 * Plain holder for one item's id, title and content text.
 */
package com.jalvinor.presenter.modle.bean

class UserItemBean {
    var id: Int = 0
    var title: String? = null
    var content: String? = null
}
