package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.Marker;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route page marks the destination and asks AMap's route search for a drive from the
 * start point, as a pick-up store does with the chosen address. MapView's native drawing doesn't
 * run under Robolectric and AMap's route server can't be reached here (the test refuses every
 * outside host), so the test checks the destination marker and that the route request went out.
 */
@RunWith(RobolectricTestRunner.class)
public class MapGuideActivityTest {

    @Test
    public void routeToAStoreMarksItAndRequestsADriveRoute() throws Exception {
        TestServer.get();
        List<String> outside = Collections.synchronizedList(new ArrayList<>());
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(localOnly(outside));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            MapGuideActivity.startGuideWithRoute(host, "春熙店", "成都市锦江区春熙路1号", "104.081,30.657",
                    "春熙路3号", "104.080,30.655");
            Intent intent = shadowOf(host).getNextStartedActivity();
            MapGuideActivity activity = Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();

            assertEquals("春熙店", ((TitleBar) activity.findViewById(R.id.titlebar)).titleText.getText().toString());
            Field f = MapGuideActivity.class.getDeclaredField("destMarker");
            f.setAccessible(true);
            Marker dest = (Marker) f.get(activity);
            assertEquals("成都市锦江区春熙路1号", dest.getSnippet());
            assertEquals(30.657, dest.getPosition().latitude, 1e-9);
            assertEquals(104.081, dest.getPosition().longitude, 1e-9);
            TestServer.waitUntil("the drive route request", () -> {
                synchronized (outside) {
                    return outside.stream().anyMatch(u -> u.contains("/direction/driving"));
                }
            });
        } finally {
            ProxySelector.setDefault(old);
        }
    }

    /** Refuses every host but the stand-in server, noting what was asked for. */
    private static ProxySelector localOnly(List<String> outside) {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                outside.add(uri.toString());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }
}
