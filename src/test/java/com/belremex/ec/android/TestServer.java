package com.belremex.ec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belremex.ec.android.activity.LaunchActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.model.pay.AnnualMemberReqModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ShopServer;

/**
 * Starts the stand-in shop server once for the test run and points the app's setting at it, and
 * runs the main looper until the app's answers from it have arrived.
 */
public final class TestServer {

    private static ShopServer server;

    /**
     * The SDKs (maps, location) call their makers' servers: every host but this machine is sent to
     * a closed local port, so no test reaches out.
     */
    private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    private TestServer() {
    }

    public static synchronized ShopServer get() {
        resetClickGuard();
        // Robolectric's clock starts each test near zero, where no wall clock is: the click
        // guards that compare System.currentTimeMillis() with 0 would drop the first tap.
        if (SystemClock.uptimeMillis() < 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        if (server == null) {
            server = ShopServer.start();
            ProxySelector.setDefault(LOCAL_ONLY);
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
     * The navigators' double-click guards keep its last click time in a static field over the
     * whole run, and a test taps much faster than a person: each test and each wait starts with
     * the guard cleared, so a tap that follows is never taken for a repeat.
     */
    private static void resetClickGuard() {
        try {
            for (Class<?> navigator : new Class<?>[] {ActivityNavigator.class, ActivityUtil.class}) {
                Field lastClickTime = navigator.getDeclaredField("lastClickTime");
                lastClickTime.setAccessible(true);
                lastClickTime.setLong(null, Long.MIN_VALUE / 2);
            }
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

    /** Signs the phone in and gives it an address on Chunxi Road, where 春熙店 delivers. */
    public static void signInNearChunxi(String phone, String name, String street) {
        signIn(phone);
        try {
            ApiUrls.createDefaultApiService().addShippingAddress(new Gson().fromJson("{\"name\":\"" + name
                    + "\",\"phone\":\"" + phone + "\",\"cityCode\":\"510100\",\"street\":\"" + street
                    + "\",\"address\":\"" + street + "\",\"longitudeLatitude\":\"104.080,30.655\"}",
                    ShippingAddressModel.class)).execute();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The count the server keeps for the signed-in member's cart of the store (0: the normal cart). */
    public static int cartCount(int storeId) {
        try {
            return ApiUrls.createDefaultApiService().getCartCount(storeId).execute().body().getValue();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pays the signed-in member's annual fee of 99 through the app's own request, as the pay page does. */
    public static void payAnnualFee() {
        AnnualMemberReqModel req = new AnnualMemberReqModel();
        req.setAmount(new BigDecimal(99));
        req.setItemId(9001);
        req.setPayCardId(-4);
        try {
            get().markPaid(ApiUrls.createDefaultApiService().prepayAnnualMember(req).execute().body().getSn());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits as a person does between taps, the main looper running: the app's double-tap guards
     * drop a tap within 600 or 800 ms of the last (wall clock or the looper's clock).
     */
    public static void pauseBetweenTaps() {
        long calm = System.currentTimeMillis() + 900;
        waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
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

    /**
     * The exceptions that any thread leaves uncaught while the steps run and for 1.5 s after, the
     * time a worker thread they started has to finish (on a device such an exception ends the app).
     */
    public static List<Throwable> uncaughtDuring(Runnable steps) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
            long settled = System.currentTimeMillis() + 1500;
            waitUntil("a building thread's time", () -> System.currentTimeMillis() > settled);
            return crashes;
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Lays the activity's window out on the 480x800 screen the tests' qualifiers give. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The view is shown and some of it lies within the 480x800 screen. */
    public static boolean onScreen(View view) {
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.top < 800 && seen.left < 480;
    }

    /**
     * Touches the screen at the middle of what the view shows within 480x800, as a finger does:
     * the touch goes to whatever the window holds there, so a covered, empty or off-screen
     * target misses. Lay the window out first (layOut) when the screen has changed.
     */
    public static void tap(View view) {
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, 480, 800)) {
            throw new AssertionError("not on the screen: " + view);
        }
        View root = view.getRootView();
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The program as a user starts it: the splash, its permissions allowed, hands over to MainActivity, set up. */
    public static MainActivity startFromTheSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil("the splash to start MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Refuses the permission the page asked for last and returns the dialog the page then shows. */
    public static AlertDialog refuseLastPermission(Activity page) {
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        waitUntil("the permission dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits, drawing frames, until the view has stayed in one place: a touch on a page still
     * gliding from a swipe only stops it, so a user waits till it rests. Lays the window out.
     */
    public static void waitUntilAtRest(View view) {
        Activity activity = (Activity) view.getContext();
        int[] last = {Integer.MIN_VALUE, 0};
        waitUntil("the page at rest", () -> {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            last[1] = at[1] == last[0] ? last[1] + 1 : 0;
            last[0] = at[1];
            return last[1] >= 10;
        });
        layOut(activity);
    }

    /** A finger drawn 300 px up from the middle of the view, as a user scrolls the page. */
    public static void swipeUp(View list) {
        Rect seen = new Rect();
        list.getGlobalVisibleRect(seen);
        drag(list, seen.exactCenterX(), seen.exactCenterY(), -30);
    }

    /** A finger drawn 300 px down from near the top of the view, as a user pulls the page. */
    public static void swipeDown(View page) {
        Rect seen = new Rect();
        page.getGlobalVisibleRect(seen);
        drag(page, seen.exactCenterX(), seen.top + 30, 30);
    }

    private static void drag(View view, float x, float y, int step) {
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + step * 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        layOut((Activity) view.getContext());
    }

    /**
     * The title bar's title is hidden until a finger draws the page up from the view (swipeUp),
     * and then shows the word.
     */
    public static void assertTitleShownOnSwipe(TitleBar bar, View from, String title) {
        layOut((Activity) from.getContext());
        assertFalse(bar.titleText.isShown());
        swipeUp(from);
        assertTrue(bar.titleText.isShown());
        assertEquals(title, bar.titleText.getText().toString());
    }
}
