package com.alletra.kiinii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.account.fragment.BindUserInfoThirdFragment;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.personal.fragment.EnterUserInfoFragment;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Signing up: register with a text-message code, sign in with Weibo.
 */
public class RegisterTest extends AppTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Hands the fragment on screen the picture uCrop would hand back as its activity result. */
    static void cropResult(Activity activity, Class<? extends Fragment> page) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), Accounts.unique("crop") + ".png");
        Files.write(picture.toPath(), PNG);
        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture));
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                f.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
            }
        }
    }

    @Test
    public void registersWithATextMessageCodeAndLandsLoggedInOnTheMainScreen() throws Exception {
        String phone = newPhone();
        Activity page = Accounts.openLogin();
        page.findViewById(R.id.to_register_view).performClick();
        waitFor("the register page", () -> page.findViewById(R.id.tv_personal_get_verify_code) != null);
        ((EditText) page.findViewById(R.id.edit_input_user)).setText(phone);
        page.findViewById(R.id.tv_personal_get_verify_code).performClick();
        waitFor("the captcha and the code", () -> Accounts.codeFor(phone) != null);

        ((EditText) page.findViewById(R.id.edit_input_verify)).setText(Accounts.codeFor(phone));
        ((EditText) page.findViewById(R.id.edit_input_psw)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.tv_login_forget_psw)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
        waitFor("the user info page", () -> page.findViewById(R.id.btn_reg_finish) != null);
        assertTrue(SessionManager.isLoggedIn());

        cropResult(page, com.alletra.kiinii.personal.fragment.TypeUserInfoFragment.class);
        ((EditText) page.findViewById(R.id.edit_input_nick)).setText(Accounts.unique("maker"));
        page.findViewById(R.id.rl_gender).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        page.findViewById(R.id.btn_reg_finish).performClick();
        waitFor("the recommended users", () -> {
            ListView list = page.findViewById(R.id.list_recommend_users);
            return list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
        });

        ListView list = page.findViewById(R.id.list_recommend_users);
        ListAdapter users = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        users.getView(0, null, list).findViewById(R.id.img_discovery_follow).performClick();
        waitFor("the follow", () -> Boolean.TRUE.equals(((RecommendUser) users.getItem(0)).get_additional().get("follow")));
        page.findViewById(R.id.btn_skip).performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SgkMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(SessionManager.isLoggedIn());
    }

    /** With a country code other than 86: the code goes to "44-<number>" and is checked there. */
    @Test
    public void registersAPhoneNumberWithAnotherCountryCode() {
        String phone = newPhone();
        Activity page = Accounts.openLogin();
        page.findViewById(R.id.to_register_view).performClick();
        waitFor("the register page", () -> page.findViewById(R.id.country_code_tv) != null);
        page.findViewById(R.id.country_code_tv).performClick();
        waitFor("the country codes", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        ((EditText) page.findViewById(R.id.edit_input_user)).setText(phone);
        page.findViewById(R.id.tv_personal_get_verify_code).performClick();
        waitFor("the captcha and the code", () -> Accounts.codeFor("44-" + phone) != null);

        ((EditText) page.findViewById(R.id.edit_input_verify)).setText(Accounts.codeFor("44-" + phone));
        ((EditText) page.findViewById(R.id.edit_input_psw)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.tv_login_forget_psw)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
        waitFor("the user info page", () -> page.findViewById(R.id.btn_reg_finish) != null);
        assertTrue(SessionManager.isLoggedIn());
    }

    @Test
    public void registrationIsRefusedWithoutTheTerms() {
        String phone = newPhone();
        Activity page = Accounts.openLogin();
        page.findViewById(R.id.to_register_view).performClick();
        waitFor("the register page", () -> page.findViewById(R.id.tv_personal_get_verify_code) != null);
        ((EditText) page.findViewById(R.id.edit_input_user)).setText(phone);
        page.findViewById(R.id.tv_personal_get_verify_code).performClick();
        waitFor("the captcha and the code", () -> Accounts.codeFor(phone) != null);
        String wrong = "000000".equals(Accounts.codeFor(phone)) ? "111111" : "000000";
        ((EditText) page.findViewById(R.id.edit_input_verify)).setText(wrong);
        ((EditText) page.findViewById(R.id.edit_input_psw)).setText("secret1");
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(page.getString(R.string.personal_reg_agreed_deal_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isLoggedIn());
    }

    /** A first Weibo sign-in binds a phone number to a new account; the next one logs straight in. */
    @Test
    public void firstWeiboSignInBindsAPhoneAndTheNextLogsStraightIn() throws Exception {
        String phone = newPhone();
        Activity page = Accounts.openLogin();
        page.findViewById(R.id.img_login_weibo).performClick();
        waitFor("the binding page", () -> page.findViewById(R.id.btn_reg_finish) != null);
        assertFalse(SessionManager.isLoggedIn());
        cropResult(page, BindUserInfoThirdFragment.class);
        ((EditText) page.findViewById(R.id.edit_input_nick)).setText(Accounts.unique("weibo"));
        ((EditText) page.findViewById(R.id.edit_input_user)).setText(phone);
        page.findViewById(R.id.tv_personal_get_verify_code).performClick();
        waitFor("the captcha and the code", () -> Accounts.codeFor(phone) != null);
        ((EditText) page.findViewById(R.id.edit_input_verify)).setText(Accounts.codeFor(phone));
        page.findViewById(R.id.btn_reg_finish).performClick();
        waitFor("the recommended users", () -> page.findViewById(R.id.list_recommend_users) != null);
        assertTrue(SessionManager.isLoggedIn());
        String id = SessionManager.getCurrentUser().getId();

        SessionManager.logout(page);
        Activity again = Accounts.openLogin();
        again.findViewById(R.id.img_login_weibo).performClick();
        waitFor("the login", () -> SessionManager.isLoggedIn() && again.isFinishing());
        assertEquals(id, SessionManager.getCurrentUser().getId());
    }

    /** The profile form after a normal sign-up uploads the avatar picked on it. */
    @Test
    public void theProfileFormUploadsThePickedAvatar() throws Exception {
        Accounts.logIn(Accounts.newAccount("secret1"), "secret1", AppTest::waitFor);
        ActivityRouter.openEditPersonalInfo(Robolectric.setupActivity(Activity.class));
        Activity page = Accounts.startNext();
        Bundle normal = new Bundle();
        normal.putInt("type", 39);
        PageManager.fromActivity((BaseActivity) page).navigateTo(EnterUserInfoFragment.class, normal, 0);
        waitFor("the profile form", () -> page.findViewById(R.id.btn_submit) != null);
        cropResult(page, EnterUserInfoFragment.class);
        ((EditText) page.findViewById(R.id.edit_input_nick)).setText(Accounts.unique("maker"));
        page.findViewById(R.id.rl_gender).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        page.findViewById(R.id.btn_submit).performClick();
        waitFor("the uploaded avatar", () -> SessionManager.getCurrentUser().getAvatar() > 0);
    }

    private static String newPhone() {
        return "139" + String.format("%08d", Math.abs(Accounts.unique("").hashCode()) % 100000000);
    }
}
