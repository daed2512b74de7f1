/*
 * Subclasses the JPush JCommonService unchanged and adds no members of its own.
 */
package com.alletra.kiinii.common.push

import cn.jpush.android.service.JCommonService

class KiiniiJPushService : JCommonService() {
}
