/*
 * Maps an ad item's numeric type to a screen: type 0 opens its url in the in-app web page, 3
 * passes the url to the router, and 99 to 103 each start a fixed activity that takes no url.
 */
package com.jalvinor.ui

import android.content.Context
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.ui.ui.ContestActivity
import com.jalvinor.ui.ui.MyCardActivity
import com.jalvinor.ui.ui.ProgressActiveActivity
import com.jalvinor.ui.ui.RiceTreeActivity
import com.jalvinor.ui.web.WebActivity
import com.jalvinor.utils.router.Router

object AdNavigator {
    /**
     * 根据广告类型跳转到对应页面
     */
    fun openAd(mContext: Context, item: AdConfigModle.ListBean) {
        item.apply {
            // Any other type, such as 1 or 2, falls into the empty else branch, so the tap does
            // nothing; url is read only for types 0 and 3.
            when (this.type) {
                0-> {
                    WebActivity.start(mContext, url)
                }
                3 -> {
                    Router.open(mContext, url)
                }
                99 -> {
                    MyCardActivity.start(mContext)
                }
                100 -> {
                    ContestActivity.start(mContext)
                }
                101 -> {
                    ProgressActiveActivity.start(mContext)
                }
                102 -> {
                    TransmitActivity.start(mContext)
                }
                103 -> {
                    RiceTreeActivity.start(mContext)
                }

                else -> {
                }
            }
        }
    }
}
