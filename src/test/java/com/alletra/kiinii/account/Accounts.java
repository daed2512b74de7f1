package com.alletra.kiinii.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the account tests share: the login page, the backend's code log, a fresh account. */
final class Accounts {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));
    }

    private Accounts() {
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + SEQ.incrementAndGet();
    }

    /** The last verification code the backend logged for a phone or e-mail, or null. */
    static String codeFor(String to) {
        String log;
        synchronized (LOG) {
            log = LOG.toString();
        }
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(to) + ": (\\d+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers an account straight at the backend (e-mail, its code, password); returns its e-mail. */
    static String newAccount(String password) throws Exception {
        String email = unique("u") + "@example.com";
        post("/api/accounts/email_vcode/send/", "email=" + email + "&type=0");
        post("/api/accounts/register/", "email=" + email + "&email_vcode=" + codeFor(email) + "&password1=" + password);
        return email;
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kiinii.api.base") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.replace("@", URLEncoder.encode("@", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    /** Starts what the app asked Android to start last. */
    @SuppressWarnings("unchecked")
    static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login page as the app's login prompts open it. */
    static Activity openLogin() {
        ActivityRouter.openLoginByLoginType(Robolectric.setupActivity(Activity.class), false);
        return startNext();
    }

    static void typeAndLogin(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edit_input_user)).setText(name);
        ((EditText) login.findViewById(R.id.edit_input_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in through the login page and waits for the whole login (profile and VIP status). */
    static void logIn(String name, String password, java.util.function.BiConsumer<String, BooleanSupplier> waitFor) {
        Activity login = openLogin();
        typeAndLogin(login, name, password);
        waitFor.accept("the login", () -> SessionManager.isLoggedIn() && login.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
