package com.belremex.ec.android.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.AccAddressAddUpdateActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.vendor.view.tablayout.CommonTabLayout;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rush tab shows once the home data supports rush orders; opening it loads the rush
 * index (delivery point, opening hint, banner, one tab per shop category) and the first
 * category's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RushIndexFragmentTest {

    @Test
    public void rushTabShowsTheIndexAndTheFirstCategorysItems() {
        TestServer.get();
        TestServer.signIn("13800001461");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = activity.findViewById(R.id.top_menu_layout);
        TestServer.waitUntil("the home data to show the rush tab",
                () -> tabs.getTabView(2).getVisibility() == View.VISIBLE);
        assertEquals("1小时达", tabs.getTitleView(2).getText().toString());

        TestServer.layOut(activity);
        TestServer.tap(tabs.getTabView(2));
        TestServer.waitUntil("the rush index", () -> rushPage(activity) != null
                && rushPage(activity).findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        View page = rushPage(activity);
        // No address is chosen yet (the index answers with address id 0).
        assertEquals(activity.getString(R.string.rush_set_address),
                ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("营业中", ((TextView) page.findViewById(R.id.tv_hint)).getText().toString());
        // Laid out on the screen, the address line and the hint sit above the items.
        TestServer.layOut(activity);
        int[] hint = new int[2];
        int[] items = new int[2];
        page.findViewById(R.id.tv_hint).getLocationOnScreen(hint);
        page.findViewById(R.id.view_pager).getLocationOnScreen(items);
        assertTrue(TestServer.onScreen(page.findViewById(R.id.tv_address)) && hint[1] < items[1]);
        // With the header open, 定位 (shown only once it collapses) is not there.
        assertFalse(page.findViewById(R.id.tv_address_location).isShown());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner).getVisibility());
        SlidingTabLayout categoryTabs = page.findViewById(R.id.tab_layout);
        assertEquals("肉蛋", categoryTabs.getTitleView(2).getText().toString());
        assertEquals("水果", categoryTabs.getTitleView(0).getText().toString());

        ViewPager pager = page.findViewById(R.id.view_pager);
        TestServer.waitUntil("the first category's items", () -> itemCount(pager) > 0);

        // The category strip is the page's own, under the banner; the title bar keeps its title.
        TestServer.layOut(activity);
        int[] banner = new int[2];
        int[] strip = new int[2];
        page.findViewById(R.id.banner).getLocationOnScreen(banner);
        categoryTabs.getLocationOnScreen(strip);
        assertTrue(TestServer.onScreen(categoryTabs));
        assertTrue(strip[1] >= banner[1] + page.findViewById(R.id.banner).getHeight());
        // The banner's picture fills the banner.
        View bannerView = page.findViewById(R.id.banner);
        View picture = bannerView.findViewById(R.id.iv_pic);
        assertTrue(picture.getWidth() == bannerView.getWidth() && picture.getHeight() == bannerView.getHeight());
        assertFalse(page.findViewById(R.id.title_bar).findViewById(R.id.tab_layout).isShown());
        // Touching a category there shows its page.
        TestServer.tap(categoryTabs.getTitleView(2));
        assertEquals(2, pager.getCurrentItem());

        // A signed-in user without any address is sent to add one.
        TestServer.layOut(activity);
        TestServer.tap(page.findViewById(R.id.tv_address));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccAddressAddUpdateActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View rushPage(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RushIndexFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static int itemCount(ViewPager pager) {
        RecyclerView list = pager.findViewById(R.id.rv_item_list);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
