/*
 * Tests the pay code screen under Robolectric: each test signs in, opens the screen through
 * PayCodeActivity.start, and waits until the QR image can be decoded. qrText turns the drawn
 * bitmap back into text with ZXing, and issuedCode asks the server for its current code snapshot,
 * so the tests compare what is drawn with what was issued. Renewal is driven by idling the main
 * looper 61 seconds, just past the 60-second interval, then waiting for a different code.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay code shows the server's code as QR and barcode and renews it on its interval;
 * its card picker lists the cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PayCodeActivityTest {

    /** The text of the QR code the screen draws. */
    private static String qrText(PayCodeActivity activity) {
        ImageView qr = activity.findViewById(R.id.pay_code_qr);
        // Answers null until a bitmap is set, so callers can wait on qrText(...) != null.
        if (!(qr.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // One ARGB int per pixel, filled row by row; a 500x500 image needs 250000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns luminance into black and white before QRCodeReader decodes. A
            // bitmap that is set but unreadable fails the test instead of answering null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String issuedCode() {
        try {
            // Reads the code the server holds now, so after a renewal it answers the new code.
            return ApiUrls.createDefaultApiService().getPayCodeRecord().execute().body().getCodeSnapshot();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCardPickerListsTheCards() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008902");
        Application app = RuntimeEnvironment.getApplication();
        PayCodeActivity.start(app);
        PayCodeActivity activity = Robolectric.buildActivity(PayCodeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the code", () -> qrText(activity) != null);
        TestServer.layOut(activity);
        // The card picker opens as a popup, which is read back through the application's shadow.
        TestServer.tap(activity.findViewById(R.id.pay_code_select_card));
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // the user scrolls through the list: each card row shows its card
        ChooseCardAdapter adapter = (ChooseCardAdapter) list.getAdapter();
        List<String> shown = new ArrayList<>();
        // Each position is scrolled into view and the looper idled, so its row is bound before it
        // is read. Header entries carry no card and are skipped.
        for (int i = 0; i < adapter.getData().size(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (!adapter.getData().get(i).isHeader) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                shown.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        List<String> cards = new ArrayList<>();
        // The server's card names, in order, must equal the shown names, so a missing, extra or
        // reordered row fails.
        for (CartCardModel card : ApiUrls.createDefaultApiService().getPayCardList().execute().body().getCards()) {
            cards.add(card.getCardName());
        }
        assertEquals(cards, shown);
    }

    @Test
    public void theIssuedCodeIsDrawnAndRenewed() {
        TestServer.get();
        TestServer.signIn("13800008901");
        Application app = RuntimeEnvironment.getApplication();
        PayCodeActivity.start(app);
        PayCodeActivity activity = Robolectric.buildActivity(PayCodeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the code", () -> qrText(activity) != null);
        String first = qrText(activity);
        TestServer.layOut(activity);
        // All three views must be on screen after layout, not only present.
        assertTrue(TestServer.onScreen(activity.findViewById(R.id.pay_code_qr))
                && TestServer.onScreen(activity.findViewById(R.id.pay_code_bar))
                && TestServer.onScreen(activity.findViewById(R.id.pay_code_card_name)));
        assertEquals(issuedCode(), first);
        ImageView bar = activity.findViewById(R.id.pay_code_bar);
        // The barcode only has to be a bitmap; its content is not decoded.
        assertEquals(BitmapDrawable.class, bar.getDrawable().getClass());
        assertNotEquals("", ((TextView) activity.findViewById(R.id.pay_code_card_name)).getText().toString());

        // The server's interval (60 s) later the screen shows a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Idling runs the delayed renewal; waitUntil then covers the fetch and redraw that follow.
        TestServer.waitUntil("the renewed code", () -> !first.equals(qrText(activity)));
        // The redrawn QR matches what the server issues now.
        assertEquals(issuedCode(), qrText(activity));
    }

    @Test
    public void theCodeIsStillRenewedAfterASeeThroughScreenCoveredIt() {
        TestServer.get();
        TestServer.signIn("13800008903");
        Application app = RuntimeEnvironment.getApplication();
        PayCodeActivity.start(app);
        ActivityController<PayCodeActivity> page = Robolectric.buildActivity(PayCodeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PayCodeActivity activity = page.get();
        TestServer.waitUntil("the code", () -> qrText(activity) != null);
        String first = qrText(activity);

        // A see-through screen (a system dialog) pauses the page without stopping it, then goes.
        page.pause().resume();
        // Idling past the interval after pause and resume checks that renewal still fires once the
        // page has resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Requires both a changed code and the server's current one, so a code left over from
        // before the pause does not pass.
        TestServer.waitUntil("the renewed code", () -> !first.equals(qrText(activity))
                && issuedCode().equals(qrText(activity)));
    }
}
