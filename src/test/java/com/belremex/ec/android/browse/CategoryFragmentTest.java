package com.belremex.ec.android.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.CategoryActivity;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.TagItemListActivity;
import com.belremex.ec.android.adapter.category.CategoryMultiAdapter;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.model.category.CategoryMultiItemEntity;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.vendor.view.tablayout.CommonTabLayout;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The category tab shows the server's categories; a cell opens its item list on its sub-category tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CategoryFragmentTest {

    @Test
    public void categoryTabShowsCategoriesAndCellOpensItemList() {
        MainActivity main = openCategoryTab();
        View page = categoryPage(main);
        RecyclerView tabs = page.findViewById(R.id.category_rv);
        RecyclerView content = page.findViewById(R.id.category_item_rv);
        TestServer.waitUntil("the first category's content", () -> content.getAdapter() != null
                && content.getAdapter().getItemCount() > 2);
        // Laid out on the screen, the category bar and the first category's content show side by side.
        TestServer.layOut(main);
        assertTrue(TestServer.onScreen(tabs) && TestServer.onScreen(content) && content.getChildCount() > 2);
        // the banner (row 1, under the header) fills the column's width
        assertEquals(content.getWidth(), content.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_img).getWidth());
        // header row at 0, then first category's tab
        TextView firstTab = row(tabs, 1).findViewById(R.id.tv_name);
        assertEquals("水果", firstTab.getText().toString());

        // content: banner, two sub-categories, "view all"; tap the first sub-category (row 2)
        CategoryMultiAdapter adapter = (CategoryMultiAdapter) content.getAdapter();
        CategoryMultiItemEntity sub = adapter.getData().get(1);
        assertEquals("进口水果", ((ItemCategoryModel) sub.getObject()).getName());
        TestServer.pauseBetweenTaps();
        TestServer.tap(row(content, 2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemListsActivity.class.getName(), next.getComponent().getClassName());

        // The list screen opens on the sub-category's tab and shows its items
        ItemListsActivity list = Robolectric.buildActivity(ItemListsActivity.class, next).setup().get();
        ViewPager pager = list.findViewById(R.id.main_content);
        TestServer.waitUntil("the sub-category tabs", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(1, pager.getCurrentItem());
        RecyclerView items = itemsOf(list, 11);
        TestServer.waitUntil("the sub-category's items", () -> items.getAdapter().getItemCount() > 0);
        ItemListAdapter itemAdapter = (ItemListAdapter) items.getAdapter();
        assertTrue(itemAdapter.getData().stream().allMatch(i -> i.getCategoryId().intValue() == 11));

        // the sub-category strip sits at the top, above the items: touching 全部 turns to its page
        TestServer.layOut(list);
        View all = (View) ((SlidingTabLayout) list.findViewById(R.id.tab)).getTitleView(0).getParent();
        Rect strip = new Rect();
        all.getGlobalVisibleRect(strip);
        assertTrue(TestServer.onScreen(all) && strip.bottom < 200);
        TestServer.tap(all);
        assertEquals(0, pager.getCurrentItem());

        // 全部 holds 国产水果's pre-sale grapes: their button reads 预订, the word of the goods that
        // go to a checkout of their own (pre-sale, 周期购, product card)
        RecyclerView every = itemsOf(list, 1);
        TestServer.waitUntil("全部's items", () -> every.getAdapter().getItemCount() > 0);
        List<ItemBaseModel> data = ((ItemListAdapter) every.getAdapter()).getData();
        int grapes = data.indexOf(data.stream().filter(i -> i.getId() == 1013).findFirst().get());
        TestServer.waitUntilAtRest(every); // the pages glide to 全部
        TestServer.swipeUp(every); // a user scrolls down to the grapes
        TestServer.waitUntilAtRest(every);
        TextView reserve = row(every, grapes).findViewById(R.id.text_view_item_shipping);
        assertTrue(TestServer.onScreen(reserve));
        assertEquals("预订", reserve.getText().toString());
    }

    /** The tags tab shows its two tag sections; a tag of the second opens its item list. */
    @Test
    public void tagsTabShowsBothTagSectionsAndATagOpensItsItems() {
        MainActivity main = openCategoryTab();
        View page = categoryPage(main);
        RecyclerView tabs = page.findViewById(R.id.category_rv);
        // header row at 0, three categories, then the tags tab
        TextView tagsTab = row(tabs, 4).findViewById(R.id.tv_name);
        assertEquals("精选", tagsTab.getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.tap(row(tabs, 4));
        RecyclerView content = page.findViewById(R.id.category_item_rv);
        // header, three tags, the section header, two tags, footer
        assertEquals(8, content.getAdapter().getItemCount());
        TextView tag = row(content, 5).findViewById(R.id.tv_name);
        assertEquals("补钙", tag.getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.tap(row(content, 5));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TagItemListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The search bar across the top of the category tab opens the search page. */
    @Test
    public void searchBarAcrossTheTopOpensSearch() {
        MainActivity main = openCategoryTab();
        View search = categoryPage(main).findViewById(R.id.search_ll);
        TestServer.layOut(main);
        Rect bar = new Rect();
        assertTrue(bar.toString(), search.getGlobalVisibleRect(bar) && bar.width() > 400 && bar.top < 150);
        TestServer.pauseBetweenTaps();
        TestServer.tap(search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void catalogLinkOpensTheCategoryScreen() {
        TestServer.get();
        App.getInstance().setTracking(true);
        ActivityNavigator.openUrl(App.getInstance(), "belremex://app/catelog");
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView tabs = screen.findViewById(R.id.category_rv);
        TestServer.waitUntil("the categories", () -> tabs.getAdapter().getItemCount() > 3);
    }

    @Test
    public void turnedCategoryScreenShowsOneCategoryPage() {
        TestServer.get();
        ActivityController<CategoryActivity> screen = Robolectric.buildActivity(CategoryActivity.class).setup();
        // Turning the device makes the screen anew from its saved state.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).count());
    }

    /** Starts the tab frame, taps the category tab and waits for its categories. */
    private static MainActivity openCategoryTab() {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.layOut(main);
        TestServer.tap(((CommonTabLayout) main.findViewById(R.id.top_menu_layout)).getTabView(1));
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView tabs = categoryPage(main).findViewById(R.id.category_rv);
        TestServer.waitUntil("the categories", () -> tabs.getAdapter() != null
                && tabs.getAdapter().getItemCount() > 3);
        return main;
    }

    private static View categoryPage(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).findFirst().get().getView();
    }

    /** The item list of the list screen's page for the category. */
    private static RecyclerView itemsOf(ItemListsActivity list, int categoryId) {
        return list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("INTENT_CATEGORY_ID") == categoryId)
                .findFirst().get().getView().findViewById(R.id.rv_item_list);
    }

    /** Lays the screen out and gives a row the list shows there. */
    private static View row(RecyclerView list, int position) {
        TestServer.layOut((Activity) list.getContext());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
