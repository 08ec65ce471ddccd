/*
 * Sends push broadcasts to the app the way the push SDK does and checks what the receiver does
 * with each action. Opened notifications open their link, either directly or through MainActivity.
 * A registration id is stored once the test server accepts it. Custom messages become system
 * notifications in the background and dialogs over the front page when active. The App flags
 * setTracking and setActive are set before each push because they decide which path the receiver
 * takes. push() and intent() address every broadcast to this package and idle the main looper so
 * the receiver has run before any assertion.
 */
package com.belremex.ec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Push broadcasts reach the manifest's JpushReceiver, which registers the device with the
 * server, opens a tapped push's link and shows custom messages.
 */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /**
     * A deep link whose last path segment is the item id; the same item id, 1001, reappears as an
     * int extra in a later test.
     */
    private static final String LINK = "belremex://app/items/1001";

    /**
     * The application is shared by all tests and is the sender of every broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the test server that the registration test needs to accept the device id.
        TestServer.get();
    }

    @Test
    public void tappedPushOpensItsLink() throws Exception {
        // While the tab frame runs, the link's screen opens directly (after ActivityNavigator's
        // 600 ms double-tap guard).
        App.getInstance().setTracking(true);
        TestServer.pauseBetweenTaps();
        // The EXTRA is a raw JSON string whose link field carries the deep link.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"link\":\"" + LINK + "\"}");
        // The started intent is popped here, so the next check sees only the second push's start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());

        // With the app not running, the tab frame starts and carries the link on.
        App.getInstance().setTracking(false);
        // Pausing again keeps this second open outside the double-tap guard noted above.
        TestServer.pauseBetweenTaps();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"link\":\"" + LINK + "\"}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity receives the link as auto_jump_url_string, with auto_jump_flags set to
        // true.
        assertTrue(next.getBooleanExtra("auto_jump_flags", false));
        assertEquals(LINK, next.getStringExtra("auto_jump_url_string"));
    }

    @Test
    public void registrationIdReachesTheServer() {
        // Registration reaches the server asynchronously, so the test polls REG_ID rather than
        // asserting at once.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-100");
        // The id is kept only once the server has accepted it.
        TestServer.waitUntil("the server to accept the device",
                () -> "reg-100".equals(SpUtils.getPref("REG_ID", "")));
    }

    @Test
    public void customMessageInBackgroundBecomesANotification() {
        // Marked inactive, the message becomes a system notification rather than the in-app tip of
        // the last test.
        App.getInstance().setActive(false);
        Intent intent = intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", "到货提醒");
        intent.putExtra("cn.jpush.android.MESSAGE", "您关注的商品已到货");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted, and its title and text extras come from the push's
        // TITLE and MESSAGE.
        assertEquals(1, notifications.size());
        assertEquals("到货提醒", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您关注的商品已到货", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theOlderOfTwoNotificationsOpensItsOwnLink() throws Exception {
        App.getInstance().setActive(false);
        App.getInstance().setTracking(true);
        // Each message's text and link carry its id, 1001 or 1002, so the two notifications can be
        // told apart.
        for (int id : new int[]{1001, 1002}) {
            Intent intent = intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
            intent.putExtra("cn.jpush.android.MESSAGE", "到货 " + id);
            intent.putExtra("cn.jpush.android.EXTRA", "{\"link\":\"belremex://app/items/" + id + "\"}");
            app.sendBroadcast(intent);
            // Advances the looper clock a second after each send, so the two messages arrive at
            // distinct times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The user taps the older of the two notifications.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications remain, so the second did not replace the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The older notification is found by its text, not by its position in the list.
        Notification older = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("到货 1001".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                older = n;
            }
        }
        TestServer.pauseBetweenTaps();
        // Sending the content intent stands for the user's tap.
        older.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets 1001, not the newer 1002, so each notification keeps its own
        // link.
        assertEquals(1001, next.getIntExtra("intent_data_key", 0));
    }

    @Test
    public void customMessageWhileActiveShowsItsTipOverThePageInFront() {
        // A running MainActivity gives the tip a page in front to show over.
        Robolectric.buildActivity(MainActivity.class).setup();
        App.getInstance().setActive(true);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "您关注的商品已到货");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Within the tip's 3 s the user opens another page; the next message shows over that one.
        Activity front = Robolectric.buildActivity(AccLoginActivity.class).setup().get();
        // idle() runs only tasks already due, so this arrives while the first tip's 3 s are still
        // running.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "您的订单已发货");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("您的订单已发货", ((TextView) tip.findViewById(R.id.message_text)).getText().toString());
        // The dialog's base context is the newly opened log-in screen, so the tip attaches to
        // whichever page is in front.
        assertSame(front, ((ContextWrapper) tip.getContext()).getBaseContext());
    }

    /** Sends a push broadcast the way the push SDK does and lets the receiver run. */
    private void push(String action, String key, String value) {
        // Each push carries one extra; tests that need several extras build the intent themselves.
        Intent intent = intent(action);
        intent.putExtra(key, value);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent intent(String action) {
        // The package name serves as both category and target package.
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }
}
