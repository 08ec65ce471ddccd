/*
 * Hosts two tabs, coupons and product cards, in a ViewPager linked to the title bar's tab layout,
 * opening on the tab index from the launch intent. Selecting tab 0 opens a category picker, and a
 * new choice is broadcast as "action_change_type" carrying the rule type. The title bar's right
 * image opens a four-item menu leading to related screens. Returning from those screens, and
 * leaving this one, sends refresh broadcasts or clears red points.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.adapter.account.StringAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.fragment.account.CouponListFragment;
import com.belremex.ec.android.fragment.account.ProductCardFragment;
import com.belremex.ec.android.model.coupon.CouponCategoryModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.ItemSelectDialog;
import com.belremex.ec.android.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class CardPackageActivity extends com.belremex.ec.android.activity.BaseActivity {
    private ViewPager viewPager;
    private TitleBar titleBar;
    /**
     * Display order of the category picker; the int in each model is the rule type that gets
     * broadcast, not its position.
     */
    private List<CouponCategoryModel> categories;
    private CouponCategoryModel selectedCategory;

    private ListDialog<StringAdapter> filterPopup;
    /**
     * Rebuilt on every picker opening; the lambda dismisses the instance held here.
     */
    private ItemSelectDialog categoryPopup;
    /**
     * Page to open at start, taken from the launch intent, with 0 as the default.
     */
    private int tabIndex = 0;

    /**
     * Tab 1 is the product card tab, so this must follow the order in createFragments; it runs in
     * onResume to reflect changes made on other screens.
     */
    private void updateFilterIcon() {
        if (RedPointManager.hasRedPoint("PRODUCT_CARD")) {
            titleBar.tabLayout.showRedPoint(1);
        } else {
            titleBar.tabLayout.hideRedPoint(1);
        }
    }

    /**
     * Positions follow the order of items built in showMoreMenu, so reordering one list means
     * reordering the other.
     */
    private void handleMenuItem(int position) {
        switch (position) {
            case 0: {
                WebViewActivity.start(CardPackageActivity.this, ApiUrls.couponUseIntroUrl, -1);
                break;
            }
            case 1: {
                Intent intent = new Intent(CardPackageActivity.this, AccCouponInvalidActivity.class);
                ActivityNavigator.startActivityWithLogin(CardPackageActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            }
            case 2: {
                // 288 comes back through onActivityResult, which then broadcasts a refresh.
                ConvertCouponActivity.start(CardPackageActivity.this, 288);
                break;
            }
            case 3: {
                Intent intent = new Intent(CardPackageActivity.this, CardLadingListInvalidActivity.class);
                ActivityNavigator.startActivityWithLogin(CardPackageActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            }
        }
    }

    /**
     * Only tab 0's title carries the filter arrow; it shows the active icon while page 0 is
     * selected and the normal icon otherwise.
     */
    private void updateTabIcon(int position) {
        TextView textView = titleBar.tabLayout.getTitleView(0);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(8));
        if (position == 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawableRes(R.mipmap.ic_coupon_tab_filter_active), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawableRes(R.mipmap.ic_coupon_tab_filter_normal), null);
        }
    }

    /**
     * Index 0 is coupons and index 1 is product cards; createTabTitles and the red point index
     * rely on this order.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>(2);
        fragments.add(new CouponListFragment());
        fragments.add(new ProductCardFragment());
        return fragments;
    }

    private ArrayList<String> createTabTitles() {
        ArrayList<String> titles = new ArrayList<String>(2);
        titles.add(ResourceUtils.getStringRes(R.string.all_coupon));
        titles.add(ResourceUtils.getStringRes(R.string.lading_card));
        return titles;
    }

    private void initCategories() {

        // Read before the pager is built, because initViewPager jumps to it at the end.
        tabIndex = this.getIntent().getIntExtra("intent_data_key", 0);

        categories = new ArrayList<CouponCategoryModel>();
        categories.add(new CouponCategoryModel(ResourceUtils.getStringRes(R.string.all_coupon), 0));
        categories.add(new CouponCategoryModel(ResourceUtils.getStringRes(R.string.rule_type_item), 1));
        categories.add(new CouponCategoryModel(ResourceUtils.getStringRes(R.string.rule_type_shipping_date), 5));
        categories.add(new CouponCategoryModel(ResourceUtils.getStringRes(R.string.rule_type_verification), 6));
        categories.add(new CouponCategoryModel(ResourceUtils.getStringRes(R.string.rule_type_exchange), 4));
        // The first entry, rule type 0, starts selected, and the picker compares against it.
        selectedCategory = categories.get(0);

        // Builds the pager from here, so findViews must already have filled viewPager and
        // titleBar.
        initViewPager();
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                showMoreMenu();
            }
        });
    }

    private void initViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), createFragments(), createTabTitles());
        viewPager.setAdapter(adapter);
        // The limit equals the fragment count, 2, so both pages stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(createFragments().size());

        titleBar.setViewPager(viewPager);
        titleBar.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the coupon tab has categories; selecting the card tab does nothing here.
                if (position == 0) {
                    showCategoryPopup();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the icon for page 0 first; if tabIndex is 1, setCurrentItem changes the page and
        // the page-change listener switches the icon.
        updateTabIcon(0);
        viewPager.setCurrentItem(tabIndex);
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void showCategoryPopup() {
        categoryPopup = new ItemSelectDialog<>(this, selectedCategory, categories, (position, category) -> {
            categoryPopup.dismiss();

            // Choosing the current rule type only closes the picker; choosing another, for example
            // rule type 4, renames tab 0 and broadcasts 4 to listeners of "action_change_type".
            if (category.getRuleType() != selectedCategory.getRuleType()) {
                selectedCategory = category;
                titleBar.tabLayout.getTitleView(0).setText(selectedCategory.getName());

                Intent intent = new Intent("action_change_type");
                intent.putExtra("intent_data_key", selectedCategory.getRuleType());
                sendBroadcast(intent);
            }
        });
    }

    private void showMoreMenu() {
        KeyboardUtils2.hideKeyboard(this);
        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.view_the_coupon_usage));
        items.add(getResources().getString(R.string.view_has_expired_or_has_already_use_coupons));
        items.add(getResources().getString(R.string.enter_a_coupon_code_to_coupon));
        items.add(getResources().getString(R.string.view_has_expired_or_has_already_use_lading));

        // Any previous menu is dismissed before a new one replaces the field.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }

        StringAdapter adapter = new StringAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                filterPopup.dismiss();
                handleMenuItem(position);
            }
        });

        // The 333 dp height is converted to pixels for the dialog.
        filterPopup = new ListDialog<StringAdapter>(this, ResourceUtils.getStringRes(R.string.choose_operation), adapter, SizeUtils.dp2px(333));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return codes 257, 288 and 291 all lead to a refresh broadcast; any other code is
        // ignored.
        if (requestCode == 257) {
            sendBroadcast(new Intent("action_refresh_data"));
        } else if (requestCode == 288 || requestCode == 291) {
            sendBroadcast(new Intent("action_refresh_data"));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen counts both coupons and product cards as seen, which clears their red
        // points.
        RedPointManager.onCouponViewed();
        RedPointManager.onProductCardViewed();
        this.finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_package);
        // Order matters: views are found, then categories and the pager are built, and only then
        // is the title bar listener attached.
        findViews();
        initCategories();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFilterIcon();
    }

    public static void launch(Context from, int tabIndex) {
        Intent intent = new Intent(from, CardPackageActivity.class);
        // The tab index travels under "intent_data_key" and is read back in initCategories.
        intent.putExtra("intent_data_key", tabIndex);

        ActivityNavigator.startActivityWithLogin(from, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

}
