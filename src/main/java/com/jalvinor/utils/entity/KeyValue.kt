package com.jalvinor.utils.entity

/**
 * One request parameter: a key and its text value.
 */
data class KeyValue(val key: String, val value: String)
