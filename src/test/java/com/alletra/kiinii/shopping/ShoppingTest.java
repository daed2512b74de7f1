package com.alletra.kiinii.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.market.MarketTest;
import com.alletra.kiinii.market.activity.MarketActivity;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.message.activity.ChatMsgActivity;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.presenter.ShopPresenter;
import com.alletra.kiinii.shopping.fragment.AppraiseOrderFragment;
import com.alletra.kiinii.shopping.fragment.CheckExpressFragment;
import com.alletra.kiinii.shopping.fragment.CompleteFragment;
import com.alletra.kiinii.shopping.view.AppraiseOrderView;
import com.alletra.kiinii.shopping.view.OrderExpressView;
import com.alletra.kiinii.shopping.view.PayForOrderSummaryView;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;
import android.os.Bundle;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.shopping.fragment.ApplyForRefundFragment;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.shopping.fragment.CreateOrdersFragment;
import com.alletra.kiinii.shopping.fragment.TypeExpressFragment;
import com.alletra.kiinii.shopping.fragment.EditShoppingCartFragment;
import com.alletra.kiinii.shopping.fragment.ShoppingCartFragment;
import com.alletra.kiinii.shopping.view.GoodsCountView;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.shopping.fragment.OrderStatusFragment;
import com.alletra.kiinii.shopping.fragment.OrderComplainFragment;
import com.alletra.kiinii.stub.TestSwitches;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Order;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, orders, payment, express, refunds and reviews. */
public class ShoppingTest extends AppTest {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page the activity shows now. */
    public static Fragment page(ShoppingActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_general_toolbar);
    }

    static int items(View page, int id) {
        RecyclerView list = page.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Logs in, puts goods into the cart from their page, opens the cart and settles it. */
    public static ShoppingActivity checkOut(String user) {
        ShoppingActivity shop = cart(user);
        settle(shop, "10.0");
        return shop;
    }

    /** Logs in, puts goods into the cart from their page and opens the cart. */
    public static ShoppingActivity cart(String user) {
        login(user);
        ActivityRouter.openMarketWithData(RuntimeEnvironment.getApplication(), "112");
        MarketActivity goods = Robolectric.buildActivity(MarketActivity.class, next()).setup().get();
        waitFor("the goods", () -> ((TextView) goods.findViewById(R.id.tv_commodity_name)).length() > 0);
        goods.findViewById(R.id.tv_market_commodity_add_shopping).performClick();
        waitFor("the cart count", () -> MarketTest.badge(goods) > 0);

        goods.findViewById(R.id.rdbtn_market_commodity_shopping).performClick();
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next()).setup().get();
        waitFor("the cart", () -> items(page(shop).getView(), R.id.recycle_general) > 1);
        return shop;
    }

    /** Picks everything in the cart and settles it: the order page with its address and express fee. */
    public static void settle(ShoppingActivity shop, String fee) {
        ViewGroup menu = page(shop).getView().findViewById(R.id.view_bottom_menu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        menu.getChildAt(1).performClick();
        waitFor("the order's address", () -> page(shop) instanceof CreateOrdersFragment
                && page(shop).getView().findViewById(R.id.view_address).getVisibility() == View.VISIBLE);
        String text = shop.getString(R.string.buy_express_fee_pay_for_by_buyer, "express", fee);
        waitFor("the express fee", () -> find(page(shop).getView(), text) != null);
    }

    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Creates the order from the order page and pays with Alipay. */
    public static void pay(ShoppingActivity shop) {
        ViewGroup menu = page(shop).getView().findViewById(R.id.view_bottom_menu);
        menu.getChildAt(1).performClick();
    }

    /** Opens my orders at a tab (0 all, 1 unpaid, 2 paid, 3 sent, 4 done) and waits for its list. */
    public static Fragment orders(Activity from, int tab) {
        ActivityRouter.openShoppingOrders(from);
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next()).setup().get();
        waitFor("my orders", () -> page(shop) != null && page(shop).getView() != null);
        ViewPager pager = page(shop).getView().findViewById(R.id.vp_order_page);
        pager.setCurrentItem(tab);
        Fragment list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        waitFor("orders of tab " + tab, () -> list.getView() != null && !rows(list).isEmpty());
        return list;
    }

    @SuppressWarnings("unchecked")
    public static List<Order> rows(Fragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.recycle_general);
        List<Order> orders = ((SgkRecycleAdapter<Order>) rows.getAdapter()).getDataList();
        return orders == null ? new ArrayList<>() : orders;
    }

    public static Order firstOrderOf(Activity from, int tab) {
        return rows(orders(from, tab)).get(0);
    }

    @Test
    public void anOrderOfTwoFromTheCartStaysUnpaidWhenThePaymentIsCancelled() {
        ShoppingActivity shop = cart("alice");
        find(shop.getWindow().getDecorView(), shop.getString(R.string.common_edit)).performClick();
        waitFor("the cart's editor", () -> page(shop) instanceof EditShoppingCartFragment);
        RecyclerView rows = page(shop).getView().findViewById(R.id.recycle_general);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        ((ViewGroup) find(rows, GoodsCountView.class)).getChildAt(2).performClick();
        waitFor("two of them", () -> ((SgkRecycleAdapter<ShoppingCart>) rows.getAdapter())
                .getDataList().get(0).getItems().get(0).getAmount() == 2);
        find(shop.getWindow().getDecorView(), shop.getString(R.string.common_complete)).performClick();
        // The cart reloads on return; its old rows still count one.
        waitFor("the cart reloaded", () -> page(shop) instanceof ShoppingCartFragment
                && ((SgkRecycleAdapter<ShoppingCart>) ((RecyclerView) page(shop).getView().findViewById(R.id.recycle_general))
                        .getAdapter()).getDataList().get(0).getItems().get(0).getAmount() == 2);
        settle(shop, "15.0");
        assertNotNull(find(page(shop).getView(), shop.getString(R.string.buy_shopping_cart_payment_amount, "535.00")));
        pay(shop);
        waitFor("the payment's answer", () -> ShadowToast.getLatestToast() != null
                && RuntimeEnvironment.getApplication().getString(R.string.common_pay_for_cancel)
                        .equals(ShadowToast.getTextOfLatestToast()));
        Order order = firstOrderOf(shop, 0);
        assertEquals(0, order.getStatus());
        assertEquals(2 * 260 + 15, order.getTotal_fee(), 0.001);
    }

    /** Taps the row's view with this text (a string resource). */
    public static void tapInRow(Fragment list, int text) {
        RecyclerView rows = list.getView().findViewById(R.id.recycle_general);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        find(rows.getChildAt(0), list.getString(text)).performClick();
    }

    /** Confirms the dialog the app shows. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.common_btn_confirm)).performClick();
    }

    @Test
    public void myOrdersListByStatusChatWithTheSellerAndCancel() {
        ShoppingActivity shop = checkOut("alice");
        pay(shop);
        Fragment unpaid = orders(shop, 1);
        Order order = rows(unpaid).get(0);
        RecyclerView rows = unpaid.getView().findViewById(R.id.recycle_general);
        rows.getChildAt(0).findViewById(R.id.img_message_chat).performClick();
        assertEquals(ChatMsgActivity.class.getName(), next().getComponent().getClassName());

        tapInRow(unpaid, R.string.buy_btn_cancel_order);
        confirm();
        waitFor("the cancel", () -> ShadowToast.getTextOfLatestToast() != null && !rows(orders(shop, 0)).isEmpty()
                && rows(orders(shop, 0)).get(0).getStatus() == 1003);
        assertEquals(order.getSuid(), rows(orders(shop, 0)).get(0).getSuid());
    }

    @Test
    public void aRefusedRefundIsComplainedAboutAndWithdrawnFromTheOrdersStatusPage() throws IOException {
        ShoppingActivity shop = checkOut("alice");
        pay(shop);
        Order order = firstOrderOf(shop, 1);
        TestSwitches.pay(order.getSuid());
        Fragment paid = orders(shop, 2);
        assertEquals(order.getSuid(), rows(paid).get(0).getSuid());
        askRefund(paid, R.string.buy_btn_refund);
        waitFor("the refund's request", () -> rows(orders(shop, 0)).get(0).getStatus() == 100);
        asTheSeller(shop, (seller, done) -> seller.rejectWithdraw(order.getSuid(), "Already sent", done));

        // The order's own status page opens from the row and takes a complaint.
        Fragment all = orders(shop, 0);
        tapInRow(all, R.string.buy_btn_view_status);
        ShoppingActivity orders = (ShoppingActivity) all.getActivity();
        String complain = shop.getString(R.string.buy_btn_complain);
        waitFor("the order's status page", () -> page(orders) instanceof OrderStatusFragment && find(page(orders).getView(), complain) != null);
        assertNotNull(find(page(orders).getView(), shop.getString(R.string.buy_order_status_apply_for_refund_amount_format, "260.0")));
        find(page(orders).getView(), complain).performClick();
        waitFor("the complaint page", () -> page(orders) instanceof OrderComplainFragment);
        ((EditText) page(orders).getView().findViewById(R.id.edit_input_text)).setText("The refund was refused");
        page(orders).getView().findViewById(R.id.btn_commit).performClick();
        waitFor("the complaint sent", () -> page(orders) instanceof OrderStatusFragment);
        String dialogs = new String(new URL(server.baseUrl() + "/api/workshop/r/conversations/?token="
                + SessionManager.getUserToken()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(dialogs, dialogs.matches("(?s).*\"with_user_username\":\"Kiinii\"[^}]*\"latest_message\":\"The refund was refused\".*"));

        // Withdrawn, the refund request goes and the order is paid again.
        find(page(orders).getView(), shop.getString(R.string.buy_btn_cancel_apply_for)).performClick();
        confirm();
        waitFor("the request withdrawn", () -> rows(orders(shop, 0)).get(0).getStatus() == 1);
    }

    /** The first view under root that a tap reaches. */
    static View clickable(View root) {
        if (root.hasOnClickListeners()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Bob does this from his shop; then alice is back. */
    static void asTheSeller(Activity a, BiConsumer<ShopPresenter, BasicController.ResultCallback> action) {
        SessionManager.logout(a);
        login("bob");
        boolean[] done = {false};
        action.accept(new ShopPresenter(a, new ViewDataHandler() {
            public void onHandleData(int type, Object data) { }
            public void onShowToast(String content) { }
            public void onSucceed(Bundle bundle) { }
            public void onPrompt(int code) { }
        }), (status, data) -> done[0] = status == 999);
        waitFor("the seller's answer", () -> done[0]);
        SessionManager.logout(a);
        login("alice");
    }

    /** Asks for a refund from the order's row, with a reason and the whole sum. */
    static void askRefund(Fragment list, int button) {
        tapInRow(list, button);
        confirm();
        ShoppingActivity orders = (ShoppingActivity) list.getActivity();
        waitFor("the refund page", () -> page(orders) instanceof ApplyForRefundFragment);
        View refund = page(orders).getView();
        refund.findViewById(R.id.view_refund_reason).performClick();
        ListView reasons = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        reasons.performItemClick(null, 0, 0);
        ((EditText) find(refund.findViewById(R.id.view_refund_money), EditText.class)).setText("260");
        refund.findViewById(R.id.btn_apply_for).performClick();
    }

    @Test
    public void aSecondPointTypedIntoTheRefundSumIsRefused() {
        ShoppingActivity shop = checkOut("alice");
        pay(shop);
        TestSwitches.pay(firstOrderOf(shop, 1).getSuid());
        Fragment paid = orders(shop, 2);
        tapInRow(paid, R.string.buy_btn_refund);
        confirm();
        ShoppingActivity orders = (ShoppingActivity) paid.getActivity();
        waitFor("the refund page", () -> page(orders) instanceof ApplyForRefundFragment);
        EditText sum = (EditText) find(page(orders).getView().findViewById(R.id.view_refund_money), EditText.class);
        sum.setText("1.2");
        sum.setSelection(3);
        // A keyboard types through the input connection, as composing text.
        sum.onCreateInputConnection(new EditorInfo()).setComposingText(".", 1);
        assertEquals("1.2", sum.getText().toString());
    }

    @Test
    public void aSentOrderGoesBackWithTheReturnsExpressNumber() {
        ShoppingActivity shop = checkOut("alice");
        pay(shop);
        Order order = firstOrderOf(shop, 1);
        TestSwitches.pay(order.getSuid());
        asTheSeller(shop, (seller, done) -> seller.commitShopExpressInfo(order.getSuid(), "SF", "SF" + order.getSuid(), "", done));
        askRefund(orders(shop, 3), R.string.buy_btn_refund_or_return);
        waitFor("the refund's request", () -> rows(orders(shop, 0)).get(0).getStatus() == 100);
        asTheSeller(shop, (seller, done) -> seller.approveWithdraw(order.getSuid(), done));

        Fragment all = orders(shop, 0);
        assertEquals(103, rows(all).get(0).getStatus());
        tapInRow(all, R.string.buy_btn_view_status);
        ShoppingActivity orders = (ShoppingActivity) all.getActivity();
        String back = shop.getString(R.string.buy_btn_return_goods);
        waitFor("the order's status page", () -> page(orders) instanceof OrderStatusFragment && find(page(orders).getView(), back) != null);
        find(page(orders).getView(), back).performClick();
        waitFor("the return's express page", () -> page(orders) instanceof TypeExpressFragment);
        View express = page(orders).getView();
        express.findViewById(R.id.view_express_company).performClick();
        ((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        ((EditText) find(express.findViewById(R.id.view_express_serialnumber), EditText.class)).setText("YT" + order.getSuid());
        express.findViewById(R.id.btn_complete).performClick();
        waitFor("the goods sent back", () -> rows(orders(shop, 0)).get(0).getWithdraw().getStatus() == 4);
    }

    @Test
    public void aSentOrderIsTrackedReceivedAndReviewedAndTheReviewIsListed() {
        ShoppingActivity shop = checkOut("alice");
        pay(shop);
        Order order = firstOrderOf(shop, 1);
        TestSwitches.pay(order.getSuid());
        // The seller sends the goods from his shop.
        asTheSeller(shop, (seller, done) -> seller.commitShopExpressInfo(order.getSuid(), "SF", "SF" + order.getSuid(), "", done));

        Fragment toReceive = orders(shop, 3);
        assertEquals(order.getSuid(), rows(toReceive).get(0).getSuid());
        RecyclerView rows = toReceive.getView().findViewById(R.id.recycle_general);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        clickable(find(rows.getChildAt(0), OrderExpressView.class)).performClick();
        ShoppingActivity express = Robolectric.buildActivity(ShoppingActivity.class, next()).setup().get();
        waitFor("the express trace", () -> page(express) instanceof CheckExpressFragment
                && find(page(express).getView(), "picked up from the seller") != null);

        tapInRow(toReceive, R.string.buy_btn_receiving);
        confirm();
        ShoppingActivity orders = (ShoppingActivity) toReceive.getActivity();
        waitFor("the receipt", () -> page(orders) instanceof CompleteFragment);
        page(orders).getView().findViewById(R.id.btn_complete_right).performClick();
        waitFor("the review page", () -> page(orders) instanceof AppraiseOrderFragment);
        // Reviewed from the Review button of the received order in my orders.
        tapInRow(orders(shop, 4), R.string.buy_btn_appraise);
        ShoppingActivity appraise = Robolectric.buildActivity(ShoppingActivity.class, next()).setup().get();
        waitFor("the review page", () -> page(appraise) instanceof AppraiseOrderFragment);
        RecyclerView goods = page(appraise).getView().findViewById(R.id.list_goods);
        goods.measure(0, 0);
        goods.layout(0, 0, 1080, 4000);
        AppraiseOrderView review = (AppraiseOrderView) find(goods, AppraiseOrderView.class);
        clickable(review).performClick();
        String words = "Fine belt " + order.getSuid();
        ((EditText) find(review, EditText.class)).setText(words);
        page(appraise).getView().findViewById(R.id.btn_publish_appraise).performClick();
        waitFor("the review's completion", () -> page(appraise) instanceof CompleteFragment);
        // My orders read it reviewed.
        RecyclerView done = orders(appraise, 4).getView().findViewById(R.id.recycle_general);
        done.measure(0, 0);
        done.layout(0, 0, 1080, 4000);
        assertNotNull(find(done.getChildAt(0), shop.getString(R.string.buy_order_has_been_appraise)));

        // My reviews list it.
        ActivityRouter.openMyAppraises(appraise);
        PersonalPageActivity mine = Robolectric.buildActivity(PersonalPageActivity.class, next()).setup().get();
        waitFor("my reviews", () -> hasReview(mine.getWindow().getDecorView(), words));
    }

    @SuppressWarnings("unchecked")
    static boolean hasReview(View root, String words) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof SgkRecycleAdapter) {
            List<Object> reviews = ((SgkRecycleAdapter<Object>) ((RecyclerView) root).getAdapter()).getDataList();
            for (Object r : reviews == null ? new ArrayList<>() : reviews) {
                if (r instanceof OrderAppraise && words.equals(((OrderAppraise) r).getContent())) return true;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (hasReview(((ViewGroup) root).getChildAt(i), words)) return true;
        }
        return false;
    }

    /** The order page's items total leaves out the express fee, which has its own line. */
    @Test
    public void theOrdersItemsTotalLeavesOutTheExpressFee() {
        ShoppingActivity shop = checkOut("alice");
        View summary = find(page(shop).getView(), PayForOrderSummaryView.class);
        assertNotNull(find(summary, shop.getString(R.string.common_rmb_price_with_unit_float_fmt, 260.0)));
        assertNotNull(find(summary, shop.getString(R.string.common_rmb_price_with_unit_float_fmt, 270.0)));
        pay(shop);
        waitFor("the payment's answer", () -> RuntimeEnvironment.getApplication().getString(R.string.common_pay_for_cancel)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
