package com.belremex.ec.android.vendor.view.maxwinz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Load-more of the list screens: it fires at the end of the list once per load, only when enabled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class XListViewTest {

    @Test
    public void loadMoreFiresAtTheEndOncePerLoadAndOnlyWhenEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        final List<Integer> loads = new ArrayList<>();
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override public void onRefresh(int id) { }
            @Override public void onLoadMore(int id) { loads.add(id); }
        }, 7);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        ShadowLooper.idleMainLooper();
        TestServer.layOut(activity);

        // The short list shows its end: the list coming to rest there asks for more, once.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList(7), loads);
        TestServer.tap(list.getmFooterView());
        assertEquals(Arrays.asList(7), loads);

        // After stopLoadMore the footer's click asks again.
        list.stopLoadMore();
        TestServer.pauseBetweenTaps();
        TestServer.tap(list.getmFooterView());
        assertEquals(Arrays.asList(7, 7), loads);

        // With load disabled neither the end of the list nor the footer asks.
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.pauseBetweenTaps();
        TestServer.tap(list.getmFooterView());
        assertEquals(2, loads.size());
    }
}
