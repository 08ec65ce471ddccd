package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.fragment.rush.RushStoreMapFragment;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.fragment.tabs.RushFragmentTest;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Job U2 (old night-store screens), browsing: the store list for the cached delivery point, a
 * store that takes no rush orders opens its detail page, a rush store out of range opens its
 * dishes page, which loads the store's index and categories and shows the first category's goods;
 * there a finger reaches the goods (trucks, picture) and the category strip, and 商家 shows the
 * store's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class R_StoreListMapsActivityTest {

    @Test
    public void storeListOpensTheDetailAndTheDishesOfAStore() {
        TestServer.get();
        TestServer.signIn("13800001591");
        PoiItemModel poi = new PoiItemModel();
        poi.setPoiName("春熙路3号");
        poi.setLocation("104.080,30.655");
        DiskCache.openDefault().putObject("rush_cur_poi", poi);

        R_StoreListMapsActivity activity = Robolectric.buildActivity(R_StoreListMapsActivity.class).setup().get();
        assertEquals("春熙路3号", ((TextView) activity.findViewById(R.id.tv_location_address)).getText().toString());
        TestServer.waitUntil("the store list", () -> storeList(activity) != null
                && storeList(activity).getAdapter().getItemCount() == 4);
        RecyclerView list = storeList(activity);
        TestServer.layOut(activity);
        // Row 0 is the header; the stores come nearest first.
        assertEquals("春熙店", ((TextView) list.getChildAt(1).findViewById(R.id.tv_stroe_name)).getText().toString());

        // A store row opens the store wherever it is touched.
        View rushStoreOutOfRange = list.getChildAt(2);
        TestServer.tap(list.getChildAt(3));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(R_StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        R_StoreDetailActivity detailPage = Robolectric.buildActivity(R_StoreDetailActivity.class, detail).setup().get();
        assertEquals("解放碑店", ((TextView) detailPage.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("电话: 023-80000003", ((TextView) detailPage.findViewById(R.id.tv_store_phone)).getText().toString());

        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        TestServer.tap(rushStoreOutOfRange);
        Intent dishes = shadowOf(activity).getNextStartedActivity();
        assertEquals(R_StoreDishesBrowsActivity.class.getName(), dishes.getComponent().getClassName());
        R_StoreDishesBrowsActivity dishesPage = Robolectric.buildActivity(R_StoreDishesBrowsActivity.class, dishes)
                .setup().get();
        TestServer.waitUntil("the store's index", () -> "高新店".contentEquals(
                ((TextView) dishesPage.findViewById(R.id.tv_store_name)).getText()));
        // The first category's goods show under the category strip.
        TestServer.waitUntil("the store's goods", () -> {
            TestServer.layOut(dishesPage);
            RecyclerView goods = dishesPage.findViewById(R.id.recycle_view);
            return goods != null && goods.getChildCount() > 0;
        });
        RecyclerView goods = dishesPage.findViewById(R.id.recycle_view);
        assertTrue(TestServer.onScreen(goods.getChildAt(0)));

        // A finger on two goods' trucks puts them in the store's night cart (closing the
        // suggestions the first add brings up).
        TestServer.tap(goods.getChildAt(0).findViewById(R.id.linear_layout));
        TestServer.waitUntil("the suggestions", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cart_recommended_dialog_exit));
        TestServer.tap(goods.getChildAt(1).findViewById(R.id.linear_layout));
        TestServer.waitUntil("two goods in the night cart", () -> TestServer.cartCount(2) == 2);
        // A good's picture opens its item page.
        pause();
        TestServer.layOut(dishesPage);
        TestServer.tap(goods.getChildAt(0).findViewById(R.id.iv_image));
        Intent item = shadowOf(dishesPage).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        // 蔬菜 in the category strip shows that category's goods.
        ViewGroup strip = (ViewGroup) ((ViewGroup) dishesPage.findViewById(R.id.stv_shop_cate_tabs)).getChildAt(0);
        assertEquals("蔬菜", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        TestServer.tap(strip.getChildAt(1));
        ViewPager pager = dishesPage.findViewById(R.id.viewpager_rush_items);
        TestServer.waitUntilAtRest(pager.getChildAt(0));
        assertEquals(1, pager.getCurrentItem());
        TestServer.waitUntil("蔬菜's goods", () -> {
            TestServer.layOut(dishesPage);
            return shownGood(pager) != null;
        });
        assertTrue(shownGood(pager), shownGood(pager).matches("有机菠菜|有机生菜|紫薯|胡萝卜|有机蔬菜周配"));

        // 商家 shows the store's rows in place of the goods.
        TestServer.tap(dishesPage.findViewById(R.id.tv_store));
        TestServer.layOut(dishesPage);
        assertTrue(TestServer.onScreen(dishesPage.findViewById(R.id.tv_store_address))
                && TestServer.onScreen(dishesPage.findViewById(R.id.tv_store_phone)));
        assertEquals("电话: 028-80000002", ((TextView) dishesPage.findViewById(R.id.tv_store_phone)).getText().toString());
        assertFalse(pager.isShown());
    }

    /**
     * Turning the device recreates the screen: the store list it brings back is the one list in
     * its place, not a second list laid over it when the stores have loaded again.
     */
    @Test
    public void storeListShowsOnceAfterTheScreenIsTurned() {
        TestServer.get();
        PoiItemModel poi = new PoiItemModel();
        poi.setPoiName("春熙路3号");
        poi.setLocation("104.080,30.655");
        DiskCache.openDefault().putObject("rush_cur_poi", poi);
        ActivityController<R_StoreListMapsActivity> screen = Robolectric.buildActivity(R_StoreListMapsActivity.class).setup();
        TestServer.waitUntil("the store list", () -> storeList(screen.get()) != null
                && storeList(screen.get()).getAdapter().getItemCount() == 4);

        screen.recreate();
        R_StoreListMapsActivity turned = screen.get();
        TestServer.waitUntil("the stores loaded again", () -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        TestServer.layOut(turned);
        ViewGroup place = turned.findViewById(R.id.fragment_container);
        int shown = 0;
        for (int i = 0; i < place.getChildCount(); i++) {
            shown += place.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);
        assertEquals(4, storeList(turned).getAdapter().getItemCount());
        assertTrue(TestServer.onScreen(storeList(turned).getChildAt(1)));
    }

    /**
     * An in-range rush store brings the running tab frame forward on its rush page, which fills
     * the screen above the tab bar and shows the store's goods.
     */
    @Test
    public void inRangeStoreOpensTheRushPageFullScreen() {
        TestServer.get();
        // A member whose address 春熙店 delivers to.
        TestServer.signInNearChunxi("13800001488", "周九", "春熙路7号");
        TabsHomeActivity home = openTheFrameFromTheStoreList();

        TestServer.layOut(home);
        assertFalse(home.findViewById(R.id.tabs_rush).isEnabled());
        View rushPage = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RushFragment).findFirst().get().getView();
        Rect page = new Rect();
        assertTrue(rushPage.isShown() && rushPage.getGlobalVisibleRect(page));
        Rect bar = new Rect();
        home.findViewById(R.id.tabs_rush).getGlobalVisibleRect(bar);
        assertTrue(page.toString(), page.top < 60 && page.bottom == bar.top - 1 && bar.bottom == 800);
        assertTrue(TestServer.onScreen(home.findViewById(R.id.tv_location_address)));
        ViewPager pages = home.findViewById(R.id.viewpager_fragment);
        TestServer.waitUntil("the store's goods", () -> RushFragmentTest.goodsShown(home, pages));
    }

    /**
     * The store map (fragment.rush.RushStoreMapFragment) given stores none of which has
     * coordinates opens without a store marker, its camera left where it is.
     */
    @Test
    public void storeMapOpensForStoresWithoutCoordinates() {
        TestServer.get();
        ArrayList<StoreModel> stores = new ArrayList<>();
        stores.add(new Gson().fromJson("{\"id\":9,\"name\":\"春熙店\",\"address\":\"春熙路1号\"}", StoreModel.class));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RushStoreMapFragment map = RushStoreMapFragment.newInstance(stores);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        TestServer.layOut(page);
        assertTrue(TestServer.onScreen(map.getView()));
    }

    /**
     * The frame as a user reaches it: the night-store list for a cached point, with the program
     * started from the splash running below, brings the running frame forward on its rush tab when the
     * in-range 春熙店 is touched.
     */
    public static TabsHomeActivity openTheFrameFromTheStoreList() {
        TestServer.startFromTheSplash();
        // The card tip was seen on an earlier visit.
        DiskStorageUtil.setParam("rush_first_card_tip_flags", true);
        ActivityController<TabsHomeActivity> frame = Robolectric.buildActivity(TabsHomeActivity.class).setup();
        // The frame's rush tab caches the place its index answered; the point is picked after.
        TestServer.waitUntil("the frame's rush index", () -> DiskCache.openDefault().getObject("rush_cur_poi") != null);
        PoiItemModel poi = new PoiItemModel();
        poi.setPoiName("春熙路3号");
        poi.setLocation("104.080,30.655");
        DiskCache.openDefault().putObject("rush_cur_poi", poi);

        R_StoreListMapsActivity activity = Robolectric.buildActivity(R_StoreListMapsActivity.class).setup().get();
        TestServer.waitUntil("the store list", () -> storeList(activity) != null
                && storeList(activity).getAdapter().getItemCount() == 4);
        TestServer.layOut(activity);
        pause();
        // 春熙店, the nearest, delivers to the point.
        TestServer.tap(storeList(activity).getChildAt(1));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabsHomeActivity.class.getName(), start.getComponent().getClassName());
        TabsHomeActivity home = startOnTheRunningFrame(frame, start);
        TestServer.layOut(home);
        return home;
    }

    /**
     * What Android does with a start of the frame that clears the screens above it: the running
     * frame gets the intent when its manifest entry (or the start) says single top or single task;
     * with the standard mode the running frame is finished and a new one made from the intent.
     */
    private static TabsHomeActivity startOnTheRunningFrame(ActivityController<TabsHomeActivity> frame, Intent start) {
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        try {
            int mode = frame.get().getPackageManager().getActivityInfo(start.getComponent(), 0).launchMode;
            if (mode != ActivityInfo.LAUNCH_MULTIPLE || (start.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                return frame.newIntent(start).get();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        frame.pause().stop().destroy();
        return Robolectric.buildActivity(TabsHomeActivity.class, start).setup().get();
    }

    /** The name of a good on the pager's page on the screen, or null while it shows none. */
    private static String shownGood(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycle_view);
            if (list != null && list.getChildCount() > 0 && TestServer.onScreen(list.getChildAt(0))) {
                return ((TextView) list.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString();
            }
        }
        return null;
    }

    private static RecyclerView storeList(R_StoreListMapsActivity activity) {
        return activity.findViewById(R.id.recycle_view);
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
