/*
 * Turns JPush callbacks into app navigation: a custom message only posts NavEvent(1), while
 * opening a notification turns push on, opens the notice messages screen and posts NavEvent(2).
 */
package com.alletra.kiinii.common.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alletra.kiinii.common.app.SogokeApp
import com.alletra.kiinii.common.util.EventBusUtils
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.PushSettings
import com.alletra.kiinii.message.event.NavEvent

class KiiniiJPushReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        // Posted sticky, so a subscriber that registers after the push still receives the latest
        // event.
        EventBusUtils.postSticky(NavEvent(1))
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        // The application instance is used instead of the callback's nullable context.
        PushSettings.setPushEnabled(SogokeApp.getInstance(),true)
        ActivityRouter.openNoticeMessagesWithFlag(SogokeApp.getInstance(), true)
        EventBusUtils.postSticky(NavEvent(2))
    }
}
