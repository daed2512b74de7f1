/*
 * Message type that adds nothing to ParamStore, so its instances behave just as ParamStore objects
 * do.
 */
package com.alletra.kiinii.common.event;

import com.alletra.kiinii.base.store.ParamStore;

public class Message2 extends ParamStore{
}
