package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.fragment.storelistmaps.StoreMapFragment;
import com.belremex.ec.android.model.account.GuideModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.DiskCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The delivery-range map loads the stores' areas from the server and marks the chosen
 * delivery point. AMap's MapView draws with native code that doesn't run under Robolectric, so
 * the test checks the page's own code around it: the loaded overlays (the "my location" button
 * appears once they are on the map), a marker per store, and a store marker's info window, whose
 * guide button opens the route page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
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

        // The map draws nothing here (README): the markers the screen added are read from the
        // map's overlay list (AMap.a.b.f in 3dmap 6.9.4), and a tap on a store's marker is handed
        // to the listener the screen set, its window built by the screen's adapter, as the map does.
        Object map = field(field(activity, "aMap"), "a");
        List<Marker> markers = new ArrayList<>();
        for (Object m : (List<?>) field(field(map, "b"), "f")) {
            markers.add(new Marker((IMarker) m));
        }
        // a marker per store, and the delivery point's
        assertEquals(ApiUrls.createSecondaryApiService().getStoreMapList().execute().body().size() + 1, markers.size());
        Marker store = markers.get(0);
        ((AMap.OnMarkerClickListener) field(map, "u")).onMarkerClick(store);
        assertTrue(store.isInfoWindowShown());
        View window = ((AMap.InfoWindowAdapter) field(field(map, "K"), "a")).getInfoWindow(store);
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

    /**
     * The older range map (fragment.storelistmaps.StoreMapFragment) is taken off its page before
     * the stores' ranges arrive: the ranges that come in after are dropped, and no thread goes on
     * to build them for the map that is gone (on a device an exception on any thread ends the app).
     */
    @Test
    public void olderRangeMapTakenOffBeforeTheRangesArriveDropsThem() {
        TestServer.get();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreMapFragment map = new StoreMapFragment();
        Bundle args = new Bundle();
        args.putInt("intent_data_key", 0);
        map.setArguments(args);
        assertEquals(Collections.emptyList(), TestServer.uncaughtDuring(() -> {
            // The map asks for the ranges as it opens; it is removed before the main thread gets
            // their answer.
            page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
            Dialog ranges = ShadowDialog.getLatestDialog();
            page.getSupportFragmentManager().beginTransaction().remove(map).commitNow();
            TestServer.waitUntil("the ranges' answer", () -> !ranges.isShowing());
        }));
    }

    /**
     * The older store map (fragment.storelistmaps.StoreMapFragment) given stores none of which
     * has coordinates opens without a store marker, its camera left where it is.
     */
    @Test
    public void olderStoreMapOpensForStoresWithoutCoordinates() {
        TestServer.get();
        ArrayList<StoreModel> stores = new ArrayList<>();
        stores.add(new Gson().fromJson("{\"id\":9,\"name\":\"春熙店\",\"address\":\"春熙路1号\"}", StoreModel.class));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreMapFragment map = StoreMapFragment.newInstance(stores);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        TestServer.layOut(page);
        assertTrue(TestServer.onScreen(map.getView()));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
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
