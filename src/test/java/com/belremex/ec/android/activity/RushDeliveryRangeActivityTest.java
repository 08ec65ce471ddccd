package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.account.GuideModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Job 48: the delivery-range map loads the stores' areas from the server and marks the chosen
 * delivery point. AMap's MapView draws with native code that doesn't run under Robolectric, so
 * the test checks the page's own code around it: the loaded overlays (the "my location" button
 * appears once they are on the map) and a store marker's info window, whose guide button opens
 * the route page.
 */
@RunWith(RobolectricTestRunner.class)
public class RushDeliveryRangeActivityTest {

    @Test
    public void storeMapMarksThePointAndGuidesToAStore() throws Exception {
        TestServer.get();
        // The delivery point the rush index load leaves in the cache.
        PoiItemModel poi = new PoiItemModel();
        poi.setPoiName("春熙路3号");
        poi.setLocation("104.080,30.655");
        DiskCache.openDefault().putObject("rush_cur_poi", poi);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RushDeliveryRangeActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        RushDeliveryRangeActivity activity = Robolectric.buildActivity(RushDeliveryRangeActivity.class, intent)
                .setup().get();
        TestServer.waitUntil("the store areas on the map",
                () -> activity.findViewById(R.id.layout_map_location).getVisibility() == View.VISIBLE);

        // A store marker's window, as a tap on it would show it.
        AMap map = (AMap) field(activity, "aMap");
        Marker store = map.addMarker(new MarkerOptions().position(new LatLng(30.657, 104.081)).title("春熙店")
                .snippet("成都市锦江区春熙路1号").icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_marine_orange)));
        Method build = RushDeliveryRangeActivity.class.getDeclaredMethod("buildInfoWindow", Marker.class);
        build.setAccessible(true);
        View window = (View) build.invoke(activity, store);
        assertEquals("春熙店", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        window.findViewById(R.id.guide).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapGuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideModel model = (GuideModel) guide.getSerializableExtra("serializable_data_key");
        assertEquals("104.081,30.657", model.getdLocation());
        assertEquals("成都市锦江区春熙路1号", model.getdAddress());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The AMap SDKs call AMap's servers; here every host but the stand-in server is refused. */

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
