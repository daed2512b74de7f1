package com.alletra.kiinii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.api.v2.HttpClient;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

/** Log in with account and password from the login page the app's login prompts open. */
public class LoginTest extends AppTest {

    @Test
    public void logsInWithAccountAndPasswordAndOpensTheMainScreen() {
        Activity login = Accounts.openLogin();
        Accounts.typeAndLogin(login, "alice", "alice123");
        waitFor("the login", () -> SessionManager.isLoggedIn() && login.isFinishing());
        assertEquals("alice", SessionManager.getCurrentUser().getUsername());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SgkMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefusedWithTheAppsMessage() {
        Activity login = Accounts.openLogin();
        Accounts.typeAndLogin(login, "alice", "");
        waitFor("the message", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.personal_user_or_psw_is_empty), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Accounts.typeAndLogin(login, "alice", "wrong-password");
        waitFor("the message", () -> login.getString(R.string.common_err_old_password_is_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** The login page's "forgot password" leads through the e-mailed code to a new password. */
    @Test
    public void resetsAForgottenPasswordWithTheCodeSent() throws Exception {
        String email = Accounts.newAccount("secret1");
        Activity login = Accounts.openLogin();
        login.findViewById(R.id.tv_login_forget_psw).performClick();
        waitFor("the reset page", () -> login.findViewById(R.id.tv_personal_get_verify_code) != null);
        ((EditText) login.findViewById(R.id.edit_input_user)).setText(email);
        login.findViewById(R.id.tv_personal_get_verify_code).performClick();
        waitFor("the code", () -> Accounts.codeFor(email) != null && login.findViewById(R.id.edit_input_verify) != null);
        ((EditText) login.findViewById(R.id.edit_input_verify)).setText("000000".equals(Accounts.codeFor(email)) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        long answered = System.currentTimeMillis() + 1500;
        waitFor("the check of the wrong code", () -> System.currentTimeMillis() > answered);
        assertNotNull("a wrong code stays on the reset page", login.findViewById(R.id.tv_personal_get_verify_code));

        ((EditText) login.findViewById(R.id.edit_input_verify)).setText(Accounts.codeFor(email));
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the new password page", () -> login.findViewById(R.id.tv_personal_get_verify_code) == null);
        ((EditText) login.findViewById(R.id.edit_input_user)).setText("secret2");
        ((EditText) login.findViewById(R.id.edit_input_verify)).setText("secret2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the reset", () -> login.getString(R.string.total_set_psw_success).equals(ShadowToast.getTextOfLatestToast()));

        Accounts.logIn(email, "secret2", AppTest::waitFor);
    }

    /** The shared client of the code and reset requests sends the app's version name as appvn. */
    @Test
    public void sharedClientSendsTheVersionNameAsAppvn() throws Exception {
        List<Request> sent = new ArrayList<>();
        okhttp3.OkHttpClient client = HttpClient.client.newBuilder()
                .addInterceptor(chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); }).build();
        client.newCall(new Request.Builder().url(server.baseUrl() + "/")
                .post(new FormBody.Builder().add("email", "a@example.com").build()).build()).execute().close();
        client.newCall(new Request.Builder().url(server.baseUrl() + "/").build()).execute().close();
        String versionName = ScreenUtils.getVersionName(RuntimeEnvironment.getApplication());
        Buffer body = new Buffer();
        sent.get(0).body().writeTo(body);
        assertTrue(body.readUtf8().contains("&appvn=" + versionName + "&"));
        assertEquals(versionName, sent.get(1).url().queryParameter("appvn"));
    }
}
