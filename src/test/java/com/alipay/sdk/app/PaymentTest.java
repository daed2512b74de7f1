package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.shopping.ShoppingTest;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.shopping.fragment.CompleteFragment;

import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.stub.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Test;

/** J30: a payment the stand-in answers as paid; only a test in this package can switch it. */
public class PaymentTest extends AppTest {

    @After
    public void unpaidAgain() {
        PayTask.setPaidForTests(false);
    }

    @Test
    public void aPaidOrderCompletesAndListsAsPaid() {
        ShoppingActivity shop = ShoppingTest.checkOut("alice");
        PayTask.setPaidForTests(true);
        ShoppingTest.pay(shop);
        // The page moves on to the completion a second after the payment's answer.
        waitFor("the order's completion", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShoppingTest.page(shop) instanceof CompleteFragment;
        });
        // Alipay tells the backend; then the order lists as paid.
        Order order = ShoppingTest.firstOrderOf(shop, 0);
        BackendServer.pay(order.getSuid());
        Order paid = ShoppingTest.firstOrderOf(shop, 2);
        assertEquals(order.getSuid(), paid.getSuid());
        assertEquals(1, paid.getStatus());
    }
}
