package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.shopping.ShoppingTest;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.shopping.fragment.CompleteFragment;

import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.stub.TestSwitches;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Test;

/** A payment the stand-in answers as paid; only a test in this package can switch it. */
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
        TestSwitches.pay(order.getSuid());
        Order paid = ShoppingTest.firstOrderOf(shop, 2);
        assertEquals(order.getSuid(), paid.getSuid());
        assertEquals(1, paid.getStatus());
    }

    @Test
    public void anUnpaidOrderIsPaidFromMyOrders() {
        ShoppingActivity shop = ShoppingTest.checkOut("alice");
        ShoppingTest.pay(shop);
        Fragment unpaid = ShoppingTest.orders(shop, 1);
        ShoppingTest.tapInRow(unpaid, R.string.buy_btn_go_to_pay);
        ((CheckBox) ShoppingTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class)).setChecked(true);
        PayTask.setPaidForTests(true);
        ShoppingTest.confirm();
        waitFor("the order's completion", () -> ShoppingTest.page((ShoppingActivity) unpaid.getActivity()) instanceof CompleteFragment);
    }
}
