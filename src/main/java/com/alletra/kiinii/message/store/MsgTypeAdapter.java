/*
 * Wraps an integer message type in a ParamStore by passing it to setCode.
 */
package com.alletra.kiinii.message.store;

import com.alletra.kiinii.base.store.ParamStore;

public class MsgTypeAdapter extends ParamStore {

    public MsgTypeAdapter(int type) {
        super.setCode(type);
    }
}
