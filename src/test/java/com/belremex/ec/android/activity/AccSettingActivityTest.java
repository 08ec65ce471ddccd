/*
 * Covers the settings screen's cache clearing and log-out. setUp signs in, writes a 3072-byte file
 * into the app's cache directory and builds the screen, so the size label starts near three
 * kilobytes. One test clears the cache through a confirm popup. The other logs out the same way
 * and shows that ActivityNavigator.startActivityWithLogin opens its target directly while signed
 * in but starts the log-in screen afterwards.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.util.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Settings clear the cache and log out; after that, log-in screens are asked for again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccSettingActivityTest {

    /**
     * Built fresh in setUp for each test, after the cache file has been written.
     */
    private AccSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        TestServer.signIn("13800005401");
        try (FileOutputStream out = new FileOutputStream(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp"))) {
            // 3072 bytes is 3 times 1024, which is why the label is expected to start with "3.".
            out.write(new byte[3072]);
        }
        // the member tab's settings entry: AccSettingActivity.start(activity, 2)
        activity = Robolectric.buildActivity(AccSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccSettingActivity.class)).setup().get();
    }

    @Test
    public void clearCacheEmptiesTheCache() {
        TextView size = activity.findViewById(R.id.cache_size_tv);
        assertTrue(size.getText().toString().startsWith("3."));
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.clear_cache));
        // Clearing asks for confirmation in a popup, and tv_positive is its confirm view.
        TestServer.tap(popupView(R.id.tv_positive));
        // The label is read right after confirming, with no wait, and reads "0K" for the emptied
        // cache.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_out).getVisibility());
        // signed in, a screen that needs a log-in opens at once
        Intent invite = new Intent(activity, InviteActivity.class);
        // While signed in, the invite intent is started as given.
        ActivityNavigator.startActivityWithLogin(activity, invite, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
        assertEquals(InviteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TextView logout = activity.findViewById(R.id.login_out);
        assertEquals("退出登录", logout.getText().toString());
        TestServer.tap(logout);
        TestServer.tap(popupView(R.id.tv_positive));
        // Log-out finishes the screen, and RESULT_OK is set on it.
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertFalse(AuthSession.isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // signed out, the same screen asks for a log-in first
        ActivityNavigator.startActivityWithLogin(activity, invite, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
        // Signed out, the same call starts the log-in screen instead, with auto_jump_flags set to
        // true.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("auto_jump_flags", false));
    }

    /**
     * Looks up a view in the most recent popup window the application has shown.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }
}
