/*
 * Builds a CommonTabLayout inside a FrameLayout and gives it three tab entities and three
 * fragments to place in that container. It records the select and reselect events the listener
 * reports. The test taps tab 1 twice and checks the events, the current tab and which fragments
 * are hidden. Finally it toggles the dot on the last tab.
 */
package com.belremex.ec.android.vendor.view.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.tablayout.listener.TabEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bottom tab bar as MainActivity sets it up: tabs with fragments, selection, reselection, dots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CommonTabLayoutTest {

    @Test
    public void clicksSelectOrReselectTabsAndDotsShowAndHide() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container needs an id because setTabData receives root.getId() as the place for the
        // fragments. generateViewId gives one that clashes with no other view id.
        root.setId(View.generateViewId());
        CommonTabLayout tabs = new CommonTabLayout(activity);
        root.addView(tabs);
        activity.setContentView(root);
        ArrayList<TabEntity> entities = new ArrayList<>(Arrays.asList(tab("Home"), tab("Cart"), tab("Mine")));
        ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        final List<String> events = new ArrayList<>();
        // The listener is attached after setTabData, so events holds only what the taps below
        // cause.
        tabs.setTabData(entities, activity, root.getId(), fragments);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) { events.add("select " + position); }
            @Override public void onTabReselect(int position) { events.add("reselect " + position); }
        });
        // Runs any fragment transactions still pending, so the fragments are attached before the
        // checks.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Cart", tabs.getTitleView(1).getText().toString());

        TestServer.layOut(activity);
        // The first tap on tab 1 selects it. The second tap hits the tab already current, so it
        // reports a reselect instead; the pause keeps the two taps apart.
        TestServer.tap(tabs.getTabView(1));
        TestServer.pauseBetweenTaps();
        TestServer.tap(tabs.getTabView(1));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("select 1", "reselect 1"), events);
        assertEquals(1, tabs.getCurrentTab());
        // Selecting tab 1 shows its fragment and hides the first tab's fragment.
        assertFalse(fragments.get(1).isHidden());
        assertTrue(fragments.get(0).isHidden());

        // The dot is taken as the second child of the last tab's view; it starts gone.
        View dot = ((ViewGroup) tabs.getTabView(2)).getChildAt(1);
        assertEquals(View.GONE, dot.getVisibility());
        tabs.showDot(2);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // hideMsg hides the same view that showDot made visible.
        tabs.hideMsg(2);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Builds a tab with a fixed title, using the platform's star icons for its selected and
     * unselected states.
     */
    private static TabEntity tab(final String title) {
        return new TabEntity() {
            @Override public String getTitle() { return title; }
            @Override public int getSelectedIconResId() { return android.R.drawable.star_on; }
            @Override public int getIconResId() { return android.R.drawable.star_off; }
        };
    }
}
