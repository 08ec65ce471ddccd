/*
 * Lists the items of one category as swipeable tabs. The category id arrives in the launch intent
 * and drives a single category request. Its answer yields an extra first tab for the whole
 * category, followed by one tab per subcategory, each backed by a CategoryItemFragment. A
 * collapsing app bar reveals the title-bar title and a divider line as it scrolls. While in the
 * foreground the screen is registered on the EventBus so cart badge changes reach the title bar,
 * and each resume also refreshes the cart count through CartManager.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.ui.category.CategoryItemFragment;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class ItemListsActivity extends BaseActivity {

    /**
     * Requested category; a subcategory id here preselects that subcategory's tab.
     */
    private int categoryId;
    private LoadingLayout loadingLayout;
    private AppBarLayout appBarLayout;
    private TitleBar titleBar;
    /**
     * Tab to open after loading; 0, the whole-category tab, unless the id matches a later entry.
     */
    private int selectedTabIndex = 0;

    private void readIntentExtras() {
        // A missing extra yields -1, which is below 0. start() passes the id under this key, the
        // older callers a ReqItemsModel holding it.
        Object data = getIntent().getSerializableExtra("intent_data_key");
        this.categoryId = data instanceof ReqItemsModel ? ((ReqItemsModel) data).getReqId()
                : getIntent().getIntExtra("intent_data_key", -1);
        // Without a usable id the screen closes and no request is sent.
        if (categoryId < 0) {
            onBackPressed();
            return;
        }
        loadCategories();
    }

    private void bindListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(ItemListsActivity.this);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Offset from the previous callback, kept per listener so a repeated identical offset
            // is ignored.
            int lastOffset;

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) { // AppBar偏移量发生变化
                if (lastOffset == verticalOffset) {
                    return;
                }
                // Offsets are negative while collapsing, hence the absolute value. The title-bar
                // title appears once the bar has moved more than 44dp.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
                    titleBar.titleText.setVisibility(View.VISIBLE);
                } else {
                    titleBar.titleText.setVisibility(View.GONE);
                }
                // The divider above the tabs shows once the bar is within 70dp of fully collapsed.
                // Example: a 600px bar on a density-3 screen gives 600 - 210, so the line shows
                // from an offset of -390.
                if (Math.abs(verticalOffset) >= appBarLayout.getHeight() - SizeUtils.dp2px(70)) {
                    findViewById(R.id.tab_top_line).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tab_top_line).setVisibility(View.GONE);
                }
                lastOffset = verticalOffset;
            }
        });
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        loadingLayout = findViewById(R.id.loading_background);
        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setFocusableInTouchMode(true);
        appBarLayout.requestFocus();
        selectedTabIndex = 0;
    }

    private void updateCartBadge() {
        // The badge is refreshed only when the title bar has a cart view.
        if (titleBar.cartMsgView != null) {
            CartManager.updateCartBadge(titleBar.cartMsgView);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_lists);
        // Views and listeners must exist before readIntentExtras, since it either closes the
        // screen or starts the request whose callback fills them.
        this.findViews();
        this.bindListeners();
        this.readIntentExtras();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();
        // Only the cart badge action is handled; other actions are ignored. The message is cast to
        // int and shown as the count.
        switch (action) {
            case "cart_badge_view_red_point_change":
                titleBar.cartMsgView.setMsgCount((int) event.getMessage());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts from onResume to onPause so only the visible screen receives cart
        // events; changes missed while paused are covered by updateCartBadge on the next resume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        this.updateCartBadge();
    }

    protected void loadCategories() {
        // The spinner shows only before the first success; later calls come only from the error
        // view's retry listener.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getItemCategory(categoryId).enqueue(new ApiCallback<ItemCategoryModel>() {
            @Override
            public void showToast(String error) {
                // After the first success, errors are dropped silently and the loaded tabs stay.
                if (!flag) {
                    loadingLayout.showError(error, new ItemListsRetryListener());
                }
            }

            @Override
            public void onSuccess(ItemCategoryModel itemCategoryModel) {
                super.onSuccess(itemCategoryModel);
                List<ItemCategoryModel> subCategories = new ArrayList<>();
                // A synthetic first tab carrying the parent's own id and a fixed label, so the
                // first page lists the whole category.
                ItemCategoryModel allCategoryModel = new ItemCategoryModel();
                allCategoryModel.setId(itemCategoryModel.getId());
                allCategoryModel.setName("全部");
                subCategories.add(allCategoryModel);

                subCategories.addAll(itemCategoryModel.getSubCategories());

                // Picks the first tab whose id equals the requested one. Opening the parent gives
                // index 0; opening the third returned subcategory gives index 3 because of the
                // leading synthetic tab. With no match the index stays at the 0 set in findViews.
                for (int i = 0; i < subCategories.size(); i++) {
                    if (subCategories.get(i).getId() == categoryId) {
                        selectedTabIndex = i;
                        break;
                    }
                }

                // An empty name falls back to the generic category label resource.
                String categoryName = EmptyUtils2.isEmpty(itemCategoryModel.getName())
                        ? getResources().getString(R.string.category_label)
                        : itemCategoryModel.getName();
                titleBar.setTitle(categoryName);
                // The bar's title starts hidden while the header text carries the name; the offset
                // listener shows the bar title once the header scrolls away.
                titleBar.titleText.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.title_text)).setText(categoryName);
                setupViewPager(subCategories);

                setupQualityImage(itemCategoryModel);
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    private ArrayList<String> getCategoryNames(List<ItemCategoryModel> categoryModels) {
        ArrayList<String> categoryNames = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(categoryModels)) {
            for (ItemCategoryModel themeItemModel : categoryModels) {
                categoryNames.add(themeItemModel.getName());
            }
        }
        return categoryNames;
    }

    private void setupViewPager(List<ItemCategoryModel> subCategories) {
        ArrayList<Fragment> fragments = createFragments(subCategories);
        ViewPager vpPager = findViewById(R.id.main_content);
        // Fragments and names come from the same list in the same order, so tab i is labelled with
        // the name of fragment i.
        TabPagerAdapter adapterViewPager =
                new TabPagerAdapter(getSupportFragmentManager(), fragments, getCategoryNames(subCategories));
        vpPager.setAdapter(adapterViewPager);
        // The offscreen limit equals the tab count, so the ViewPager keeps every page's fragment
        // instead of recreating it on tab switches.
        vpPager.setOffscreenPageLimit(getCategoryNames(subCategories).size());
        SlidingTabLayout tabLayout = findViewById(R.id.tab);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setViewPager(vpPager);
        // Chosen after the tab layout is attached, so the tab strip opens on the preselected page.
        vpPager.setCurrentItem(selectedTabIndex);
    }

    /**
     * Puts the id as an int extra under the key readIntentExtras reads, then starts through
     * ActivityNavigator's login-aware path with a left-right transition.
     */
    public static void start(Context context, int categoryId) {
        Intent intent = new Intent(context, ItemListsActivity.class);

        intent.putExtra("intent_data_key", categoryId);

        ActivityNavigator.startActivityWithLogin(
                context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                -1, false);
    }

    private ArrayList<Fragment> createFragments(List<ItemCategoryModel> subCategories) {
        ArrayList<Fragment> fList = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(subCategories)) {
            for (ItemCategoryModel item : subCategories) {
                fList.add(CategoryItemFragment.newInstance(item.getId(), item.getName()));
            }
        }
        return fList;
    }

    private void setupQualityImage(final ItemCategoryModel itemCategoryModel) {
        ImageView imageView = findViewById(R.id.bh_img);
        // The quality badge is shown only when the category asks for it. Tapping it opens the
        // category's quality link in WebViewActivity; otherwise the badge is hidden.
        if (itemCategoryModel.getShowQuality()) {
            imageView.setVisibility(View.VISIBLE);
            GlideImageUtils.loadRoundedSmall(itemCategoryModel.getQualityAppImg(), (ImageView) findViewById(R.id.bh_img));

            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    WebViewActivity.start(ItemListsActivity.this, itemCategoryModel.getQualityAppLink(), -1);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * This screen shows the cart count in the title bar's CartMsgView, which updateCartBadge()
     * refreshes; it has no CartBadgeView, so this is null and fragments leave the count to it.
     */
    public CartBadgeView getTitleBadgeView() {
        return null;
    }

    /**
     * The view a CartBadgeView would sit on; null for the same reason as getTitleBadgeView().
     */
    public View getCartRedBg() {
        return null;
    }

    private class ItemListsRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A retry from the error view reruns the whole category request.
            loadCategories();
        }
    }
}
