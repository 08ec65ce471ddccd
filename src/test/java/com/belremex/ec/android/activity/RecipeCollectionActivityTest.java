package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recipe favourites list says when nothing is saved, and shows the recipes the
 * account saved on the server after the recipe page's refresh broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RecipeCollectionActivityTest {

    @Test
    public void savedRecipesAreListed() throws IOException {
        TestServer.get();
        TestServer.signIn("13816000073");
        RecipeCollectionActivity page = Robolectric.buildActivity(RecipeCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeCollectionActivity.class)).setup().get();
        // Nothing saved yet: the page says so.
        String none = page.getString(R.string.recipe_all_loaded);
        TestServer.waitUntil("the empty favourites", () -> shows(page.getWindow().getDecorView(), none));
        // The page's heading still shows above that message.
        assertTrue(shows(page.getWindow().getDecorView(), "菜谱收藏"));

        // Saved (type 2) through the app's API, as the recipe page's collect button does; the
        // recipe page's refresh broadcast reloads the list.
        ApiUrls.createDefaultApiService().markRecipe(3001, 2).execute();
        page.sendBroadcast(new Intent("action_recipe_refresh"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Position 0 is the list's header view.
        TestServer.waitUntil("the favourites", () -> list.getAdapter().getItemCount() > 1);
        assertEquals("菠菜炒肉", ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getText().toString());
        // Its count includes this member's save, as the recipe page's does.
        String saves = ApiUrls.createDefaultApiService().getRecipeDetail(3001).execute().body().getFavoriteCountStr();
        assertEquals(saves + "收藏", ((TextView) row(list, 1).findViewById(R.id.tvReadCount)).getText().toString());

        // the title bar shows 菜谱收藏 once the list is scrolled up
        TestServer.assertTitleShownOnSwipe(page.findViewById(R.id.title_bar), list, "菜谱收藏");

        // The title bar's search icon opens the recipe search.
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.title_bar).findViewById(R.id.right_image_layout));
        assertEquals(SearchActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
