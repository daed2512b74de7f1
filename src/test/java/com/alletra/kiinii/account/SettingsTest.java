package com.alletra.kiinii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page of the personal tab: settings, change the password, delete the account. */
public class SettingsTest extends AppTest {

    private static Activity openSettings() {
        ActivityRouter.openSettings(Robolectric.setupActivity(Activity.class));
        return Accounts.startNext();
    }

    private static void confirmDialog(Activity page) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_btn_confirm));
    }

    private static int typeOfNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", -1);
    }

    @Test
    public void settingsOpenAboutAndFeedbackClearTheCacheAndLogOut() throws Exception {
        String email = Accounts.newAccount("secret1");
        Accounts.logIn(email, "secret1", AppTest::waitFor);
        Activity settings = openSettings();

        settings.findViewById(R.id.view_setting_about).performClick();
        assertEquals(43, typeOfNext());
        settings.findViewById(R.id.view_setting_advice).performClick();
        assertEquals(30, typeOfNext());

        settings.findViewById(R.id.view_setting_clear).performClick();
        confirmDialog(settings);
        assertEquals(settings.getString(R.string.personal_clean_cache_succeed), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tv_setting_logout).performClick();
        confirmDialog(settings);
        assertFalse(SessionManager.isLoggedIn());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SgkMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Accounts.logIn(Accounts.newAccount("secret1"), "secret1", AppTest::waitFor);
        ActivityRouter.openCommitAdvice(Robolectric.setupActivity(Activity.class));
        Activity advice = Accounts.startNext();
        ((EditText) advice.findViewById(R.id.edit_setting_advice)).setText("Please add a dark theme");
        advice.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the feedback to be sent", advice::isFinishing);
        assertEquals(advice.getString(R.string.personal_setting_advice_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordAfterTheCurrentOneIsConfirmed() throws Exception {
        String email = Accounts.newAccount("secret1");
        Accounts.logIn(email, "secret1", AppTest::waitFor);
        Activity settings = openSettings();
        settings.findViewById(R.id.view_setting_password).performClick();
        ((EditText) settings.findViewById(R.id.et_dialog)).setText("not-my-password");
        settings.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertTrue(settings.findViewById(R.id.edit_input_verify) == null);

        settings.findViewById(R.id.view_setting_password).performClick();
        ((EditText) settings.findViewById(R.id.et_dialog)).setText("secret1");
        settings.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor("the new password page", () -> settings.findViewById(R.id.edit_input_verify) != null);
        ((EditText) settings.findViewById(R.id.edit_input_user)).setText("secret2");
        ((EditText) settings.findViewById(R.id.edit_input_verify)).setText("secret2");
        settings.findViewById(R.id.btn_login).performClick();
        waitFor("the change", () -> settings.getString(R.string.total_set_psw_success).equals(ShadowToast.getTextOfLatestToast()));

        SessionManager.logout(settings);
        Accounts.logIn(email, "secret2", AppTest::waitFor);
    }

    @Test
    public void unregisterDeletesTheAccountAndLogsOut() throws Exception {
        String email = Accounts.newAccount("secret1");
        Accounts.logIn(email, "secret1", AppTest::waitFor);
        Activity settings = openSettings();
        settings.findViewById(R.id.view_unregister).performClick();
        Activity unregister = Accounts.startNext();
        waitFor("the unregister page", () -> unregister.findViewById(R.id.btnUnregister) != null);
        unregister.findViewById(R.id.btnUnregister).performClick();
        waitFor("the deletion", () -> !SessionManager.isLoggedIn() && unregister.isFinishing());

        Activity login = Accounts.openLogin();
        Accounts.typeAndLogin(login, email, "secret1");
        waitFor("the refusal", () -> login.getString(R.string.common_err_old_password_is_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.isLoggedIn());
    }
}
