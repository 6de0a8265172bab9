/*
 * RequestParam is another name for KeyValue, the type ParamEncoder takes.
 */
package com.jalvinor.utils.common

typealias RequestParam = com.jalvinor.utils.entity.KeyValue
