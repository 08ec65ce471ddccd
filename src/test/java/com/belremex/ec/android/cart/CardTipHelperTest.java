package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.PayBuyCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A second after a screen resumes, a signed-in member's unread card tip from the server
 * pops up over it; its button opens the tip's link. A tip already read does not come again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CardTipHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unreadTipPopsUpOnceAndOpensItsLink() throws Exception {
        TestServer.get();
        ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
        waitOneSecondAndAnswers();
        // Nobody signed in: no tip is asked for.
        assertNull(shadowOf(app).getLatestPopupWindow());
        guest.pause().stop().destroy();

        TestServer.signIn("13800001008");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitUntil("the card tip", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("开通会员卡", ((TextView) popup.getContentView().findViewById(R.id.tvTitle)).getText().toString());
        // the close button shows its × mark
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.ivCancel)).getDrawable());

        TestServer.pauseBetweenTaps();
        TestServer.tap(popup.getContentView().findViewById(R.id.btnLink));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayBuyCardActivity.class.getName(), next.getComponent().getClassName());

        // Back on the screen: the server counts the tip as read.
        controller.pause().resume();
        waitOneSecondAndAnswers();
        assertEquals(popup, shadowOf(app).getLatestPopupWindow());
    }

    private static void waitOneSecondAndAnswers() {
        long end = System.currentTimeMillis() + 1500;
        TestServer.waitUntil("a second and the server's answers", () -> System.currentTimeMillis() > end);
    }
}
