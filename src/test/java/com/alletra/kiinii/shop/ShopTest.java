package com.alletra.kiinii.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.stub.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.dialog.CommitOkDialog;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Opening a shop, running it and publishing goods (issue 16: J36-J38). */
public class ShopTest extends AppTest {

    static void login(String name) {
        LoginController login = new LoginController(new PostDisplayContract() {
            public void onHandleData(int type, Object data) {
            }

            public void onShowToast(String content) {
            }

            public void onPrompt(int what) {
            }

            public void onSucceed(android.os.Bundle b) {
            }
        }, RuntimeEnvironment.getApplication());
        login.resume();
        login.loginByCode(name, name + "123");
        waitFor("login", () -> SessionManager.isLoggedIn() && SessionManager.getVipStatus() != null);
    }

    static Intent next() {
        Intent[] out = new Intent[1];
        waitFor("an activity to start", () -> (out[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return out[0];
    }

    static <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static SgkMainActivity personalTab() {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.findViewById(R.id.rdbtn_personal).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Clicks the visible view that shows the text, in a dialog's window. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Types into the form's input dialog after tapping an item, and confirms. */
    static void type(Activity a, int item, String text) {
        a.findViewById(item).performClick();
        ((EditText) a.findViewById(R.id.et_dialog)).setText(text);
        a.findViewById(R.id.btn_dialog_yes).performClick();
    }

    @Test
    public void applyForAShopAndSeeTheApplicationPending() {
        login("dave");
        SgkMainActivity main = personalTab();
        waitFor("the statistics", () -> main.findViewById(R.id.view_setting_manager_shop).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_setting_apply_join).getVisibility());
        main.findViewById(R.id.view_setting_apply_join).performClick();

        Activity page = open(PersonalPageActivity.class);
        page.findViewById(R.id.btn_apply_for).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        assertEquals(page.getString(R.string.common_err_miss_info), ShadowToast.getTextOfLatestToast());
        type(page, R.id.view_apply_for_name, "Dave Stone");
        type(page, R.id.view_apply_for_brand, "Stoneware");
        type(page, R.id.view_apply_for_email, "dave@example.com");
        type(page, R.id.view_apply_for_qq, "12345");
        type(page, R.id.view_apply_for_phone, "13800000004");
        page.findViewById(R.id.view_apply_for_who).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        page.findViewById(R.id.view_apply_for_sell_type).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        page.findViewById(R.id.view_apply_for_living_in).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_btn_confirm));
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the success page", () -> ShadowDialog.getLatestDialog() instanceof CommitOkDialog);

        // Back on the personal tab, the pending application answers the apply entry.
        SgkMainActivity again = personalTab();
        again.findViewById(R.id.view_setting_apply_join).performClick();
        waitFor("the pending notice", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), page.getString(R.string.common_err_applying_for)) != null;
        });
    }

    /** A call to the backend stand-in, to set up what another user does (a buyer's paid order). */
    static JsonObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + ("GET".equals(method) ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Alice orders and pays for one of bob's goods; returns the order's suid. */
    static String paidOrder() throws Exception {
        String t = "token=" + call("POST", "/api/accounts/login/", "username_or_email=alice&password=alice123")
                .getAsJsonObject("data").get("token").getAsString();
        call("POST", "/api/shopping/carts/", t + "&action=add&product_suid=p112&amount=1");
        String item = null;
        for (com.google.gson.JsonElement c : call("GET", "/api/shopping/carts/", t).getAsJsonObject("data").getAsJsonArray("object_list")) {
            for (com.google.gson.JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                if ("p112".equals(i.getAsJsonObject().get("product_suid").getAsString())) item = i.getAsJsonObject().get("cartitem_id").getAsString();
            }
        }
        String suid = call("POST", "/api/shopping/order/create/", t + "&delivery_to=201&cart_suid=cart2&cartitem_ids=" + item
                + "&price=0&comment=&express_payment_method=0&express_method=1").getAsJsonObject("data").get("suid").getAsString();
        BackendServer.pay(suid);
        return suid;
    }

    /** The row of a recycler list whose item passes the test, laid out. */
    @SuppressWarnings("unchecked")
    static <T> View row(Activity a, int listId, Predicate<T> which) {
        View[] out = new View[1];
        waitFor("the row", () -> {
            List<View> lists = new java.util.ArrayList<>();
            all(a.getWindow().getDecorView(), listId, lists);
            for (View l : lists) {
                RecyclerView rv = (RecyclerView) l;
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 5000);
                List<T> data = ((SgkRecycleAdapter<T>) rv.getAdapter()).getDataList();
                for (int i = 0; data != null && i < data.size(); i++) {
                    RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                    if (which.test(data.get(i)) && h != null) out[0] = h.itemView;
                }
            }
            return out[0] != null;
        });
        return out[0];
    }

    static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    static void pickFirst(View dialogRoot) {
        List<View> lists = new java.util.ArrayList<>();
        ListView lv = (ListView) findType(dialogRoot, ListView.class);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void runTheShopGoodsOrdersTemplatesAndAddresses() throws Exception {
        String order = paidOrder();
        login("bob");
        SgkMainActivity main = personalTab();
        waitFor("the shop entry", () -> main.findViewById(R.id.view_setting_manager_shop).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.view_setting_apply_join).getVisibility() == View.GONE);
        main.findViewById(R.id.view_setting_manager_shop).performClick();
        Activity seller = open(PersonalPageActivity.class);

        seller.findViewById(R.id.view_menu_manage_goods).performClick();
        Activity goods = open(ShoppingActivity.class);
        row(goods, R.id.recycler_view, (GoodsOfShop g) -> "Leather card holder".equals(g.getTitle()));

        seller.findViewById(R.id.view_menu_manage_order).performClick();
        Activity orders = open(ShoppingActivity.class);
        clickText(row(orders, R.id.recycle_general, (Order o) -> order.equals(o.getSuid())), orders.getString(R.string.buy_btn_return_goods));
        orders.findViewById(R.id.view_express_company).performClick();
        pickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((EditText) findType(orders.findViewById(R.id.view_express_serialnumber), EditText.class)).setText("SF123456");
        orders.findViewById(R.id.btn_complete).performClick();
        waitFor("the order shipped", () -> {
            try {
                return call("GET", "/api/shopping/management/order/" + order + "/", "token=" + SessionManager.getUserToken(goods))
                        .getAsJsonObject("data").get("status").getAsInt() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A return address, then an express template sent from it, which is then deleted.
        String who = "Keeper " + System.nanoTime();
        seller.findViewById(R.id.view_menu_manage_express).performClick();
        Activity express = open(ShoppingActivity.class);
        express.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        type(express, R.id.rl_setting_consignee, who);
        type(express, R.id.rl_setting_phone, "13900000000");
        type(express, R.id.tv_setting_street, "1 Mill Lane");
        express.findViewById(R.id.rl_setting_location).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), express.getString(R.string.common_btn_confirm));
        express.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the template list", () -> express.findViewById(R.id.tv_add_new_express_template) != null);
        express.findViewById(R.id.tv_add_new_express_template).performClick();
        Activity edit = open(ShoppingActivity.class);
        ViewGroup form = edit.findViewById(R.id.view_edit_template);
        form.getChildAt(0).performClick();
        ((EditText) edit.findViewById(R.id.et_dialog)).setText(who);
        edit.findViewById(R.id.btn_dialog_yes).performClick();
        form.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("the new address", () -> {
            ListView list = edit.findViewById(R.id.list_all_address);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof com.alletra.kiinii.common.model.Address
                        && who.equals(((com.alletra.kiinii.common.model.Address) list.getAdapter().getItem(i)).getReceiver())) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return true;
                }
            }
            return false;
        });
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.tv_toolbar_right_text).performClick();
        View template = row(express, R.id.recycler_view, (com.alletra.kiinii.common.model.ShopExpressTemplate t) -> who.equals(t.getName()));
        clickText(template, express.getString(R.string.common_delete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), express.getString(R.string.common_delete));
        waitFor("the template deleted", () -> {
            try {
                return !call("GET", "/api/shopping/management/expresses/", "token=" + SessionManager.getUserToken(express)).toString().contains(who);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

}
