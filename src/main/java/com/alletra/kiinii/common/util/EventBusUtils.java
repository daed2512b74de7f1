/*
 * Wraps the default EventBus in static calls, with register and unregister guarded by isRegistered
 * so that repeated calls for the same subscriber do nothing instead of reaching the bus twice.
 */
package com.alletra.kiinii.common.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    private static EventBus bus = EventBus.getDefault();

    public static void post(Object event) {
        bus.post(event);
    }

    public static void postSticky(Object event) {
        bus.postSticky(event);
    }

    public static void register(Object subscriber) {
        // Registration happens only when bus.isRegistered(subscriber) is false. Unregister below runs only when
        // it is true.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /**
     * Acts on EventBus's static caches and does not unregister any subscriber.
     */
    public static void clearCaches() {
        EventBus.clearCaches();
    }

    public static void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
