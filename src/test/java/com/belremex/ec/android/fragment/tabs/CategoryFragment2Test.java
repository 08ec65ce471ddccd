package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job U2, the older frame's 更多 tab, opened from its bottom bar: the categories and the selected
 * category's sub-categories side by side under a title bar whose cart opens the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CategoryFragment2Test {

    @Test
    public void categoriesAndSubCategoriesSideBySideAndTheCartOpens() {
        TestServer.get();
        TestServer.signIn("13800001489");
        TabsHomeActivity home = Robolectric.buildActivity(TabsHomeActivity.class).setup().get();
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.tabs_more));
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment2).findFirst().get().getView();
        ListView categories = page.findViewById(R.id.category_left_list);
        ListView subCategories = page.findViewById(R.id.category_right_list);
        TestServer.waitUntil("the categories", () -> {
            TestServer.layOut(home);
            return subCategories.getChildCount() > subCategories.getHeaderViewsCount()
                    && categories.getChildCount() > categories.getHeaderViewsCount();
        });
        // The sub-categories sit right of the categories, beside them.
        Rect left = new Rect();
        Rect right = new Rect();
        categories.getChildAt(categories.getHeaderViewsCount()).getGlobalVisibleRect(left);
        subCategories.getChildAt(subCategories.getHeaderViewsCount()).getGlobalVisibleRect(right);
        assertTrue(left + " " + right, right.left >= left.right && right.top < left.bottom);

        TestServer.tap(page.findViewById(R.id.nav_bar_btn_cart));
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
