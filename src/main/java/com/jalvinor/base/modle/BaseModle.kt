package com.jalvinor.base.modle

/**
 * The envelope every answer carries: code SUCCESS means the request was served, any other code is
 * an error whose text is msg.
 */
open class BaseModle {
    var code: Int = SUCCESS
    var msg: String? = null

    companion object {
        const val SUCCESS = 200
    }
}
