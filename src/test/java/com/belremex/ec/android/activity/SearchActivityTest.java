/*
 * Exercises the search entry screen for a guest and for a signed-in member. Every test starts it
 * through open, which waits out the start guard and builds the screen from the intent
 * SearchActivity.start sent. The keyword and search type given to open decide where a search goes:
 * type 0 through a tip leads to SearchResultActivity, type 1 on Enter to SearchItemActivity, type
 * 2 to SearchRecipeActivity. A guest's history is the local SearchHistory list, while a member's
 * comes from, and is cleared on, the server.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.vendor.view.tag.TagContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search entry shows hot words and a guest's own history, gives tips as the user types and routes by search type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SearchActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any SearchHistory change or sign-in.
        TestServer.get();
    }

    private static SearchActivity open(String keyword, int type) {
        // open can be called several times in one test, so each start first waits out the guard
        // against quick repeated starts.
        TestServer.pauseBetweenTaps();
        // Started from the application, so the intent is read from the application's shadow.
        SearchActivity.start(App.getInstance(), keyword, type);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void hotWordsAndTipsLeadToCombinedResults() {
        SearchActivity search = open(null, 0);
        TagContainerLayout hot = search.findViewById(R.id.hot_tags);
        // Exactly three hot words are expected, with 车厘子 first.
        TestServer.waitUntil("the hot words", () -> hot.getChildCount() == 3);
        assertEquals("车厘子", ((TextView) hot.getChildAt(0)).getText().toString());
        // a guest with no local history sees no history section
        assertEquals(View.GONE, search.findViewById(R.id.search_history_view).getVisibility());

        ((EditText) search.findViewById(R.id.search_input)).setText("车厘");
        RecyclerView tips = search.findViewById(R.id.search_tip_list);
        // The tips count only once the tip panel is visible and its list holds more than one
        // entry.
        TestServer.waitUntil("the tips", () -> search.findViewById(R.id.search_tips).getVisibility() == View.VISIBLE
                && tips.getAdapter().getItemCount() > 1);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(search);
        // The tip at position 0 is expected to be the full word 车厘子, which becomes the result
        // screen's keyword.
        TestServer.tap(tips.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("车厘子", next.getStringExtra("intent_data_key"));
        // Closing after routing is polled, since it follows the start asynchronously.
        TestServer.waitUntil("the search screen to close", search::isFinishing);
    }

    @Test
    public void enterKeyRoutesByTypeAndGuestHistoryIsLocal() {
        // Added before the screen opens, so the guest's history section shows this one word.
        SearchHistory.addHistoryTag("芒果");
        SearchActivity items = open("鸡蛋", 1);
        TestServer.waitUntil("the history", () -> ((TagContainerLayout) items.findViewById(R.id.history_tags)).getChildCount() == 1);
        pressEnter(items);
        Intent next = shadowOf(items).getNextStartedActivity();
        assertEquals(SearchItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("鸡蛋", next.getStringExtra("intent_data_key"));
        // The item screen receives true in intent_data_key_b when reached from this search.
        assertTrue(next.getBooleanExtra("intent_data_key_b", false));

        SearchActivity recipes = open("菠菜", 2);
        pressEnter(recipes);
        next = shadowOf(recipes).getNextStartedActivity();
        assertEquals(SearchRecipeActivity.class.getName(), next.getComponent().getClassName());

        // an empty box searches nothing; clearing the guest's history empties the local list
        SearchActivity empty = open(null, 0);
        TestServer.waitUntil("the history", () -> empty.findViewById(R.id.search_history_view).getVisibility() == View.VISIBLE);
        pressEnter(empty);
        // A null next intent means an empty search box started no screen.
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
        TestServer.pauseBetweenTaps();
        TestServer.layOut(empty);
        TestServer.tap(empty.findViewById(R.id.search_history_clear));
        TestServer.waitUntil("the history to go", () -> empty.findViewById(R.id.search_history_view).getVisibility() == View.GONE);
        // Clearing as a guest empties the local list itself, not just the view.
        assertTrue(SearchHistory.getHistoryTags().isEmpty());
    }

    @Test
    public void memberHistoryComesFromTheServerAndIsClearedThere() throws Exception {
        TestServer.signIn("13800001203");
        // a member's searches are recorded by the server
        com.belremex.ec.android.api.ApiUrls.createDefaultApiService().searchItems("丑柑", 0, 10).execute();
        SearchActivity search = open(null, 0);
        TagContainerLayout history = search.findViewById(R.id.history_tags);
        TestServer.waitUntil("the member's history", () -> history.getChildCount() == 1);
        assertEquals("丑柑", ((TextView) history.getChildAt(0)).getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.layOut(search);
        // Checked before clearing, so the later isShown check proves the clear removed a word that
        // really showed.
        assertTrue(TestServer.onScreen(history.getChildAt(0)));
        TestServer.tap(search.findViewById(R.id.search_history_clear));
        TestServer.waitUntil("the history to go", () -> search.findViewById(R.id.search_history_view).getVisibility() == View.GONE);
        // neither the old words nor 清除 show any more
        TestServer.layOut(search);
        // Laid out again first, so isShown reflects the cleared state.
        assertTrue(!history.isShown() && !search.findViewById(R.id.search_history_clear).isShown());
    }

    /**
     * Waits out the start guard, then sends a full Enter press, down and then up, to the input.
     */
    private static void pressEnter(SearchActivity activity) {
        TestServer.pauseBetweenTaps();
        EditText input = activity.findViewById(R.id.search_input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
