package com.alletra.kiinii;

import static org.junit.Assert.fail;

import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.stub.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
}
