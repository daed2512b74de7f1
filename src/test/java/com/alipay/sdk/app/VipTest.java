package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.personal.activity.LoginActivity;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.stub.TestSwitches;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Buying VIP; here, in the payment stand-in's package, a test may make the payment go through. */
public class VipTest extends AppTest {

    @After
    public void unpaid() {
        PayTask.setPaidForTests(false);
    }

    @Test
    public void vipBarSellsAtTheBackendsPriceAndAnUnpaidOrderLeavesTheUserNonVip() {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.findViewById(R.id.rdbtn_personal).performClick();
        ShadowLooper.idleMainLooper();
        // Logged out, the VIP bar asks for a login first.
        main.findViewById(R.id.vipBar).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        login("dave");
        TextView status = main.findViewById(R.id.vipStatusTv);
        assertEquals(main.getString(R.string.tips_not_vip), status.getText().toString());

        main.findViewById(R.id.vipBar).performClick();
        TextView buy = priceShown(main);
        buy.performClick();
        String cancelled = main.getString(R.string.common_pay_for_cancel);
        waitFor("the payment's answer", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.isVip());
        assertTrue(buy.isEnabled());
        assertTrue(buy.getText().toString().startsWith(String.format(main.getString(R.string.btn_vip_buy), "18.0")));
        assertEquals(main.getString(R.string.tips_not_vip), status.getText().toString());
    }

    @Test
    public void membersTutorialSellsVipAndAPaidOrderMakesTheUserVip() {
        login("dave");
        int dave = Integer.parseInt(SessionManager.getUserId());
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        ActivityRouter.openPostPage(main, 18, "106");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, next).setup().get();
        waitFor("the attachment", () -> shows(post.getWindow().getDecorView(), "scarf-pattern.txt"));
        find(post.getWindow().getDecorView(), "scarf-pattern.txt").performClick();
        TextView buy = priceShown(post);

        PayTask.setPaidForTests(true);
        try {
            // The payment service tells the backend of the payment.
            TestSwitches.setVip(dave, true);
            buy.performClick();
            waitFor("the VIP status", SessionManager::isVip);
            assertTrue(buy.getText().toString().startsWith(post.getString(R.string.tips_vip_right_now)));
            assertFalse(buy.isEnabled());
        } finally {
            TestSwitches.setVip(dave, false);
        }
    }

    /** The VIP dialog, once it shows the first price the backend offers: 18.0 a month. */
    private static TextView priceShown(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipDialog);
        TextView buy = dialog.findViewById(R.id.buyBtn);
        String price = String.format(activity.getString(R.string.btn_vip_buy), "18.0") + activity.getString(R.string.label_month);
        waitFor("the price", () -> price.equals(buy.getText().toString()) && buy.isEnabled());
        return buy;
    }
}
