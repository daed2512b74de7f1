/*
 * Event-bus message that carries only a code, set through ParamMap.setCode.
 */
package com.alletra.kiinii.message.event;

import com.alletra.kiinii.params.ParamMap;

/**
 * 通知ToolBar
 */
public class NavEvent extends ParamMap {

    public NavEvent(int code) {
        setCode(code);
    }
}
