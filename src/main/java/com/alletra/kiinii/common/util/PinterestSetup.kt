/*
 * Configures the Pinterest PDK client with the application instance and app ID, then connects it,
 * in that order.
 */
package com.alletra.kiinii.common.util

import com.alletra.kiinii.common.app.SogokeApp
import com.pinterest.android.pdk.PDKClient

object PinterestSetup {
    @JvmStatic
    fun init() {
        PDKClient.configureInstance(SogokeApp.getInstance(), "YOUR_PINTEREST_APP_ID")
        PDKClient.getInstance().onConnect(SogokeApp.getInstance())
    }
}
