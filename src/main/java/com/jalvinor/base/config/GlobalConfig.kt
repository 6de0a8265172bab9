package com.jalvinor.base.config

import com.jalvinor.base.R

object GlobalConfig {
    /** The app's logo, drawn in the middle of the invite QR code. */
    val AppLogoID: Int = R.mipmap.base_logo
}
