package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.DiskCache;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

/**
 * Job U2 (old night-store screens), the night checkout's address page: the address history, a
 * searched place going back to the checkout, and the delivery-range map loading the stores'
 * ranges. The map's MapView draws with native code that doesn't run under Robolectric; the test
 * checks the ranges' request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class R_DeliveryAddressActivityTest {

    @Test
    public void searchedPlaceGoesBackAndTheRangeMapLoads() throws IOException {
        TestServer.get();
        TestServer.signIn("13800001485");
        // The delivery point the night flow has cached (the checkout reads it too).
        PoiItemModel current = new PoiItemModel();
        current.setPoiName("春熙路3号");
        current.setLocation("104.080,30.655");
        DiskCache.getInstance().put("rush_cur_poi", current);
        ApiUrls.createDefaultApiService().addShippingAddress(new Gson().fromJson("{\"name\":\"钱七\","
                + "\"phone\":\"13800001485\",\"cityCode\":\"510100\",\"street\":\"春熙路3号\","
                + "\"address\":\"春熙路3号\",\"longitudeLatitude\":\"104.080,30.655\"}",
                ShippingAddressModel.class)).execute();
        // Opened by the night checkout's address row, which passes 513.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressActivity.class)
                .putExtra("request_code_key", 513);
        R_DeliveryAddressActivity activity = Robolectric.buildActivity(R_DeliveryAddressActivity.class, intent)
                .setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_location_current_address).getVisibility());
        // The saved address a night store delivers to is offered from the history.
        ListView history = activity.findViewById(R.id.lv_history_address);
        TestServer.waitUntil("the address history", () -> history.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history_address).getVisibility());
        assertEquals(1, history.getAdapter().getCount());

        // 配送范围 in the title bar and the address box are touched where they show.
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.fl_right_tv));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(R_DeliveryMapActivity.class.getName(), map.getComponent().getClassName());
        R_DeliveryMapActivity mapPage = Robolectric.buildActivity(R_DeliveryMapActivity.class, map).setup().get();
        Dialog ranges = ShadowDialog.getLatestDialog();
        TestServer.waitUntil("the store ranges", () -> !ranges.isShowing());
        // The delivery point atop the map opens the delivery address page to change it.
        pause();
        TestServer.layOut(mapPage);
        TestServer.tap(mapPage.findViewById(R.id.location_address));
        assertEquals(R_DeliveryAddressActivity.class.getName(),
                shadowOf(mapPage).getNextStartedActivity().getComponent().getClassName());

        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        TestServer.tap(activity.findViewById(R.id.ll_input_need_delivery_address));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(R_DeliveryAddressSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(514, search.getIntExtra("request_code_key", -1));
        PoiItemModel chosen = new PoiItemModel();
        chosen.setPoiName("春熙店");
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("rush_item_data", chosen));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiItemModel back = (PoiItemModel) shadowOf(activity).getResultIntent().getSerializableExtra("rush_item_data");
        assertEquals("春熙店", back.getPoiName());
    }

    @Test
    public void newMembersFirstPickGoesThroughWithoutAsking() throws IOException {
        TestServer.get();
        TestServer.signInNearChunxi("13800001486", "孙八", "春熙路5号");
        // The old rush tab shows the store near the address (春熙店).
        AuthHelper.setMode(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressActivity.class)
                .putExtra("request_code_key", 513);
        R_DeliveryAddressActivity activity = Robolectric.buildActivity(R_DeliveryAddressActivity.class, intent)
                .setup().get();
        ListView history = activity.findViewById(R.id.lv_history_address);
        TestServer.waitUntil("the address history", () -> history.getAdapter() != null);
        TestServer.layOut(activity);
        TestServer.tap(history.getChildAt(0).findViewById(R.id.tv_address));
        // Same store: no question, the address goes back to the checkout.
        TestServer.waitUntil("the pick", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiItemModel back = (PoiItemModel) shadowOf(activity).getResultIntent().getSerializableExtra("rush_item_data");
        assertEquals("春熙路5号", back.getPoiName());
    }

    @Test
    public void deletingTheLastAddressEmptiesTheHistory() {
        TestServer.get();
        TestServer.signInNearChunxi("13800004741", "周九", "春熙路7号");
        R_DeliveryAddressActivity activity = Robolectric.buildActivity(R_DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressActivity.class)
                        .putExtra("request_code_key", 513)).setup().get();
        ListView history = activity.findViewById(R.id.lv_history_address);
        TestServer.waitUntil("the address history", () -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getCount());

        // A long press on the row brings up its 删除, which is then touched.
        TestServer.layOut(activity);
        View row = history.getChildAt(0);
        Rect seen = new Rect();
        row.getGlobalVisibleRect(seen);
        long now = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP,
                seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.layOut(activity);
        TestServer.tap(history.getChildAt(0).findViewById(R.id.tv_delete));

        // The deleted address leaves the page, and so does the emptied history.
        TestServer.waitUntil("the address gone", () -> history.getAdapter().getCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history_address).getVisibility());
    }

    @Test
    public void theCloseCrossClosesThePage() {
        TestServer.get();
        R_DeliveryAddressActivity activity = Robolectric.buildActivity(R_DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressActivity.class)
                        .putExtra("request_code_key", 513)).setup().get();
        TestServer.layOut(activity);
        ImageView close = activity.findViewById(R.id.iv_left);
        // the drawn cross, not a square picture
        assertTrue(close.getDrawable() instanceof VectorDrawable && TestServer.onScreen(close));
        TestServer.tap(close);
        assertTrue(activity.isFinishing());
    }


    /**
     * The user leaves the range map before the stores' ranges arrive: the ranges that come in
     * after are dropped, and no thread goes on to build them for the map that is gone (on a device
     * an exception on any thread ends the app).
     */
    @Test
    public void rangesArrivingAfterTheMapIsLeftAreDropped() {
        TestServer.get();
        PoiItemModel current = new PoiItemModel();
        current.setPoiName("春熙路3号");
        current.setLocation("104.080,30.655");
        DiskCache.getInstance().put("rush_cur_poi", current);
        R_DeliveryAddressActivity activity = Robolectric.buildActivity(R_DeliveryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressActivity.class)
                        .putExtra("request_code_key", 513)).setup().get();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.fl_right_tv));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Collections.emptyList(), TestServer.uncaughtDuring(() -> {
            // The map asks for the ranges as it opens; the page is left before the main thread
            // gets their answer.
            ActivityController<R_DeliveryMapActivity> page = Robolectric.buildActivity(R_DeliveryMapActivity.class, map)
                    .create().start().resume();
            Dialog ranges = ShadowDialog.getLatestDialog();
            page.pause().stop().destroy();
            TestServer.waitUntil("the ranges' answer", () -> !ranges.isShowing());
        }));
    }


    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
