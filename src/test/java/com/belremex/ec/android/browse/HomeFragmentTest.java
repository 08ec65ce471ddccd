package com.belremex.ec.android.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.PromotionActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.home.AppIndexModel;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home tab shows the index list (paged by offset), banners, shortcuts and city; it
 * caches the weather and the first page, and the next start draws the cached page before the
 * network answers; the drop-down menu opens help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HomeFragmentTest {

    @Test
    public void showsTheFeedPagesOnAndDrawsTheCacheFirst() throws IOException {
        TestServer.get();
        // the splash caches the city config before the tab frame starts
        DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL",
                ApiUrls.createApiService(3).getSystemConfigCity("0").execute().body());
        // the splash has been in the foreground before (else the tab frame's first resume also
        // broadcasts a return to the foreground, and the home tab loads its first page twice)
        App.getInstance().setActive(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        BaseQuickAdapter<AppIndexModel, ?> adapter = (BaseQuickAdapter<AppIndexModel, ?>) list.getAdapter();
        TestServer.waitUntil("the first page and the shortcuts", () -> adapter.getData().size() == 10
                && activity.findViewById(R.id.tv_home_shortcut_desc_5) != null
                && "优惠".contentEquals(((TextView) activity.findViewById(R.id.tv_home_shortcut_desc_5)).getText()));
        assertEquals("本周热卖", adapter.getData().get(0).getTitle());
        // the banner shows the server's picture in place of its placeholder
        TestServer.waitUntil("a banner picture", () -> activity.findViewById(R.id.image) instanceof ImageView
                && ((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // the current page's dot (the first) differs from the others
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.convenient_banner)).getChildAt(1);
        assertNotEquals(dotColor(dots.getChildAt(0)), dotColor(dots.getChildAt(1)));
        // the collapsed bar's cart view stays hidden while the page is unscrolled
        assertFalse(activity.findViewById(R.id.tv_cart_msg_view).isShown());
        assertEquals("水果", ((TextView) activity.findViewById(R.id.tv_home_shortcut_desc_1)).getText().toString());
        assertEquals("新鲜每一天", ((TextView) activity.findViewById(R.id.tv_slogan_desc)).getText().toString());
        assertEquals("成都", ((TitleBar) activity.findViewById(R.id.layout_title_bar)).leftText.getText().toString());
        TestServer.waitUntil("the weather cached",
                () -> DiskCache.getInstance().getObject("home_weather_data_key") instanceof WeatherModel);
        assertEquals("成都", ((WeatherModel) DiskCache.getInstance().getObject("home_weather_data_key")).getCity());

        // no row of the first page shows a missing count or date as "null"
        for (int i = 0; i < 10; i++) {
            list.scrollToPosition(adapter.getHeaderLayoutCount() + i);
            TestServer.layOut(activity);
            assertNoNullShown(list);
            assertRowsShowWhatIsFilled(list);
        }

        // the hot list's and the event's white titles sit on their pictures (a dark placeholder)
        for (String title : new String[] {"本周热卖", "周末烘焙课"}) {
            int at = adapter.getHeaderLayoutCount();
            while (!title.equals(adapter.getData().get(at - adapter.getHeaderLayoutCount()).getTitle())) {
                at++;
            }
            list.scrollToPosition(at);
            TestServer.layOut(activity);
            View row = list.findViewHolderForAdapterPosition(at).itemView;
            TextView main = row.findViewById(R.id.text_main);
            View picture = row.findViewById(R.id.img);
            assertTrue(title, bounds(picture).contains(bounds(main)) && main.getWidth() > 0);
            assertNotEquals(main.getCurrentTextColor(), ((ColorDrawable) picture.getBackground()).getColor());
        }

        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 11);
        assertEquals("家常菜谱", adapter.getData().get(10).getTitle());

        // the fifth shortcut (its name, in the row under the banner) opens the promotions
        list.scrollToPosition(0);
        TestServer.waitUntil("the header back", () -> activity.findViewById(R.id.fl_home_shortcut_click_5) != null);
        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.tv_home_shortcut_desc_5));
        Intent promotions = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotions.getComponent().getClassName());

        // drop-down menu → help page
        TitleBar titleBar = activity.findViewById(R.id.layout_title_bar);
        TestServer.layOut(activity);
        TestServer.tap(titleBar.rightSecondaryImg);
        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        TestServer.tap(popup.getContentView().findViewById(R.id.menu_help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());

        // a new start draws the cached first page before the network answers
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = again.findViewById(R.id.rv_list);
        assertEquals(10, ((BaseQuickAdapter<?, ?>) cached.getAdapter()).getData().size());
    }

    /**
     * From the splash, the header under the title bar holds the full-width search box and the
     * slogan above the list; touching the box opens the search page.
     */
    @Test
    public void headerHoldsTheSearchBoxAndTheSlogan() {
        TestServer.get();
        MainActivity activity = TestServer.startFromTheSplash();
        TextView slogan = activity.findViewById(R.id.tv_slogan_desc);
        TestServer.waitUntil("the slogan", () -> "新鲜每一天".contentEquals(slogan.getText()));
        TestServer.layOut(activity);

        View box = activity.findViewById(R.id.et_home_search);
        Rect header = bounds(activity.findViewById(R.id.app_bar_layout));
        assertTrue(box.getWidth() > 440 && box.getHeight() == 36);
        assertTrue(bounds(box).top >= bounds(activity.findViewById(R.id.layout_title_bar)).bottom);
        assertTrue(header.contains(bounds(box)) && header.contains(bounds(slogan)));
        assertTrue(bounds(slogan).bottom <= bounds(activity.findViewById(R.id.rv_list)).top);

        TestServer.pauseBetweenTaps();
        TestServer.tap(box);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    private static void assertNoNullShown(View view) {
        if (view instanceof TextView && view.isShown()) {
            assertFalse("shows " + ((TextView) view).getText(), ((TextView) view).getText().toString().contains("null"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertNoNullShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Simple and stats rows show no box or line that nothing fills; the read row's counts carry their icons. */
    private static void assertRowsShowWhatIsFilled(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int type = list.getChildViewHolder(row).getItemViewType();
            if (type == 2 || type == 3 || type == 5 || type == 7) {
                assertFalse(row.findViewById(R.id.select_avatar).isShown() || row.findViewById(R.id.text_desc).isShown());
            } else if (type == 4) {
                assertNotNull(((TextView) row.findViewById(R.id.text_like)).getCompoundDrawablesRelative()[0]);
                assertNotNull(((TextView) row.findViewById(R.id.text_fav)).getCompoundDrawablesRelative()[0]);
                // the divider closes the row, below the author, whose round picture has no grey square
                assertTrue(row.findViewById(R.id.bottom_line).getTop() >= row.findViewById(R.id.select_name).getBottom());
                assertNull(row.findViewById(R.id.select_avatar).getBackground());
            }
        }
    }

    private static int dotColor(View dot) {
        return ((GradientDrawable) ((ImageView) dot).getDrawable()).getColor().getDefaultColor();
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
