/*
 * Drives a recipe ranking screen reached by deep link. It waits until the adapter holds its only
 * recipe and checks that no load-more row follows. It checks the header's count text and that the
 * text sits inside its row. It then scrolls to the recipe row and taps its title, expecting
 * RecipeDetailActivity to start. Layout and taps go through TestServer, which is called first and
 * again before the tap.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.recipe.RecipeModel;
import com.chad.library.adapter.base.BaseQuickAdapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A recipe ranking shows its recipes, ends paging at the total, and a row opens the recipe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TopPushRecipeActivityTest {

    @Test
    public void showsTheRecipesAndOpensOne() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/recipe_ltop/7002");
        Intent next = shadowOf(app).getNextStartedActivity();
        TopPushRecipeActivity activity = Robolectric.buildActivity(TopPushRecipeActivity.class, next).setup().get();

        RecyclerView list = activity.findViewById(R.id.top_item_rv);
        BaseQuickAdapter<RecipeModel, ?> adapter = (BaseQuickAdapter<RecipeModel, ?>) list.getAdapter();
        // Exactly one recipe: waiting for that size keeps the item-count check from running
        // mid-load.
        TestServer.waitUntil("the recipes", () -> adapter.getData().size() == 1);
        // one recipe in all: no load-more row after the header and the recipe
        assertEquals(2, adapter.getItemCount());
        // the header's count row holds the count
        TestServer.layOut(activity);
        // Both rectangles are filled only after the layOut above. The count must fall inside the
        // header row's bounds.
        Rect countRow = new Rect();
        Rect count = new Rect();
        activity.findViewById(R.id.recipe_header_rl).getGlobalVisibleRect(countRow);
        activity.findViewById(R.id.top_recipe_txt).getGlobalVisibleRect(count);
        assertEquals("共1道菜", ((TextView) activity.findViewById(R.id.top_recipe_txt)).getText().toString());
        assertTrue(countRow + " " + count, countRow.contains(count));
        // A view holder exists only for a row that has been laid out, so the test scrolls and then
        // waits for position 1's holder.
        list.scrollToPosition(1);
        TestServer.waitUntil("the recipe row laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("菠菜炒肉", ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());

        // touching the card's title opens the recipe
        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        // The screen is laid out again after the second TestServer.get(), so the tap lands on the
        // title's current place.
        TestServer.layOut(activity);
        TestServer.tap(row.itemView.findViewById(R.id.tvTitle));
        // The start is read from the activity's shadow, where a start made from the row's screen
        // is recorded.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
