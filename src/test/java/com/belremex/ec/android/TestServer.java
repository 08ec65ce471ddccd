package com.belremex.ec.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.util.ActivityNavigator;

import java.io.IOException;
import java.lang.reflect.Field;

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
        resetClickGuard();
        if (server == null) {
            server = ShopServer.start();
        }
        // A test class with its own Robolectric configuration runs in a sandbox of its own, with
        // its own server: the setting follows the sandbox whose test runs now.
        if (!server.baseUrl().equals(System.getProperty(ApiUrls.BASE_URL_PROPERTY))) {
            System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.baseUrl());
            ApiUrls.resetClient();
        }
        return server;
    }

    /**
     * The navigator's double-click guard keeps its last click time in a static field over the
     * whole run, and a test taps much faster than a person: each test and each wait starts with
     * the guard cleared, so a tap that follows is never taken for a repeat.
     */
    private static void resetClickGuard() {
        try {
            Field lastClickTime = ActivityNavigator.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the phone in the way the SMS log-in screen does (send a code, validate the code the
     * server issued) and keeps the session as the app does.
     */
    public static void signIn(String phone) {
        try {
            ShopServer server = get();
            ApiService api = ApiUrls.createDefaultApiService();
            ValidateCodeModel sent = api.validatePhoneReg(new ValidatePhoneRegModel(phone)).execute().body();
            ValidateSMSResultModel result = api.validateCode(
                    new ValidateCodeRequestModel(sent.getId(), server.lastCode(phone), "")).execute().body();
            AuthSession.login(null, result.getAuthToken(), result.getAuthTokenSSL());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on as real time passes, until the condition holds;
     * fails after 15 seconds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        resetClickGuard();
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
