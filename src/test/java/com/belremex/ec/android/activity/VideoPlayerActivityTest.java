/*
 * Checks the item detail's video button under two network types. ItemDetailActivityTest.open
 * builds the detail screen. The videoButton helper lays it out and returns the banner's button.
 * The mobile tests wait for an AlertDialog, and the first confirms it before the player intent
 * appears. The Wi-Fi test sets the active network on the ConnectivityManager shadow before the
 * screen opens, then expects the player to start with no dialog in between. Waits are needed
 * because the video's info arrives after the tap.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The item's video button fetches the video's info; on a mobile network the user confirms
 * (with the size) before the player opens, on Wi-Fi it opens at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class VideoPlayerActivityTest {

    /**
     * Lays the detail screen out first, so the banner's button has bounds to tap. Asserting
     * VISIBLE keeps a test from tapping a hidden view.
     */
    private static View videoButton(ItemDetailActivity detail) {
        ConvenientBanner<?> banner = detail.findViewById(R.id.item_detail_top_banner);
        TestServer.layOut(detail);
        View button = banner.findViewById(R.id.video_start_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    @Test
    public void mobileNetworkAsksFirstThenPlays() {
        TestServer.get();
        // the test device is on a mobile network
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        TestServer.tap(videoButton(detail));
        // The confirm appears only once the video's info has come back, so the test polls for the
        // latest AlertDialog.
        TestServer.waitUntil("the confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the message is checked here, for the mobile-network wording. The title is covered
        // by the next test.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("移动网络"));
        // Spaces the confirm tap from the earlier tap on the video button.
        TestServer.pauseBetweenTaps();
        TestServer.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still take it.
        TestServer.waitUntil("the player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // the player screen takes the info and sets up its (stand-in) player
        Robolectric.buildActivity(VideoPlayerActivity.class, player).setup();
    }

    /** The confirm asks about the size; it is not titled as a failed load, since the info loaded. */
    @Test
    public void theMobileConfirmDoesNotSayTheVideoFailed() {
        TestServer.get();
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        TestServer.tap(videoButton(detail));
        TestServer.waitUntil("the confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing title into "null", so the comparison with the load-error
        // string never hits a null.
        assertNotEquals(detail.getString(R.string.mp4_video_load_error), String.valueOf(shadowOf(confirm).getTitle()));
    }

    @Test
    public void wifiPlaysAtOnce() {
        TestServer.get();
        // The connected TYPE_WIFI network is set before the detail screen opens, so the network
        // check at the tap sees Wi-Fi instead of the default mobile network.
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        TestServer.pauseBetweenTaps();
        TestServer.tap(videoButton(detail));
        // On Wi-Fi no dialog comes first: the player intent itself is what the test waits for.
        TestServer.waitUntil("the player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
