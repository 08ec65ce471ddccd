package com.belremex.ec.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belremex.ec.android.R;

import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.account.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job U5: the full-screen video page takes over the inline player's video; back hands the video
 * back to the inline player and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FullScreenActivityTest {

    @Test
    public void backReturnsTheVideoToTheInlinePlayer() {
        TestServer.get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenActivity.start(host, 2, new VideoInfo());
        Intent intent = shadowOf(host).getNextStartedActivity();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // The player fills the screen.
        TestServer.layOut(activity);
        View player = activity.findViewById(R.id.video_player);
        assertTrue(TestServer.onScreen(player) && player.getWidth() == 480 && player.getHeight() > 700);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
