package com.jalvinor.utils.validate

import java.util.regex.Pattern

/**
 * Mainland mobile numbers: 11 digits starting with 13 to 19.
 */
class PhoneValidator private constructor() {

    private val mobilePattern = Pattern.compile("^1[3-9]\\d{9}$")

    fun isMobile(phone: String?): Boolean {
        return phone != null && mobilePattern.matcher(phone).matches()
    }

    companion object {
        val instance: PhoneValidator by lazy { PhoneValidator() }
    }
}
