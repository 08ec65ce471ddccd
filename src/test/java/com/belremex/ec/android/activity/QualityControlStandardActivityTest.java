/*
 * Builds QualityControlStandardActivity with category id 1 under "intent_data_key" and checks the
 * standard the server returns for it. The second test runs the lifecycle step by step so the
 * screen is laid out before the answer arrives. It then sends a drag from the page's top, made of
 * touch events, and checks that the banner grows during the pull and returns to 48 px after
 * release. Only the second test sets the 480dp mdpi screen its coordinates rely on.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job U4: a category's quality-control standard, started by its intent with the category id. */
@RunWith(RobolectricTestRunner.class)
public class QualityControlStandardActivityTest {

    @Test
    public void showsTheCategorysQualityStandard() {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityControlStandardActivity.class)
                .putExtra("intent_data_key", 1);
        QualityControlStandardActivity activity = Robolectric.buildActivity(QualityControlStandardActivity.class, intent)
                .setup().get();
        // The scroll view becomes visible once the standard has loaded, so the text checks below
        // wait on it.
        TestServer.waitUntil("the standard",
                () -> activity.findViewById(R.id.XNestedScrollView).getVisibility() == View.VISIBLE);
        assertEquals("水果", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("水果品控标准", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("糖度、新鲜度逐批检测。", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
    }

    /** A pull at the top stretches the standard's picture, and it goes back to its own size on release. */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aPullOnTheStandardLetsItsPictureBackToItsSize() {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityControlStandardActivity.class)
                .putExtra("intent_data_key", 1);
        ActivityController<QualityControlStandardActivity> page =
                Robolectric.buildActivity(QualityControlStandardActivity.class, intent).create();
        QualityControlStandardActivity activity = page.get();
        // As on a phone, the screen is drawn before the server's answer comes.
        TestServer.layOut(activity);
        // postCreate(null) continues the lifecycle with no saved state.
        page.start().postCreate(null).resume().visible();
        TestServer.waitUntil("the standard", () -> ((TextView) activity.findViewById(R.id.tv_name)).length() > 0);
        TestServer.layOut(activity);
        View picture = activity.findViewById(R.id.img_banner);
        // 48 px is the picture's resting height on this screen, and both later checks compare
        // against it.
        assertEquals(48, picture.getHeight());

        // A finger pulls the page down from its top, the screen drawing between moves, and lets go.
        Rect seen = new Rect();
        // The visible rect is in window coordinates, the same ones the touch events below use.
        activity.findViewById(R.id.XNestedScrollView).getGlobalVisibleRect(seen);
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Starting 30 px below the scroll view's top puts the finger inside the page.
        int top = seen.top + 30;
        // At mdpi one dp is one pixel, so the 480dp-wide screen is 480 px and x = 240 is its
        // middle.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, top, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves 30 px and 30 ms apart bring the finger 240 px down at 240 ms, and a
            // layout pass after each move lets the stretch draw.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, 240, top + i * 30, 0));
            TestServer.layOut(activity);
        }
        assertTrue(picture.getHeight() > 48);
        // The release comes at +300 ms at the last move's point, top + 240.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 240, top + 240, 0));

        // The name view stops moving once the banner's return has finished, and only then is the
        // height checked again.
        TestServer.waitUntilAtRest(activity.findViewById(R.id.tv_name));
        assertEquals(48, picture.getHeight());
    }
}
