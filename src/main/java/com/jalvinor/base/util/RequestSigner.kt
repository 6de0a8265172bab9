/*
 * Appends channel and dateline to the caller's list, changing that list, then returns the encoded
 * parameters.
 */
package com.jalvinor.base.util

import com.jalvinor.base.config.AppConfig
import com.jalvinor.utils.common.ParamEncoder
import com.jalvinor.utils.common.RequestParam

object RequestSigner {
    val instance = this

    fun sign(parameters: MutableList<RequestParam>): String {
        parameters.add(RequestParam("channel", AppConfig.getChannel().toString()))
        // Whole seconds since the epoch, e.g. 12345678 ms gives "12345".
        parameters.add(RequestParam("dateline", (System.currentTimeMillis() / 1000).toString()))
        return ParamEncoder.encode(parameters)
    }

}
