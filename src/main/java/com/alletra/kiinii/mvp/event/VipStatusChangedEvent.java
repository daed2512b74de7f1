package com.alletra.kiinii.mvp.event;

/**
 * Posted once a new VIP status has been stored, so that views showing it can refresh.
 */
public class VipStatusChangedEvent {
}
