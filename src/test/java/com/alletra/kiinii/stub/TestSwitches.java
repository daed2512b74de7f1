package com.alletra.kiinii.stub;

/**
 * The backend stand-in's switches that only tests may throw: a membership or a payment that
 * otherwise needs the payment service. In the stand-in's package, which AppTestRunner keeps out of
 * Robolectric's sandboxes, so every test class reaches the one server.
 */
public final class TestSwitches {
    private TestSwitches() {
    }

    public static void setVip(int userId, boolean vip) {
        BackendServer.setVip(userId, vip);
    }

    public static void pay(String orderSuid) {
        BackendServer.pay(orderSuid);
    }
}
