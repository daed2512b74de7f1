package com.alletra.kiinii.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentStatePagerAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.dialog.CommitOkDialog;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.TagCloud.TagCloudView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.shopping.publish.activity.EditFormatActivity;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;
import com.alletra.kiinii.shopping.view.EditExpressTemplateView;
import com.alletra.kiinii.stub.TestSwitches;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Opening a shop, running it and publishing goods. */
public class ShopTest extends AppTest {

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

    /** Types into the form's input dialog after tapping an item, and confirms. */
    static void type(Activity a, int item, String text) {
        a.findViewById(item).performClick();
        ((EditText) a.findViewById(R.id.et_dialog)).setText(text);
        a.findViewById(R.id.btn_dialog_yes).performClick();
    }

    @Test
    public void applyForAShopAndSeeTheApplicationPending() {
        SgkMainActivity loggedOut = personalTab();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.view_setting_manager_shop).getVisibility());
        loggedOut.findViewById(R.id.view_setting_apply_join).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("LoginActivity"));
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
    public static JsonObject call(String method, String path, String form) throws Exception {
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

    /** Dave orders (and pays for) one of bob's goods; returns the order's suid. */
    static String order(boolean pay) throws Exception {
        String t = "token=" + call("POST", "/api/accounts/login/", "username_or_email=dave&password=dave123")
                .getAsJsonObject("data").get("token").getAsString();
        String to = call("POST", "/api/shopping/address/create_or_update/", t + "&receiver=Dave&province=Zhejiang&city=Hangzhou"
                + "&address=2+Lake+Road&postal_code=310000&phone=13800000004&is_selected=0").getAsJsonObject("data").get("id").getAsString();
        call("POST", "/api/shopping/carts/", t + "&action=add&product_suid=p112&amount=1");
        String item = null;
        for (JsonElement c : call("GET", "/api/shopping/carts/", t).getAsJsonObject("data").getAsJsonArray("object_list")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                if ("p112".equals(i.getAsJsonObject().get("product_suid").getAsString())) item = i.getAsJsonObject().get("cartitem_id").getAsString();
            }
        }
        String suid = call("POST", "/api/shopping/order/create/", t + "&delivery_to=" + to + "&cart_suid=cart2&cartitem_ids=" + item
                + "&price=0&comment=&express_payment_method=0&express_method=1").getAsJsonObject("data").get("suid").getAsString();
        if (pay) TestSwitches.pay(suid);
        return suid;
    }

    /** The row of a recycler list whose item passes the test, laid out. */
    @SuppressWarnings("unchecked")
    static <T> View row(Activity a, int listId, Predicate<T> which) {
        View[] out = new View[1];
        waitFor("the row", () -> {
            List<View> lists = new ArrayList<>();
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

    /** Bob, who owns a shop, finds it on the personal tab, where the apply entry is gone. */
    static Activity sellerPage() {
        login("bob");
        SgkMainActivity main = personalTab();
        waitFor("the shop entry", () -> main.findViewById(R.id.view_setting_manager_shop).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.view_setting_apply_join).getVisibility() == View.GONE);
        main.findViewById(R.id.view_setting_manager_shop).performClick();
        return open(PersonalPageActivity.class);
    }

    @Test
    public void runTheShopGoodsOrdersTemplatesAndAddresses() throws Exception {
        String unpaid = order(false), order = order(true);
        Activity seller = sellerPage();

        seller.findViewById(R.id.view_menu_manage_goods).performClick();
        Activity goods = open(ShoppingActivity.class);
        row(goods, R.id.recycler_view, (GoodsOfShop g) -> "Leather card holder".equals(g.getTitle()));

        seller.findViewById(R.id.view_menu_manage_order).performClick();
        Activity orders = open(ShoppingActivity.class);
        clickText(row(orders, R.id.recycle_general, (Order o) -> unpaid.equals(o.getSuid())), orders.getString(R.string.buy_btn_modify_order_price));
        List<View> priceDialogs = new ArrayList<>();
        all(orders.getWindow().getDecorView(), R.id.view_edit_price, priceDialogs);
        for (View d : priceDialogs) {
            if (d.getVisibility() != View.VISIBLE) continue;
            ((EditText) findType(d, EditText.class)).setText("12.5");
            clickText(d, orders.getString(R.string.common_btn_confirm));
        }
        waitFor("the new price", () -> managed("order/" + unpaid, orders).contains("\"total_fee\":12.5"));
        clickText(row(orders, R.id.recycle_general, (Order o) -> order.equals(o.getSuid())), orders.getString(R.string.buy_btn_return_goods));
        orders.findViewById(R.id.view_express_company).performClick();
        pickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        orders.findViewById(R.id.btn_complete).performClick();
        assertEquals(orders.getString(R.string.common_err_express_serialnumber_is_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) findType(orders.findViewById(R.id.view_express_serialnumber), EditText.class)).setText("SF123456");
        orders.findViewById(R.id.btn_complete).performClick();
        waitFor("the order shipped", () -> managed("order/" + order, goods).contains("SF123456"));

        // The shop's return address edited, then an express template sent from it, then deleted.
        String who = "Keeper " + System.nanoTime(), phone = "139" + (System.nanoTime() % 100000000);
        seller.findViewById(R.id.view_menu_manage_express).performClick();
        Activity express = open(ShoppingActivity.class);
        waitFor("the return address", () -> ((ListView) express.findViewById(R.id.list_all_address)).getAdapter().getCount() > 0);
        ListView returnAddress = express.findViewById(R.id.list_all_address);
        returnAddress.performItemClick(returnAddress.getAdapter().getView(0, null, returnAddress), 0, 0);
        ShadowLooper.idleMainLooper();
        type(express, R.id.rl_setting_phone, phone);
        express.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the address saved", () -> managed("addresses", express).contains(phone));
        waitFor("the template list", () -> express.findViewById(R.id.tv_add_new_express_template) != null);
        express.findViewById(R.id.tv_add_new_express_template).performClick();
        Activity edit = open(ShoppingActivity.class);
        ViewGroup form = edit.findViewById(R.id.view_edit_template);
        form.getChildAt(0).performClick();
        ((EditText) edit.findViewById(R.id.et_dialog)).setText(who);
        edit.findViewById(R.id.btn_dialog_yes).performClick();
        form.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("the saved address", () -> {
            ListView list = edit.findViewById(R.id.list_all_address);
            boolean saved = list != null && list.getAdapter().getCount() > 0
                    && phone.equals(((Address) list.getAdapter().getItem(0)).getPhone());
            if (saved) list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            return saved;
        });
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.tv_toolbar_right_text).performClick();
        View template = row(express, R.id.recycler_view, (ShopExpressTemplate t) -> who.equals(t.getName()));
        clickText(template, express.getString(R.string.common_delete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), express.getString(R.string.common_delete));
        waitFor("the template deleted", () -> !managed("expresses", express).contains(who));
    }

    @Test
    public void theShopsReviewsListEachReviewOnce() throws Exception {
        String suid = order(true), words = "Neat-stitching-" + suid;
        call("POST", "/api/shopping/management/order/" + suid + "/", token("bob") + "&action=sent&express_suid=SF" + suid);
        call("POST", "/api/shopping/order/" + suid + "/", token("dave") + "&action=received");
        call("POST", "/api/shopping/reviews/create/" + suid + "/", token("dave") + "&rating=15&content=" + words);
        Activity seller = sellerPage();
        seller.findViewById(R.id.view_menu_manage_appraise).performClick();
        Activity reviews = open(ShoppingActivity.class);
        row(reviews, R.id.recycle_general, (OrderAppraise a) -> words.equals(a.getContent()));
        // Away to the last tab and back, then scrolled to the end: each review is listed once.
        ViewPager pager = reviews.findViewById(R.id.vp_appraise);
        View all = ((SgkFragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        SgkRecycleAdapter<OrderAppraise> listed = (SgkRecycleAdapter<OrderAppraise>) ((RecyclerView) all.findViewById(R.id.recycle_general)).getAdapter();
        List<OrderAppraise> before = listed.getDataList();
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(0, false);
        waitFor("the list reloaded", () -> listed.getDataList() != before);
        SgkRefreshLayout pull = all.findViewById(R.id.view_pull_down);
        pull.setLoading(true);
        waitFor("the next page", () -> !pull.isLoading());
        assertEquals(1, listed.getDataList().stream().filter(a -> words.equals(a.getContent())).count());
    }

    public static String token(String user) throws Exception {
        return "token=" + call("POST", "/api/accounts/login/", "username_or_email=" + user + "&password=" + user + "123")
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** What the shop-management endpoint holds now, as text. */
    static String managed(String what, Activity a) {
        try {
            return call("GET", "/api/shopping/management/" + what + "/", "count=50&token=" + SessionManager.getUserToken(a)).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }


    static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void choose(Activity a, int item) {
        Dialog[] d = new Dialog[1];
        waitFor("the choices", () -> {
            a.findViewById(item).performClick();
            d[0] = ShadowDialog.getLatestDialog();
            return d[0] instanceof AlertDialog && d[0].isShowing();
        });
        shadowOf((AlertDialog) d[0]).clickOnItem(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishGoodsThatThenShowInTheShopAndTheMarket() throws Exception {
        String title = "Tote " + System.nanoTime();
        Activity seller = sellerPage();
        seller.findViewById(R.id.btn_publish_good).performClick();
        Activity pub = open(PublishGooddActivity.class);
        pub.findViewById(R.id.tv_toolbar_right_text).performClick();
        assertEquals(pub.getString(R.string.toast_common_err_failed_no_photo), ShadowToast.getTextOfLatestToast());
        text(pub, R.id.edit_input_goods_title, title);
        text(pub, R.id.edit_input_goods_amount, "3");
        text(pub, R.id.edit_input_goods_price, "25");
        text(pub, R.id.edit_input_goods_story, "Sewn from waxed canvas.");
        // A photo through the system picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(pub.getCacheDir(), "tote.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        RecyclerView photos = pub.findViewById(R.id.recycle_publish_goods_photo);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 400);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, photos.getAdapter().getItemCount() - 1);
        pub.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();

        pub.findViewById(R.id.item_logistics).performClick();
        ShadowLooper.idleMainLooper();
        pub.findViewById(R.id.item_freight_by_customer).performClick();
        ShadowLooper.idleMainLooper();
        row(pub, R.id.recycler_view, (ShopExpressTemplate t) -> "Standard delivery".equals(t.getName())).performClick();
        ShadowLooper.idleMainLooper();
        pub.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        pub.findViewById(R.id.item_customer_service).performClick();
        ShadowLooper.idleMainLooper();
        pub.findViewById(R.id.item_seven_day_return).performClick();
        ShadowLooper.idleMainLooper();
        choose(pub, R.id.item_sell_type);
        choose(pub, R.id.main_type_item);
        choose(pub, R.id.secondary_type_item);
        // A specification (colour: red, blue) with a price and stock for each.
        pub.findViewById(R.id.item_goods_format).performClick();
        Activity spec = open(EditFormatActivity.class);
        text(spec, R.id.edit_input_tag, "Colour");
        spec.findViewById(R.id.rl_add_tag).performClick();
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        View colour = row(spec, R.id.recycler_view, (Object o) -> true);
        for (String value : new String[]{"Red", "Blue"}) {
            ((EditText) colour.findViewById(R.id.edit_input_tag)).setText(value);
            colour.findViewById(R.id.rl_add_tag).performClick();
        }
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        row(spec, R.id.recycler_view, (Object o) -> true);
        List<View> prices = new ArrayList<>();
        all(spec.getWindow().getDecorView(), R.id.edt_price, prices);
        all(spec.getWindow().getDecorView(), R.id.edt_stock, prices);
        assertEquals(4, prices.size());
        for (View v : prices) ((EditText) v).setText("30");
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();

        text(pub, R.id.edit_input_tag, "canvas");
        pub.findViewById(R.id.rl_add_tag).performClick();
        pub.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the goods published", () -> pub.getString(R.string.common_publish_succeed).equals(ShadowToast.getTextOfLatestToast()));

        seller.findViewById(R.id.view_menu_manage_goods).performClick();
        Activity goods = open(ShoppingActivity.class);
        row(goods, R.id.recycler_view, (GoodsOfShop g) -> title.equals(g.getTitle()));
        String market = call("GET", "/api/market/", "page=1&count=50").toString();
        assertTrue(market.contains(title));
        assertTrue(managed("products/sellable", seller).contains("Blue"));
    }

    @Test
    public void goodsPutBackOnSaleOpenWithTheirCategory() {
        Activity seller = sellerPage();
        seller.findViewById(R.id.view_menu_manage_goods).performClick();
        Activity goods = open(ShoppingActivity.class);
        ((ViewGroup) goods.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        GoodsOfShop[] tote = new GoodsOfShop[1];
        clickText(row(goods, R.id.recycler_view, (GoodsOfShop g) -> "Prototype tote bag".equals(g.getTitle()) && (tote[0] = g) != null),
                goods.getString(R.string.common_btn_on_sale));
        Activity pub = open(PublishGooddActivity.class);
        pub.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tote[0].getNew_category(), ((TextView) pub.findViewById(R.id.main_type_item)).getText().toString());
    }

    @Test
    public void theShopsMoneyAccountsAndSettingsShowItsData() throws Exception {
        String sold = order(true);
        Activity seller = sellerPage();
        String bob = "token=" + SessionManager.getUserToken(seller);
        call("POST", "/api/shopping/management/order/" + sold + "/", bob + "&action=sent&express_company=SF&express_suid=SF1");
        call("POST", "/api/shopping/order/" + sold + "/", "action=received&token=" + call("POST", "/api/accounts/login/",
                "username_or_email=dave&password=dave123").getAsJsonObject("data").get("token").getAsString());
        seller.findViewById(R.id.view_menu_manage_amount).performClick();
        Activity amount = open(ShoppingActivity.class);
        View account = row(amount, R.id.recycler_view, (ShopAmountAccount a) -> "bob@example.com".equals(a.getAccount()));
        assertNotNull(find(account, "bob@example.com"));
        assertNotNull(find(account, amount.getString(R.string.buy_shop_pay_for_method_fmt, "Alipay")));
        // The month's bill shows its sales.
        String period = call("GET", "/api/shopping/management/billing/", bob).getAsJsonObject("data").getAsJsonArray("periods").get(0).getAsString();
        waitFor("the month", () -> find(amount.getWindow().getDecorView(), period) != null);
        View month = find(amount.getWindow().getDecorView(), period);
        while (!(month.getParent() instanceof RecyclerView)) month = (View) month.getParent();
        month.performClick();
        Activity bill = open(ShoppingActivity.class);
        float sales = call("GET", "/api/shopping/management/billing/" + period + "/", bob).getAsJsonObject("data").get("trade_revenue").getAsFloat();
        View label = find(bill.getWindow().getDecorView(), bill.getString(R.string.buy_shop_deal_total));
        ViewGroup row = (ViewGroup) label.getParent();
        waitFor("the month's sales", () -> String.format(bill.getString(R.string.common_rmb_price), sales)
                .equals(((TextView) row.getChildAt(row.indexOfChild(label) + 1)).getText().toString()));
        // The account's name edited and saved without picking the method again.
        String name = "Bob " + System.nanoTime();
        row(amount, R.id.recycler_view, (ShopAmountAccount a) -> "bob@example.com".equals(a.getAccount())).performClick();
        ShadowLooper.idleMainLooper();
        type(amount, ((ViewGroup) amount.findViewById(R.id.view_edit_account)).getChildAt(1).getId(), name);
        amount.findViewById(R.id.tv_complete).performClick();
        waitFor("the account saved", () -> managed("settlement", amount).contains(name));
        seller.findViewById(R.id.view_menu_manage_shop).performClick();
        Activity settings = open(ShoppingActivity.class);
        waitFor("the shop's name", () -> find(settings.getWindow().getDecorView(), "Bob's Leather Workshop") != null);
    }

    /** A fee typed into a new template and then cleared again is not kept as the fee. */
    @Test
    public void aClearedExpressFeeLeavesTheTemplate() {
        Activity seller = sellerPage();
        seller.findViewById(R.id.view_menu_manage_express).performClick();
        Activity express = open(ShoppingActivity.class);
        waitFor("the template list", () -> express.findViewById(R.id.tv_add_new_express_template) != null);
        express.findViewById(R.id.tv_add_new_express_template).performClick();
        Activity edit = open(ShoppingActivity.class);
        EditExpressTemplateView form = edit.findViewById(R.id.view_edit_template);
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        form.layout(0, 0, 1080, 5000);
        EditText fee = (EditText) findType(findType(form, EditExpressTemplateView.EditExpressMethodItem.class), EditText.class);
        fee.setText("8");
        ShopExpressTemplate.Place place = form.getExpressMethodList().get(0).getPlaces().get(0);
        assertEquals("8", place.getFollowN_price());
        fee.setText("");
        assertEquals("0", place.getFollowN_price());
    }

    /** On the finished spec table, S is not taken for XS: it shows its own price, and X, unstocked, is no choice. */
    @Test
    public void theSpecTableMatchesWholeValues() {
        Activity spec = Robolectric.buildActivity(EditFormatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        text(spec, R.id.edit_input_tag, "Size");
        spec.findViewById(R.id.rl_add_tag).performClick();
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        View size = row(spec, R.id.recycler_view, (Object o) -> true);
        for (String value : new String[]{"S", "XS", "X"}) {
            ((EditText) size.findViewById(R.id.edit_input_tag)).setText(value);
            size.findViewById(R.id.rl_add_tag).performClick();
        }
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        row(spec, R.id.recycler_view, (Object o) -> true);
        List<View> prices = new ArrayList<>(), stocks = new ArrayList<>();
        all(spec.getWindow().getDecorView(), R.id.edt_price, prices);
        all(spec.getWindow().getDecorView(), R.id.edt_stock, stocks);
        ((EditText) prices.get(0)).setText("10");
        ((EditText) stocks.get(0)).setText("5");
        ((EditText) prices.get(1)).setText("20");
        ((EditText) stocks.get(1)).setText("7");
        spec.findViewById(R.id.tv_toolbar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("S", "XS"), ((TagCloudView) spec.findViewById(R.id.category_main_tag_cloud)).getTags());
        assertEquals("\uffe510", ((TextView) spec.findViewById(R.id.tv_price)).getText().toString());
    }
}
