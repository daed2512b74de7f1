package com.alletra.kiinii;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.stub.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the tests that run the app: starts the backend stand-in once on 127.0.0.1 and points the
 * app's one setting at it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // One server for the JVM, whichever sandbox (class loader) starts first.
        server = (BackendServer) System.getProperties().get(BackendServer.class);
        if (server == null) {
            server = BackendServer.start(0);
            System.getProperties().put(BackendServer.class, server);
            System.setProperty("kiinii.api.base", server.baseUrl());
        }
    }

    /** The session lives in static fields, which outlast one test's application. */
    @Before
    public void startLoggedOut() {
        SessionManager.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds: the app's requests answer on other threads
     * and hand their results to the main thread.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in a seeded user (password: name + "123") through the app's own login controller. */
    protected static void login(String name) {
        SessionManager.logout(RuntimeEnvironment.getApplication());
        LoginController login = new LoginController(new PostDisplayContract() {
            public void onHandleData(int type, Object data) {
            }

            public void onShowToast(String content) {
            }

            public void onPrompt(int what) {
            }

            public void onSucceed(Bundle bundle) {
            }
        }, RuntimeEnvironment.getApplication());
        login.resume();
        login.loginByCode(name, name + "123");
        waitFor("login of " + name, () -> SessionManager.isLoggedIn() && SessionManager.getVipStatus() != null);
    }

    /** Whether a visible view under root shows the text, after the frames that lay it out. */
    protected static boolean shows(View root, String text) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        return find(root, v -> v.getText().toString().contains(text)) != null;
    }

    /** The visible view under root whose text is this, or null. */
    protected static View find(View root, String text) {
        return find(root, v -> text.contentEquals(v.getText()));
    }

    private static View find(View root, Predicate<TextView> which) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && which.test((TextView) root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), which);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the visible view under root that shows the text and takes clicks. */
    protected static void clickText(View root, String text) {
        View v = find(root, t -> t.isClickable() && text.contentEquals(t.getText()));
        assertNotNull("no view to click shows " + text, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
