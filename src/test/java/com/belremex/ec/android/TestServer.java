package com.belremex.ec.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belremex.ec.android.api.ApiUrls;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ShopServer;

/**
 * Starts the stand-in shop server once for the test run and points the app's setting at it, and
 * runs the main looper until the app's answers from it have arrived.
 */
public final class TestServer {

    private static ShopServer server;

    private TestServer() {
    }

    public static synchronized ShopServer get() {
        if (server == null) {
            server = ShopServer.start();
            System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.baseUrl());
            ApiUrls.resetClient();
        }
        return server;
    }

    /**
     * Runs the main looper, its clock moving on as real time passes, until the condition holds;
     * fails after 15 seconds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
