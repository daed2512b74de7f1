/*
 * Initializes the Bugly crash reporter for the app, with a strategy carrying a device ID from
 * ScreenUtils and SDK debug mode off.
 */
package com.alletra.kiinii.common.util

import com.alletra.kiinii.common.app.SogokeApp
import com.tencent.bugly.crashreport.CrashReport

object CrashReportSetup {
    @JvmStatic
    fun init() {
        val strategy: CrashReport.UserStrategy =
                CrashReport.UserStrategy(SogokeApp.getInstance())
        //获取设备唯一识别码aid
        val aid = ScreenUtils.getDeviceId(SogokeApp.getInstance())
        // The strategy must hold the device ID before initCrashReport receives it.
        strategy.deviceID = aid
        // 第三个参数为SDK调试模式开关
        CrashReport.initCrashReport(SogokeApp.getInstance(),
                "YOUR_BUGLY_APP_ID", false, strategy)
    }
}
