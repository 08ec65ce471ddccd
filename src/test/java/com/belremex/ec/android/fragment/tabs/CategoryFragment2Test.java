package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.activity.R_StoreListMapsActivityTest;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.activity.TagItemListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job U2, the older frame's 更多 tab, opened from its bottom bar (the frame reached from the
 * night-store list over the running program): the categories and the selected category's
 * sub-categories side by side under a title bar whose cart opens the cart; a sub-category and the
 * last row, 全部, open lists showing their goods; the last category's tags sit two to a row and
 * its tag 有机 opens its goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CategoryFragment2Test {

    @Test
    public void categoriesBesideSubCategoriesWhichOpenTheirListsAndTheCartOpens() {
        TestServer.get();
        TestServer.signIn("13800001489");
        TabsHomeActivity home = R_StoreListMapsActivityTest.openTheFrameFromTheStoreList();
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

        // 水果's first sub-category, 进口水果, opens its list from its picture
        TestServer.pauseBetweenTaps();
        TestServer.tap(subCategories.findViewById(R.id.sub_category_img));
        List<String> goods = goodsOnScreen(home);
        assertTrue(goods.toString(), goods.contains("智利车厘子") && !goods.contains("蒲江丑柑"));

        // the last row reads 全部 and opens the whole of 水果
        ArrayList<View> all = new ArrayList<>();
        subCategories.findViewsWithText(all, "全部", View.FIND_VIEWS_WITH_TEXT);
        TestServer.pauseBetweenTaps();
        TestServer.tap(all.get(0));
        assertTrue(goodsOnScreen(home).containsAll(List.of("智利车厘子", "蒲江丑柑")));

        // the last category, 精选, lists tags; its 有机 opens the tag's goods
        TestServer.pauseBetweenTaps();
        ArrayList<View> picks = new ArrayList<>();
        categories.findViewsWithText(picks, "精选", View.FIND_VIEWS_WITH_TEXT);
        TestServer.tap(picks.get(0));
        TestServer.layOut(home);
        // the tag rows read only the tags' names, two side by side
        ArrayList<View> stray = new ArrayList<>();
        subCategories.findViewsWithText(stray, "首页", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(stray.stream().noneMatch(TestServer::onScreen));
        View row = subCategories.getChildAt(subCategories.getHeaderViewsCount());
        row.findViewById(R.id.category_home_left_text).getGlobalVisibleRect(left);
        row.findViewById(R.id.category_home_right_text).getGlobalVisibleRect(right);
        assertTrue(left + " " + right, left.top == right.top && right.left >= left.right);
        ArrayList<View> organic = new ArrayList<>();
        subCategories.findViewsWithText(organic, "有机", View.FIND_VIEWS_WITH_TEXT);
        TestServer.pauseBetweenTaps();
        TestServer.tap(organic.get(0));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TagItemListActivity.class.getName(), started.getComponent().getClassName());
        TagItemListActivity tag = Robolectric.buildActivity(TagItemListActivity.class, started).setup().get();
        RecyclerView items = tag.findViewById(R.id.item_list);
        TestServer.waitUntil("the tag's goods", () -> items.getAdapter().getItemCount() > 1);
        TestServer.layOut(tag);
        List<String> names = namesOnScreen(items);
        assertTrue(names.toString(), names.containsAll(List.of("有机菠菜", "有机生菜")) && !names.contains("智利车厘子"));
    }

    /** The names of the goods on the screen of the item list the frame opened, once they arrive. */
    static List<String> goodsOnScreen(TabsHomeActivity home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ItemListsActivity.class.getName(), started.getComponent().getClassName());
        ItemListsActivity list = Robolectric.buildActivity(ItemListsActivity.class, started).setup().get();
        ViewPager pager = list.findViewById(R.id.main_content);
        TestServer.waitUntil("the list's pages", () -> pager.getAdapter() != null);
        RecyclerView items = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.rv_item_list);
        TestServer.waitUntil("the goods", () -> items.getAdapter().getItemCount() > 0);
        TestServer.layOut(list);
        return namesOnScreen(items);
    }

    private static List<String> namesOnScreen(RecyclerView items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.tv_product_name);
            if (name != null && TestServer.onScreen(name)) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
