/*
 * Opens MainActivity on tab index 3 through the "default_tab_index" extra and takes the view of
 * the attached DiscoveryFragment. It then waits until the chapter, recipe and event lists all hold
 * data, and checks that their section containers are visible. After a layout pass, it checks the
 * first chapter row and the column "all" link are on screen and that the title appears on swipe.
 * Each "all" control is then tapped in turn, and the class of the activity that tap started is
 * compared. The two helpers find a list's adapter and perform a tap that reports the started
 * activity.
 */
package com.belremex.ec.android.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.ClubListsActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.RecipeListsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The discovery tab shows chapters, recipes and events and opens their full lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DiscoveryFragmentTest {

    @Test
    public void showsTheSectionsAndOpensTheirLists() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("default_tab_index", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // If no DiscoveryFragment is attached, tab stays null and the first findViewById inside
        // adapter throws NullPointerException; if several match, the last one in the manager's
        // list wins.
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                tab = f.getView();
            }
        }
        View discovery = tab;
        BaseQuickAdapter<?, ?> chapters = adapter(discovery, R.id.chapter_rv);
        BaseQuickAdapter<?, ?> recipes = adapter(discovery, R.id.recipe_rv);
        BaseQuickAdapter<?, ?> events = adapter(discovery, R.id.event_rv);
        // The condition needs each of the three adapters to hold at least one item, so the
        // visibility asserts below run only after every section has data.
        TestServer.waitUntil("the sections", () -> recipes.getData().size() > 0 && events.getData().size() > 0
                && chapters.getData().size() > 0);
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.recipe_ll).getVisibility());
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.event_ll).getVisibility());
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.chapter_ll).getVisibility());
        // Laid out on the screen, the first section's rows show and its "all" link can be tapped.
        TestServer.layOut(main);
        RecyclerView chapterRows = discovery.findViewById(R.id.chapter_rv);
        assertTrue(chapterRows.getChildCount() > 0 && TestServer.onScreen(chapterRows.getChildAt(0))
                && TestServer.onScreen(discovery.findViewById(R.id.column_all_ll)));
        // the title bar shows 发现 once the sections are drawn up
        TestServer.assertTitleShownOnSwipe(discovery.findViewById(R.id.title_bar),
                discovery.findViewById(R.id.refresh_layout), "发现");

        // Each open call takes one started intent off the queue, so every assert reads the
        // activity started by its own tap and not by an earlier one.
        assertEquals(RecipeListsActivity.class.getName(), open(main, discovery, R.id.recipe_all_iconfont));
        // The swipes shift refresh_layout's content between taps; open looks the next target up
        // afresh and waits for it to come to rest before tapping.
        TestServer.swipeUp(discovery.findViewById(R.id.refresh_layout));
        assertEquals(ClubListsActivity.class.getName(), open(main, discovery, R.id.event_all_iconfont));
        TestServer.swipeDown(discovery.findViewById(R.id.refresh_layout));
        assertEquals(ColumnListsActivity.class.getName(), open(main, discovery, R.id.column_all_ll));
    }

    private static BaseQuickAdapter<?, ?> adapter(View root, int id) {
        // A missing view gives NullPointerException, and an adapter of another type gives
        // ClassCastException.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    private static String open(MainActivity main, View root, int id) {
        TestServer.pauseBetweenTaps();
        View target = root.findViewById(id);
        TestServer.waitUntilAtRest(target);
        TestServer.tap(target);
        // Robolectric's getNextStartedActivity removes the intent from its queue and returns null
        // when none was started, which would surface here as NullPointerException rather than an
        // assertion message.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
