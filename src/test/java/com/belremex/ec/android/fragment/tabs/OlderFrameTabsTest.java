package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.HomeActivity;
import com.belremex.ec.android.activity.R_StoreListMapsActivityTest;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older tab frames' 首页 (fragment.tabs.HomeFragment), reached over the running program: once
 * its feed arrives, the feed is on the screen under its banner and its row of shortcuts, whose 水果
 * shows its goods, and a pull down reloads it; their 发现
 * (fragment.tabs.DiscoveryFragment), whose sections show once they arrive; HomeActivity's 分类
 * (fragment.tabs.CategoryFragment), whose only cart is its search row's; and HomeActivity's 我的
 * (fragment.tabs.AccountFragment), which shows only rows it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OlderFrameTabsTest {

    @Test
    public void homeTabShowsItsFeedAndAPullReloadsIt() {
        TestServer.get();
        // The older frame, reached over the running program, keeps running; its 首页 tab is touched.
        TabsHomeActivity home = R_StoreListMapsActivityTest.openTheFrameFromTheStoreList();
        TestServer.tap(home.findViewById(R.id.tabs_home));
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
        RecyclerView list = tab.findViewById(R.id.recycle_view);
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestServer.waitUntil("the feed", () -> feed.getData().size() > 0);
        TestServer.layOut(home);
        // the tab's own page shows, with the feed's first row
        assertTrue(TestServer.onScreen(tab.findViewById(R.id.fl_home)));
        View row = list.getLayoutManager().findViewByPosition(feed.getHeaderLayoutCount());
        assertTrue(row != null && TestServer.onScreen(row));

        // the banner's pictures run across the screen; the shortcuts sit side by side, and one
        // touched opens its page
        assertEquals(480, tab.findViewById(R.id.bannerViewPager).getWidth());
        GridView shortcuts = tab.findViewById(R.id.gdView_shortcut);
        TestServer.waitUntil("the shortcuts", () -> shortcuts.getChildCount() > 1);
        TestServer.layOut(home);
        assertEquals(shortcuts.getChildAt(0).getTop(), shortcuts.getChildAt(1).getTop());
        TestServer.tap(shortcuts.getChildAt(0));
        // 水果's list: its goods, of both its sub-categories, on the screen
        assertTrue(CategoryFragment2Test.goodsOnScreen(home).containsAll(List.of("智利车厘子", "蒲江丑柑")));

        List<?> shown = feed.getData();
        // A finger pulls the list down from its top and lets go; the screen draws its frames.
        TestServer.swipeDown(list);
        View root = home.getWindow().getDecorView();
        TestServer.waitUntil("the reloaded feed", () -> {
            TestServer.layOut(home);
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return feed.getData() != shown && feed.getData().size() > 0;
        });
    }

    @Test
    public void discoveryTabShowsItsSections() {
        HomeActivity home = openHomeActivityTab(R.id.tabs_discovery);
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoveryFragment).findFirst().get().getView();
        RecyclerView columns = tab.findViewById(R.id.recycle_view_column);
        TestServer.waitUntil("the columns", () -> columns.getAdapter().getItemCount() > 0);
        TestServer.layOut(home);
        assertEquals("发现", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(TestServer.onScreen(columns.getChildAt(0)));
    }

    @Test
    public void categoryTabShowsOnlyItsSearchRowsCart() {
        HomeActivity home = openHomeActivityTab(R.id.tabs_more);
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).findFirst().get().getView();
        TestServer.waitUntil("the categories", () -> tab.findViewById(R.id.category_container).isShown());
        TestServer.layOut(home);
        assertFalse(TestServer.onScreen(tab.findViewById(R.id.title_bar).findViewById(R.id.right_image_layout)));
        assertTrue(TestServer.onScreen(tab.findViewById(R.id.nav_bar_btn_cart)));
    }

    @Test
    public void accountTabShowsOnlyRowsItAnswers() {
        HomeActivity home = openHomeActivityTab(R.id.tabs_me);
        TestServer.layOut(home);
        assertTrue(TestServer.onScreen(home.findViewById(R.id.callCenterDesc)));
        // 会员申请 and 意见反馈 are the other frame's rows: nothing here answers them
        for (int id : new int[] {R.id.rl_apply_member, R.id.rl_feedback}) {
            View row = home.findViewById(id);
            assertTrue(row == null || !row.isShown());
        }
    }

    /** Starts HomeActivity and touches one of its bottom bar's tabs where it shows. */
    private static HomeActivity openHomeActivityTab(int tab) {
        TestServer.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(tab));
        return home;
    }
}
