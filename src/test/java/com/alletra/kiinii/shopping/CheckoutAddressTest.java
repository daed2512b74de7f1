package com.alletra.kiinii.shopping;

import static com.alletra.kiinii.shopping.ShoppingTest.page;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.personal.fragment.CreateAddressFragment;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.shopping.fragment.CreateOrdersFragment;
import com.alletra.kiinii.shopping.fragment.PickAddressFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** At checkout a new address is made on the create-address page, picked, and the order goes there. */
public class CheckoutAddressTest extends AppTest {

    /** Types into the create-address page's edit box for the row. */
    static void type(View form, int row, String text) {
        form.findViewById(row).performClick();
        View box = form.findViewById(R.id.etdlv_user_info);
        ((TextView) box.findViewById(R.id.et_dialog)).setText(text);
        box.findViewById(R.id.btn_dialog_yes).performClick();
    }

    /** Turns the wheel to the item, as a flick that stops there does. */
    static void turn(NumberPicker wheel, int index) throws Exception {
        Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(wheel, index, true);
    }

    @Test
    public void anOrderGoesToANewAddressMadeAndPickedAtCheckout() throws Exception {
        ShoppingActivity shop = ShoppingTest.cart("dave");
        ViewGroup menu = page(shop).getView().findViewById(R.id.view_bottom_menu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        menu.getChildAt(1).performClick();
        waitFor("the order page", () -> page(shop) instanceof CreateOrdersFragment && page(shop).getView() != null);
        long loaded = System.currentTimeMillis() + 1000;
        waitFor("dave's addresses", () -> System.currentTimeMillis() > loaded);
        // With no address the page offers to create one; with some, the pick page does.
        View address = page(shop).getView().findViewById(R.id.view_address);
        if (page(shop).getView().findViewById(R.id.view_create_new_address).getVisibility() != View.VISIBLE) {
            address.performClick();
            waitFor("the pick page", () -> page(shop) instanceof PickAddressFragment && page(shop).getView() != null);
            page(shop).getView().findViewById(R.id.tv_setting_add_new_address).performClick();
        } else {
            page(shop).getView().findViewById(R.id.view_create_new_address).performClick();
        }
        waitFor("the create page", () -> page(shop) instanceof CreateAddressFragment && page(shop).getView() != null);
        View form = page(shop).getView();
        String street = "9 Pine Lane " + System.nanoTime();
        type(form, R.id.rl_setting_consignee, "Dave");
        type(form, R.id.rl_setting_phone, "13800000004");
        type(form, R.id.tv_setting_street, street);
        form.findViewById(R.id.rl_setting_location).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        WheelView province = (WheelView) ShoppingTest.find(wheels.getWindow().getDecorView(), WheelView.class);
        turn(province, 1);
        String chosen = province.getSelectedText();
        find(wheels.getWindow().getDecorView(), shop.getString(R.string.common_btn_confirm)).performClick();
        String location = ((TextView) form.findViewById(R.id.tv_setting_location)).getText().toString();
        assertTrue(location, location.startsWith(chosen + " "));
        form.findViewById(R.id.tv_toolbar_right_text).performClick();

        // The new address shows on the pick page (or the order page, which opens it), and is picked there.
        waitFor("the address saved", () -> page(shop) instanceof PickAddressFragment || page(shop) instanceof CreateOrdersFragment);
        if (page(shop) instanceof CreateOrdersFragment) {
            waitFor("the order page", () -> page(shop).getView().findViewById(R.id.view_address).getVisibility() == View.VISIBLE);
            page(shop).getView().findViewById(R.id.view_address).performClick();
        }
        waitFor("the pick page", () -> page(shop) instanceof PickAddressFragment && page(shop).getView() != null);
        ListView list = page(shop).getView().findViewById(R.id.list_all_address);
        waitFor("the new address listed", () -> row(list, street) >= 0);
        list.performItemClick(null, row(list, street), 0);
        waitFor("the order page with it", () -> page(shop) instanceof CreateOrdersFragment
                && hasText(page(shop).getView().findViewById(R.id.view_address), street));
        ShoppingTest.pay(shop);
        Order order = ShoppingTest.firstOrderOf(shop, 1);
        assertTrue(order.getDelivery_to().getFull_address(), order.getDelivery_to().getFull_address().contains(street));
        assertTrue(order.getDelivery_to().getFull_address().startsWith(chosen));
    }

    static int row(ListView list, String street) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object a = list.getAdapter().getItem(i);
            if (a instanceof Address && street.equals(((Address) a).getAddress())) return i;
        }
        return -1;
    }

    static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
