/*
 * Checks the tab frame's tabs and back handling. The activity is first taken only through create,
 * so the fast-delivery tab can be seen hidden before the rest of the lifecycle runs. The test then
 * waits for that tab to show with its title. Tapping tab 1 shows CategoryFragment and hides
 * HomeFragment. One back press returns to tab 0 without finishing, and a second back press
 * finishes the activity. fragment finds the added fragment of a given type.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.browse.CategoryFragment;
import com.belremex.ec.android.browse.HomeFragment;
import com.belremex.ec.android.vendor.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The tab frame. The fast-delivery tab appears when the home data says so, a tap switches
 * tabs, and back returns to the home tab before it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MainActivityTest {

    @Test
    public void tabsSwitchAndBackReturnsHome() {
        TestServer.get();
        // Only create() runs here, so the tab state is read before start and resume, while the
        // fast-delivery tab is still GONE.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        CommonTabLayout tabs = activity.findViewById(R.id.top_menu_layout);
        assertEquals(0, tabs.getCurrentTab());
        // Hidden until the home tab's data arrives and says the city has fast delivery.
        assertEquals(View.GONE, tabs.getTabView(2).getVisibility());
        // The lifecycle continues with no saved state, which lets the home data arrive and reveal
        // tab 2.
        controller.start().postCreate(null).resume().visible();
        TestServer.waitUntil("the fast-delivery tab to appear",
                () -> tabs.getTabView(2).getVisibility() == View.VISIBLE);
        assertEquals("1小时达", tabs.getTitleView(2).getText().toString());

        TestServer.layOut(activity);
        TestServer.tap(tabs.getTabView(1));
        // Fragment commits are asynchronous, so pending transactions are flushed before the hidden
        // states are read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(1, App.getInstance().getSessionState());
        assertFalse(fragment(activity, CategoryFragment.class).isHidden());
        assertTrue(fragment(activity, HomeFragment.class).isHidden());

        // From a non-home tab, back only switches to tab 0. The activity must not be finishing
        // afterwards.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, tabs.getCurrentTab());
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertFalse(activity.isFinishing());
        // From the home tab, back leaves, so the activity is now finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first fragment of the given type that the manager holds. A missing fragment
     * fails the test with its class name instead of a later NullPointerException.
     */
    private static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}
