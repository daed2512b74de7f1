package com.alletra.kiinii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.personal.fragment.EditPersonalInfoFragment;
import com.alletra.kiinii.personal.fragment.SettingAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The personal tab's own data: profile and avatar, delivery addresses. */
public class ProfileTest extends AppTest {

    /** Types into the page's edit dialog after tapping a row, and confirms. */
    private static void edit(Activity page, int row, String text) {
        page.findViewById(row).performClick();
        ((EditText) page.findViewById(R.id.et_dialog)).setText(text);
        page.findViewById(R.id.btn_dialog_yes).performClick();
    }

    @Test
    public void editedNameAndAvatarShowOnThePersonalTab() throws Exception {
        Accounts.logIn(Accounts.newAccount("secret1"), "secret1", AppTest::waitFor);
        ActivityController<SgkMainActivity> controller = Robolectric.buildActivity(SgkMainActivity.class).setup();
        SgkMainActivity main = controller.get();
        main.findViewById(R.id.rdbtn_personal).performClick();
        waitFor("the personal tab", () -> main.findViewById(R.id.ll_personal_edit_user_info) != null);
        main.findViewById(R.id.ll_personal_edit_user_info).performClick();
        Activity page = Accounts.startNext();

        String name = Accounts.unique("maker");
        edit(page, R.id.rl_setting_nick, name);
        RegisterTest.cropResult(page, EditPersonalInfoFragment.class);
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the save", page::isFinishing);
        assertEquals(name, SessionManager.getCurrentUser().getUsername());
        assertTrue("the uploaded avatar", SessionManager.getCurrentUser().getAvatar() > 0);

        controller.pause().resume();
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_personal_nick)).getText().toString());
    }

    @Test
    public void addsEditsAndDeletesDeliveryAddresses() throws Exception {
        Accounts.logIn(Accounts.newAccount("secret1"), "secret1", AppTest::waitFor);
        ActivityRouter.openEditPersonalInfo(Robolectric.setupActivity(Activity.class));
        Activity page = Accounts.startNext();
        page.findViewById(R.id.rl_setting_address).performClick();
        waitFor("the new address page", () -> page.findViewById(R.id.rl_setting_consignee) != null);
        assertEquals(View.GONE, page.findViewById(R.id.tv_delete_address).getVisibility());
        edit(page, R.id.rl_setting_consignee, "Ann Lee");
        edit(page, R.id.rl_setting_phone, "13900001111");
        edit(page, R.id.tv_setting_street, "1 Silk Road");
        page.findViewById(R.id.rl_setting_location).performClick();
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> found = new ArrayList<>();
        collectWheels(wheels, found);
        WheelView province = found.get(0);
        WheelView city = found.get(1);
        String firstCity = city.getSelectedText();
        province.setValue(2);  // the user turns the province wheel
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
        waitFor("the cities of that province", () -> !firstCity.equals(city.getSelectedText()));
        String location = province.getSelectedText() + " " + city.getSelectedText();
        clickText(wheels, page.getString(R.string.common_btn_confirm));
        assertEquals(location, ((TextView) page.findViewById(R.id.tv_setting_location)).getText().toString());
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the saved address", () -> page.findViewById(R.id.rl_setting_consignee) == null);
        assertEquals(location, ((TextView) page.findViewById(R.id.tv_setting_address)).getText().toString());

        page.findViewById(R.id.rl_setting_address).performClick();
        waitFor("the address list", () -> page.findViewById(R.id.list_all_address) != null);
        ListView list = page.findViewById(R.id.list_all_address);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        waitFor("the address", () -> page.findViewById(R.id.tv_delete_address) != null);
        edit(page, R.id.tv_setting_street, "2 Silk Road");
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the edited address", () -> page.findViewById(R.id.list_all_address) != null);
        ListView edited = page.findViewById(R.id.list_all_address);
        assertTrue(shows(edited.getAdapter().getView(0, null, edited), "2 Silk Road"));
        // Edited without touching its switch, the default address stays the default.
        assertTrue(((Address) edited.getAdapter().getItem(0)).isIs_selected());

        edited.performItemClick(null, 0, 0);
        waitFor("the address", () -> page.findViewById(R.id.tv_delete_address) != null);
        page.findViewById(R.id.tv_delete_address).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> page.findViewById(R.id.tv_delete_address) == null);
        ListView left = page.findViewById(R.id.list_all_address);
        assertEquals(0, left == null ? 0 : left.getAdapter().getCount());
    }

    @Test
    public void accountSettingsSaveTheNameWithACroppedAvatar() throws Exception {
        Accounts.logIn(Accounts.newAccount("secret1"), "secret1", AppTest::waitFor);
        ActivityRouter.openEditPersonalInfo(Robolectric.setupActivity(Activity.class));
        BaseActivity page = (BaseActivity) Accounts.startNext();
        page.getPageManager().navigateTo(SettingAccountFragment.class, null, 1);
        waitFor("the account settings", () -> page.findViewById(R.id.rl_account_setting_nickname) != null);
        String name = Accounts.unique("maker");
        edit(page, R.id.rl_account_setting_nickname, name);
        RegisterTest.cropResult(page, SettingAccountFragment.class);
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the save", page::isFinishing);
        assertEquals(name, SessionManager.getCurrentUser().getUsername());
        assertTrue("the uploaded avatar", SessionManager.getCurrentUser().getAvatar() > 0);
    }

    private static void collectWheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
