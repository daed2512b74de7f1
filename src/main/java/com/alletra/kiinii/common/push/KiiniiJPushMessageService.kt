package com.alletra.kiinii.common.push

import android.content.Context

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService

import com.alletra.kiinii.common.app.SogokeApp
import com.alletra.kiinii.common.util.EventBusUtils
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.PushSettings
import com.alletra.kiinii.message.event.NavEvent

class KiiniiJPushMessageService : JPushMessageService() {

    /**
     * Every custom message posts a sticky NavEvent(1), whatever its content.
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)

        EventBusUtils.postSticky(NavEvent(1))
    }

    /**
     * The app context is used instead of the nullable parameter. Push is marked enabled before the
     * notice messages open, then NavEvent(2) follows.
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        PushSettings.setPushEnabled(SogokeApp.getInstance(), true)
        ActivityRouter.openNoticeMessagesWithFlag(SogokeApp.getInstance(), true)
        EventBusUtils.postSticky(NavEvent(2))
    }
}
