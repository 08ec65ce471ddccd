/*
 * Opens the recipe results screen from an in-app link and checks that the server's one matching
 * recipe for 菠菜 fills its list.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recipe results of a server link list the matching recipes. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecipeActivityTest {

    @Test
    public void linkListsMatchingRecipes() {
        TestServer.get();
        App.getInstance().setTracking(true);
        TestServer.pauseBetweenTaps();
        // The keyword is the link's last path segment.
        ActivityNavigator.openUrl(App.getInstance(), "belremex://app/recipes_search_result/菠菜");
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        SearchRecipeActivity activity = Robolectric.buildActivity(SearchRecipeActivity.class, intent).setup().get();
        RecipeAdapter adapter = (RecipeAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Loading is asynchronous, so the recipe's title is read only after the list holds exactly
        // one entry.
        TestServer.waitUntil("the recipes", () -> adapter.getData().size() == 1);
        assertEquals("菠菜炒肉", adapter.getData().get(0).getTitle());
    }
}
