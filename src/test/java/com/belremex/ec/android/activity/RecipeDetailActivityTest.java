/*
 * Reaches a recipe's detail page the way a user does and checks that like, favourite and "add all
 * to cart" go through to the server. `firstRecipeOfTheList` signs a member in, waits for the
 * recipe list, taps its first recipe row and builds the detail page from the intent that tap
 * starts. The first test follows the like count from 30 to 31, checks that adding everything saves
 * the recipe and puts three items in the server's cart, then takes the save back. The second test
 * checks that every later add brings up the suggestions dialog again.
 */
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
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recipe list opens a recipe; like, favourite and "add all to cart" reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RecipeDetailActivityTest {

    /**
     * Reads the text as it is at the moment of the call; the waits call it again and again because
     * server answers change these texts later.
     */
    private static String text(RecipeDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs the member in, taps the first recipe of the recipe list and opens the detail it starts. */
    private static RecipeDetailActivity firstRecipeOfTheList(String phone) {
        TestServer.get();
        TestServer.signIn(phone);
        RecipeListsActivity list = Robolectric.buildActivity(RecipeListsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeListsActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recipe_rv_list);
        TestServer.waitUntil("the recipes", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        TestServer.layOut(list);
        // The app drops a screen start made too soon after the last one, so the test pauses before
        // the tap.
        TestServer.pauseBetweenTaps();
        // The header count is the adapter position of the first recipe row; with no header that
        // position is 0.
        int first = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getHeaderLayoutCount();
        TestServer.tap(rows.getLayoutManager().findViewByPosition(first));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        // The recipe loads after the page opens; the title containing 菠菜炒肉 shows it has arrived.
        TestServer.waitUntil("the recipe", () -> text(detail, R.id.item_title).contains("菠菜炒肉"));
        return detail;
    }

    @Test
    public void aRecipeFromTheListIsLikedSavedAndPutInTheCart() throws Exception {
        RecipeDetailActivity detail = firstRecipeOfTheList("13800008301");
        assertEquals("30", text(detail, R.id.like_count));
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.like_text));
        // The count only becomes 31 once the server has taken the like.
        TestServer.waitUntil("the like", () -> text(detail, R.id.like_count).equals("31"));

        // Adding every item of the recipe also saves the recipe.
        String saves = text(detail, R.id.favo_count);
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.btn_add_to_cart_text));
        // The favourite count is taken before the add; a change in it shows that the add also
        // saved the recipe.
        TestServer.waitUntil("the save", () -> !text(detail, R.id.favo_count).equals(saves));
        assertEquals("已加入购物车并收藏", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString());
        // The cart is read back from the server through the app's API, not from the screen.
        CartModel cart = ApiUrls.createDefaultApiService().getCart(0).execute().body();
        int found = 0;
        for (CartItemModel item : cart.getCartItems()) {
            // Each cart row with one of the recipe's three item ids adds one, so `found` is 3 when
            // each of them is there once.
            if (item.getId() == 1006 || item.getId() == 1010 || item.getId() == 1009) {
                found++;
            }
        }
        assertEquals(3, found);
        // A second tap on the favourite takes the save back.
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.favo_text));
        // The count going back to its value from before the add shows the save was taken back.
        TestServer.waitUntil("the unsave", () -> text(detail, R.id.favo_count).equals(saves));
        assertTrue(detail.findViewById(R.id.video_play_icon).getVisibility() != View.VISIBLE); // no video
    }

    /** Once the recipe is saved, each "add all to cart" brings up the suggestions again after the last were closed. */
    @Test
    public void eachAddOfASavedRecipeBringsUpTheSuggestions() {
        RecipeDetailActivity detail = firstRecipeOfTheList("13800008302");
        // The first add also saves the recipe.
        String saves = text(detail, R.id.favo_count);
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.btn_add_to_cart_text));
        TestServer.waitUntil("the save", () -> !text(detail, R.id.favo_count).equals(saves));
        // Runs two more adds after the saving one. Each add waits for a showing dialog and then
        // closes it, so the next round only passes when a new dialog shows, not the previous one
        // left open.
        for (int add = 1; add <= 2; add++) {
            // Without this pause the app drops the tap's screen start as too close to the last
            // one, and no suggestions would appear.
            TestServer.pauseBetweenTaps();
            TestServer.layOut(detail);
            TestServer.tap(detail.findViewById(R.id.btn_add_to_cart_text));
            TestServer.waitUntil("the suggestions of add " + add, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recommend_dialog_close_button));
        }
    }
}
