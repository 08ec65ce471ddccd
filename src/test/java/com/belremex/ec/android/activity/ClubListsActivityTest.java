/*
 * Walks the club events screen. It waits for the first category's name and its two events, then
 * picks the second category from the title bar's popup and checks its first page of 10. It scrolls
 * the list to its end to load a second page of 2, then taps the first card's title and checks the
 * detail intent. Each step polls with TestServer.waitUntil because the screen fills from
 * asynchronous answers.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.club.ClubEventSimpleModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Club events by category; an event row opens the event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ClubListsActivityTest {

    /**
     * Measures and lays out a view at exactly 1080 by 1920 px. This makes the RecyclerView bind
     * rows for its current scroll position; it is called before and after a scroll so the scroll
     * is applied to laid-out rows.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aCategoryIsChosenAndItsEventOpened() throws Exception {
        TestServer.get();
        ClubListsActivity activity = Robolectric.buildActivity(ClubListsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubListsActivity.class)).setup().get();
        TextView category = activity.findViewById(R.id.right_text_view);
        TestServer.waitUntil("the categories", () -> category.getText().toString().equals("亲子活动"));
        RecyclerView list = activity.findViewById(R.id.event_list);
        // Unchecked cast of the list's adapter, so the test can read the events it holds.
        BaseQuickAdapter<ClubEventSimpleModel, ?> events = (BaseQuickAdapter<ClubEventSimpleModel, ?>) list.getAdapter();
        TestServer.waitUntil("the first category's events", () -> events.getData().size() == 2);

        // The title's right text picks another category.
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        // The category popup is found through the application's shadow, as the latest popup window
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(R.id.list);
        TestServer.waitUntil("the category choices", () -> choices.getLayoutManager().findViewByPosition(1) != null);
        // Position 1 is the second category in the popup's list.
        TestServer.tap(choices.getLayoutManager().findViewByPosition(1));
        // The second category's first page holds 10 events.
        TestServer.waitUntil("the cooking events' first page", () -> events.getData().size() == 10);
        assertEquals("烹饪课堂", category.getText().toString());
        assertEquals("周末烘焙课", events.getData().get(0).getName());
        // scrolled to its end, the list loads the next page
        layout(list);
        // Scrolling to the last item, then laying out again, brings the end of the list into view
        // so the next page is requested; the total goes from 10 to 12.
        list.scrollToPosition(events.getItemCount() - 1);
        layout(list);
        TestServer.waitUntil("the cooking events' second page", () -> events.getData().size() == 12);
        // Back to the top so the first cards are the ones on the screen for the tap below.
        list.scrollToPosition(0);

        // two event cards show on the screen; touching the first's title opens the event
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        // Header views come before the events in adapter positions, so the first event's position
        // equals the header count; with one header it is position 1.
        int first = events.getHeaderLayoutCount();
        // The second card being on the screen too shows two cards fit at once.
        assertTrue(TestServer.onScreen(list.getLayoutManager().findViewByPosition(first + 1).findViewById(R.id.tvTitle)));
        TestServer.tap(list.getLayoutManager().findViewByPosition(first).findViewById(R.id.tvTitle));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClubDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 5001 is the first event's id; the 0 default would come back only if the extra were
        // missing.
        assertEquals(5001, detail.getIntExtra("intent_data_key", 0));
    }
}
