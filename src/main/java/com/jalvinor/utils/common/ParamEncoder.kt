package com.jalvinor.utils.common

import com.google.gson.Gson

/**
 * Encodes the parameters, in their order, as one JSON object of strings: {"page":"2","channel":"1",...}.
 */
object ParamEncoder {

    fun encode(parameters: List<RequestParam>): String {
        val map = LinkedHashMap<String, String>()
        for (p in parameters) map[p.key] = p.value
        return Gson().toJson(map)
    }
}
