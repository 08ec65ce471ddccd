package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.HomeActivity;
import com.belremex.ec.android.helper.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job U2 (old night-store screens), the older frame's rush tab, opened from its bottom bar: with
 * no place chosen yet, it loads the store of the member's address and that store's categories,
 * and after a reload (leaving the tab and touching 闪送 again) the pages show their goods. Its card
 * tip shows the first time the tab is made only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RushFragmentTest {

    @Test
    public void loadsTheStoreAndCategoriesOfTheMembersAddress() {
        TestServer.get();
        TestServer.signInNearChunxi("13800001487", "周九", "春熙路7号");
        // The older frame opens on its home tab; 闪送 in its bottom bar opens the rush tab, which
        // shows its card tip first; closed, the tip gives way to the tab.
        HomeActivity home = openRushTab();
        TestServer.waitUntil("the card tip", () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(App.getInstance()).getLatestPopupWindow();
        TestServer.tap(tip.getContentView().findViewById(R.id.ivCancel));
        // 春熙店 is the store, and its categories are the pages.
        ViewPager pages = rushTabShows(home, "春熙路7号", 1);
        assertTrue(pages.getAdapter().getCount() > 1);
        // A tab a category, named as its page; touching the second one turns to its page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.stv_cate)).getChildAt(0);
        assertEquals(pages.getAdapter().getCount(), tabs.getChildCount());
        assertEquals(pages.getAdapter().getPageTitle(1).toString(),
                ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The user looks a moment while the screen draws: the strip's scroll to its current tab
        // runs on drawn frames and is over before the touch.
        long calm = System.currentTimeMillis() + 1000;
        TestServer.waitUntil("the strip at rest", () -> {
            TestServer.layOut(home);
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return System.currentTimeMillis() > calm;
        });
        TestServer.tap(tabs.getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        TestServer.waitUntil("the second page's goods", () -> goodsShown(home, pages));

        // Leaving the tab and touching 闪送 again reloads it; the pages of the reload show goods.
        PagerAdapter before = pages.getAdapter();
        TestServer.tap(home.findViewById(R.id.tabs_home));
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.tabs_rush));
        TestServer.waitUntil("the reloaded pages", () -> pages.getAdapter() != before);
        TestServer.waitUntil("the goods after the reload", () -> goodsShown(home, pages));

        // A rush tab made again shows no tip: its store comes at once.
        rushTabShows(openRushTab(), "春熙路7号", 1);
        assertSame(tip, shadowOf(App.getInstance()).getLatestPopupWindow());
    }

    private static HomeActivity openRushTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.tabs_rush));
        return home;
    }

    /**
     * Waits for the rush tab's index, checks its place is the given text on screen and its store is
     * the cart's; returns the tab's pages.
     */
    public static ViewPager rushTabShows(HomeActivity home, String place, int store) {
        ViewPager pages = home.findViewById(R.id.viewpager_fragment);
        TestServer.waitUntil("the rush index", () -> pages.getAdapter() != null);
        TestServer.layOut(home);
        TextView shown = home.findViewById(R.id.tv_location_address);
        assertEquals(place, shown.getText().toString());
        assertTrue(TestServer.onScreen(shown));
        assertEquals(store, AuthHelper.getMode());
        return pages;
    }

    /** The pager's page on the screen shows goods. */
    public static boolean goodsShown(Activity frame, ViewPager pages) {
        return firstRowShown(frame, pages) != null;
    }

    /** The first goods row of the pager's page on the screen, or null while none shows. */
    public static View firstRowShown(Activity frame, ViewPager pages) {
        TestServer.layOut(frame);
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView goods = pages.getChildAt(i).findViewById(R.id.recycle_view);
            if (TestServer.onScreen(pages.getChildAt(i)) && goods != null && goods.getChildCount() > 0
                    && TestServer.onScreen(goods.getChildAt(0))) {
                return goods.getChildAt(0);
            }
        }
        return null;
    }
}
