package com.jalvinor.ui.helper

/**
 * Route names a web page's links carry to open a screen of the app. WebActivity checks whether a link contains
 * them in the order invite, external, withdraw, withdraw bill, apprentices, wallet, customer service, so no name
 * holds another one.
 */
object UrlRoutes {
    object RouteKeys {
        fun inviteRoute(): String = "app_route_invite"

        // a link to open outside the app (through the Router)
        fun externalRoute(): String = "app_route_external"

        fun withdrawRoute(): String = "app_route_withdraw"

        fun withdrawBillRoute(): String = "app_route_bill"

        fun apprenticeRoute(): String = "app_route_apprentice"

        fun walletRoute(): String = "app_route_wallet"

        fun customerRoute(): String = "app_route_customer"
    }
}
