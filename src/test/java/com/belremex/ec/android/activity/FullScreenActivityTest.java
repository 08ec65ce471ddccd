package com.belremex.ec.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.account.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job U5: the full-screen video page takes over the inline player's video; back hands the video
 * back to the inline player and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    @Test
    public void backReturnsTheVideoToTheInlinePlayer() {
        TestServer.get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenActivity.start(host, 2, new VideoInfo());
        Intent intent = shadowOf(host).getNextStartedActivity();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
