package com.alletra.kiinii.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Every call goes to the single default EventBus instance.
 */
public class EventBusUtils {
    private static EventBus bus = EventBus.getDefault();

    public static void post(Object event) {
        bus.k(event);
    }

    public static void postSticky(Object event) {
        bus.n(event);
    }

    public static void register(Object nobody) {
        // Registration happens only when bus.i(nobody) is false. Unregister below runs only when
        // it is true.
        if (!bus.i(nobody)) {
            bus.p(nobody);
        }
    }

    public static void clearCaches() {
        EventBus.clearCaches();
    }

    public static void unregister(Object nobody) {
        if (bus.i(nobody)) {
            bus.r(nobody);
        }
    }
}
