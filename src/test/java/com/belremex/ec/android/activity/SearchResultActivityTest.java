/*
 * Opens the combined search results screen through open, which waits out the start guard and
 * builds the screen from the intent SearchResultActivity.start sent. One keyword returns items and
 * a recipe, one returns nothing, and one gives items only. The checks cover the filled sections,
 * the keyword landing in local search history, the empty message, and the count line with its
 * keyword in colour and its 更多 link.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.list.ItemAdapter;
import com.belremex.ec.android.adapter.list.RecipeAdapter;
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The combined results show the server's item and recipe sections for the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SearchResultActivityTest {

    private static SearchResultActivity open(String keyword) {
        // Waits first so this start is not dropped as a repeated start.
        TestServer.pauseBetweenTaps();
        SearchResultActivity.start(App.getInstance(), keyword);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsItemAndRecipeSections() {
        TestServer.get();
        SearchResultActivity result = open("菠菜");
        RecyclerView items = result.findViewById(R.id.item_list);
        // Both sections come from the same load, so once the items are in, the recipe list is read
        // without a separate wait.
        TestServer.waitUntil("the results", () -> items.getAdapter().getItemCount() > 0);
        assertEquals("有机菠菜", ((ItemAdapter) items.getAdapter()).getData().get(0).getName());
        RecipeAdapter recipes = (RecipeAdapter) ((RecyclerView) result.findViewById(R.id.recipe_list)).getAdapter();
        assertEquals(1, recipes.getData().size());
        assertEquals(View.VISIBLE, result.findViewById(R.id.recipe_top_part).getVisibility());
        // Searching from this screen records the keyword in the local history.
        assertTrue(SearchHistory.getHistoryTags().contains("菠菜"));
    }

    @Test
    public void nothingFoundShowsTheEmptyMessage() {
        TestServer.get();
        SearchResultActivity result = open("榴莲");
        LoadingLayout loading = result.findViewById(R.id.loading_layout);
        // The empty layout's text view can be null until the empty state is shown, so it is
        // checked before reading its text.
        TestServer.waitUntil("the empty message", () -> loading.getEmptyLayoutTextTextView() != null
                && "没有找到“榴莲”的搜索结果".equals(loading.getEmptyLayoutTextTextView().getText().toString()));
    }

    @Test
    public void countLineNamesTheKeywordInColour() {
        TestServer.get();
        SearchResultActivity result = open("当季");
        TextView count = result.findViewById(R.id.item_result_count_text);
        TestServer.waitUntil("the count line", () -> count.getText().length() > 0);
        Spanned line = (Spanned) count.getText();
        // Takes the first colour span; the line is expected to hold one, around the keyword.
        ForegroundColorSpan keyword = line.getSpans(0, line.length(), ForegroundColorSpan.class)[0];
        assertEquals("与关键词当季相关的商品", line.toString());
        assertEquals("当季", line.subSequence(line.getSpanStart(keyword), line.getSpanEnd(keyword)).toString());

        // the count line and 更多 head the item list, and no recipe 更多 shows without recipes;
        // the items' 更多 opens all the items
        TestServer.layOut(result);
        // With no recipes for 当季, the recipe 更多 must not be on screen.
        assertTrue(!TestServer.onScreen(result.findViewById(R.id.recipe_more_text)));
        TextView more = result.findViewById(R.id.item_more_text);
        // The count line must sit above the item list, its bottom no lower than the list's top.
        assertTrue(TestServer.onScreen(count) && count.getBottom() <= result.findViewById(R.id.item_list).getTop());
        TestServer.tap(more);
        assertEquals(SearchItemActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
