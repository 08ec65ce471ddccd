/*
 * Covers the column chapter lists. The first test loads the latest tab and opens a chapter, then
 * follows column 4001 through the API and reopens the page. It switches to the followed tab and
 * swipes up so the tabs move into the title bar. The second test hosts ColumnsAttentionFragment
 * alone in a bare FragmentActivity and checks its log-in prompt. It then signs in, follows the
 * column and sends the belremex_login broadcast so the fragment loads. list() finds a tab's
 * RecyclerView by fragment class and rows() casts its adapter.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.column.ColumnChapterListFragment;
import com.belremex.ec.android.column.ColumnChapterLoginListFragment;
import com.belremex.ec.android.fragment.column.ColumnsAttentionFragment;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Latest and followed column chapters; a chapter row opens the chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ColumnListsActivityTest {

    /**
     * Returns the list of the first fragment of the given class that already has a view; fragments
     * whose view is not yet created are skipped, and no match fails the test.
     */
    private static RecyclerView list(ColumnListsActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Unchecked cast, so the chapter models behind the rows can be read.
     */
    private static BaseQuickAdapter<ColumnChapterSimpleModel, ?> rows(RecyclerView list) {
        return (BaseQuickAdapter<ColumnChapterSimpleModel, ?>) list.getAdapter();
    }

    private static ColumnListsActivity open() {
        return Robolectric.buildActivity(ColumnListsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColumnListsActivity.class)).setup().get();
    }

    @Test
    public void latestChaptersAndThoseOfFollowedColumns() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008401");
        ColumnListsActivity activity = open();
        RecyclerView latest = list(activity, ColumnChapterListFragment.class);
        // Waits only for at least one chapter, then checks the first one's title.
        TestServer.waitUntil("the latest chapters", () -> rows(latest).getData().size() > 0);
        assertEquals("怎样挑车厘子", rows(latest).getData().get(0).getTitle());

        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        // The first chapter row sits after the header rows, so its adapter position is the header
        // count.
        TestServer.tap(latest.getLayoutManager().findViewByPosition(rows(latest).getHeaderLayoutCount()));
        assertEquals(ColumnDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Following the column puts its chapters on the followed tab.
        ApiUrls.createDefaultApiService().followColumn(4001).execute();
        ColumnListsActivity again = open();
        // The page's own tabs show under the title bar; touching the second opens the followed tab.
        TestServer.layOut(again);
        SlidingTabLayout tabs = again.findViewById(R.id.tab_layout);
        assertTrue(TestServer.onScreen(tabs));
        // Title view 1 is the second tab.
        TestServer.tap(tabs.getTitleView(1));
        // The pager's current item 1 confirms the followed tab was selected by the tap.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp_content_holder)).getCurrentItem());
        RecyclerView followed = list(again, ColumnChapterLoginListFragment.class);
        // The followed column's four chapters.
        TestServer.waitUntil("the followed chapters", () -> rows(followed).getData().size() == 4);
        assertEquals("怎样挑车厘子", rows(followed).getData().get(0).getTitle());

        // Drawn up, the heading and the page's tabs leave and the title bar shows its tabs.
        TestServer.layOut(again);
        // The title bar's own tab strip, hidden before the swipe.
        View barTabs = ((TitleBar) again.findViewById(R.id.title_bar)).tabLayout;
        assertFalse(barTabs.isShown());
        // The swipe starts on the page's tab strip.
        TestServer.swipeUp(again.findViewById(R.id.tab_layout));
        assertTrue(TestServer.onScreen(barTabs));
    }

    /**
     * The older followed tab (fragment.column.ColumnsAttentionFragment), shown signed out, asks for
     * a log-in; once the user has signed in, the followed chapters take the place of that prompt.
     */
    @Test
    public void olderFollowedTabDropsItsLogInPromptOnceTheChaptersLoad() throws Exception {
        TestServer.get();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColumnsAttentionFragment tab = new ColumnsAttentionFragment();
        // shown as its pager shows it
        tab.setUserVisibleHint(true);
        // commitNow adds the fragment at once, so getView() returns its view on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View prompt = tab.getView().findViewById(R.id.view_error);
        TestServer.layOut(host);
        // Signed out at this point, so the error view holds the log-in prompt.
        assertTrue(TestServer.onScreen(prompt));
        assertEquals("去登录", ((TextView) prompt.findViewById(R.id.btn_reload)).getText().toString());

        TestServer.signIn("13800008402");
        ApiUrls.createDefaultApiService().followColumn(4001).execute();
        // Sent after signing in and following, so the fragment reloads with both in place.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("belremex_login"));
        RecyclerView chapters = tab.getView().findViewById(R.id.recycle_view);
        TestServer.waitUntil("the followed chapters", () -> rows(chapters).getData().size() == 4);
        TestServer.layOut(host);
        // Once the chapters loaded, the prompt is off the screen and the first chapter row is on
        // it.
        assertFalse(TestServer.onScreen(prompt));
        assertTrue(TestServer.onScreen(chapters.getChildAt(0)));
    }
}
