/*
 * Answer holding a single nullable string, content1.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class BooksModle : BaseModle() {
    var content1: String? = null
}
