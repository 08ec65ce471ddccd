/*
 * Drives the Rush tab. Once its activity exists, it finds its views, registers a broadcast
 * receiver, and then either shows a one-time card tip popup or loads the index for the current
 * delivery point. A successful index load is kept in indexResult. The load caches the point, sets
 * the store used by the cart, and fills a banner and a tab strip linked two ways to a ViewPager
 * that holds one item page per shop category. Refresh, login and logout broadcasts reload the
 * index or refresh the cart badge, and while the fragment is started an EventBus event updates the
 * badge count. The badge and its red point are exposed to the hosted item pages.
 */
package com.belremex.ec.android.fragment.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.RushPagerAdapter;
import com.belremex.ec.android.activity.HomeActivity;
import com.belremex.ec.android.activity.R_DeliveryAddressActivity;
import com.belremex.ec.android.activity.ShoppingCartNightActivity;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.cart.CardTipPopup;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.fragment.rush.RushItemsFragment;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.model.rush.ShopCategoryModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.banner.Banner;
import com.belremex.ec.android.vendor.view.scrolltabviews.ScrollingTabsView;
import com.belremex.ec.android.vendor.view.scrolltabviews.TabViewProvider;
import com.belremex.ec.android.view.CartBadgeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RushFragment extends LoadingBaseFragment implements View.OnClickListener {

    private TextView tvLocationAddress;
    private View cartRedPointView;
    private CartBadgeView cartBadgeView;
    private Banner banner;
    private ScrollingTabsView tabsView;
    private ViewPager viewPager;
    /**
     * Latest index response, null until the first successful load. The banner and category binding
     * methods dereference it, so they run only after onSuccess has set it.
     */
    private RushIndexResultModel indexResult;
    /**
     * Kept between loads so that each new index result can detach the previous listener before
     * attaching its own.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Refresh and logout both reload the index with no point, which makes a request with address
     * id 0. Login only refreshes the badge, and logout refreshes the badge after starting the
     * reload.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_rush_frag_refresh".equals(intent.getAction())) {
                loadRushIndex(null);
            } else if ("belremex_login".equals(intent.getAction()) || "belremex_logout".equals(intent.getAction())) {
                if ("belremex_logout".equals(intent.getAction())) {
                    loadRushIndex(null);
                }
                updateCartBadge();
            }
        }
    };

    /**
     * Does nothing if the activity is missing or finishing. Otherwise it broadcasts a refresh, so
     * any registered instance reloads, and then brings the home activity forward with tab index 3,
     * clearing activities above it.
     */
    public static void openRush(Activity activity, int data) {
        if (activity != null && !activity.isFinishing()) {
            Intent broadcast = new Intent("action_rush_frag_refresh");
            broadcast.putExtra("int_data_key", data);
            activity.sendBroadcast(broadcast);

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("default_tab_index", 3);
            activity.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rush, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // API 19 (KitKat) 及以上显示状态栏占位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.statusBarHeight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.statusBarHeight).setVisibility(View.GONE);
        }

        // Views are looked up before the receiver is registered and before any load starts,
        // because both the receiver and the network callbacks write into those views.
        initViews();
        bindClickListeners();

        registerReceivers();

        checkCardTipAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so that cart changes made on other screens show here.
        updateCartBadge();

        // 随着Fragment的生命周期开始和暂停
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters on the application context, the same context registerReceivers used.
        // Registering on one context and unregistering on another would throw.
        if (locationReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(locationReceiver);
        }
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_rush_frag_refresh");
        intentFilter.addAction("belremex_login");
        intentFilter.addAction("belremex_logout");
        // Uses the application context, so the receiver stays live until onDestroy even while the
        // fragment is paused or stopped.
        activity.getApplicationContext().registerReceiver(locationReceiver, intentFilter);
    }

    private void initViews() {
        tvLocationAddress = (TextView) findViewById(R.id.tv_location_address);

        cartRedPointView = findViewById(R.id.nav_bar_btn_cart_red);
        // The badge view wraps the red point view, and both are reused by updateCartBadge and
        // onMessageEvent.
        cartBadgeView = new CartBadgeView(activity, cartRedPointView);
        cartBadgeView.init();

        banner = (Banner) findViewById(R.id.banner);
        tabsView = (ScrollingTabsView) findViewById(R.id.stv_cate);
        viewPager = (ViewPager) findViewById(R.id.viewpager_fragment);
    }

    private void bindClickListeners() {
        findViewById(R.id.rl_location_address).setOnClickListener(this);
        findViewById(R.id.rl_shopping_cart).setOnClickListener(this);
    }

    /**
     * 检查是否是第一次入Rush，如果是，则加载弹窗
     */
    public void checkCardTipAndLoad() {
        // Defaults to false, so on a first visit the tip is shown. After the popup is dismissed
        // the flag becomes true and the index loads directly.
        Object firstCardTip = DiskStorageUtil.getParam("rush_first_card_tip_flags", false);
        if (firstCardTip != null) {

            if (! (Boolean) firstCardTip ) {
                loadCardTip();
            } else {
                // Skips the load if an earlier index load already succeeded, for example when this
                // is called again on the same instance.
                if (!dataLoaded) {
                    loadRushIndex(null);

                }
            }

        }
    }

    private void loadCardTip() {
        LoadingDialog.showDefaultLoading();

        ApiClient.getInstance().cardTip(5).enqueue(new ApiCallback<CardTipModel>() {
            @Override
            public void onSuccess(CardTipModel result) {
                super.onSuccess(result);

                if (result != null) {
                    // The flag is written only on dismissal, so if the popup is never dismissed
                    // the tip shows again next time and the index is loaded only from the dismiss
                    // path.
                    CardTipPopup.show(getActivity(), result, new CardTipPopup.CardTipDismissListener() {
                        @Override
                        public void onDismiss() {
                            DiskStorageUtil.setParam("rush_first_card_tip_flags", true);
                            if (!dataLoaded) {
                                loadRushIndex(null);
                            }
                        }
                    });
                } else {
                    // A null body is treated like a failure, and both offer a retry that repeats
                    // only the tip request.
                    showError("数据错误", new RetryCardTipListener());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showError(errorMsg, new RetryCardTipListener());
            }
        });
    }

    private void loadRushIndex(PoiItemModel poi) {
        // Clears any error left by an earlier failed tip or index request before retrying.
        hideError();

        // The blocking loading dialog appears only before the first success, so refreshes after
        // that run without it.
        if (!dataLoaded) {
            DialogLoading.showLoading();
        }

        // No point given means address id 0, which every caller in this class passes.
        if (poi == null) {
            poi = new PoiItemModel();
            poi.setAddressId(0);
        }

        ApiClient.getRushInstance().getRushIndex(poi).enqueue(new ApiCallback<RushIndexResultModel>() {
            @Override
            public void onSuccess(RushIndexResultModel result) {
                super.onSuccess(result);

                indexResult = result;
                applyIndexResult();

                // Set only after the views are filled. If applyIndexResult throws, the flag stays
                // false and the next check loads again.
                dataLoaded = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                showError(errorMsg, new RetryIndexListener());
            }
        });
    }

    private void applyIndexResult() {
        // Caches the point from the response under a fixed key, then shows its name in the address
        // bar.
        DiskCache.getInstance().put("rush_cur_poi", indexResult.getPoiItem());

        tvLocationAddress.setText(indexResult.getPoiItem().getPoiName());

        //门店id
        if (indexResult.getStore() != null) {
            //门店id
            AuthHelper.setStoreCartId(indexResult.getStore().getId());

            //更新购物车数量
            AuthHelper.setMode(AuthHelper.getSavedMode());
            // Runs only when a store is present. Without one, the store id and mode are left
            // unchanged.
            updateCartBadge();
        }

        bindBanners();
        bindShopCategories();
    }

    private void bindBanners() {
        // Hides the banner when the list is empty. Otherwise it replaces the images and the click
        // listener on each load.
        if (EmptyUtils2.isEmpty(indexResult.getBanners())) {
            findViewById(R.id.banner).setVisibility(View.GONE);
        } else {
            findViewById(R.id.banner).setVisibility(View.VISIBLE);
            banner.setImageUrls(HomeBannerModel.getBannerImages(indexResult.getBanners()));
            banner.setOnItemClickListener(new Banner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The clicked position picks the model from the current result's banner list,
                    // opens its link and records its description.
                    HomeBannerModel bannerModel = indexResult.getBanners().get(position);
                    ActivityNavigator.openUrl(getActivity(), bannerModel.getNavUrl());
                    AnalyticsTracker.trackHomeBannerClick(bannerModel.getDescription());
                }
            });
            banner.show();
        }
    }

    private void bindShopCategories() {
        // An empty category list leaves the existing tabs and pages untouched.
        if (!EmptyUtils2.isEmpty(indexResult.getShopCategories())) {
            ShopCateTabFactory factory = new ShopCateTabFactory(indexResult.getShopCategories());

            tabsView.setViewPager(viewPager, factory);
            tabsView.setTabClickListener(new ScrollingTabsView.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    viewPager.setCurrentItem(position);
                }
            });

            // Fragments and names come from the same list in the same order, so page i always
            // matches tab i.
            RushPagerAdapter adapter = new RushPagerAdapter(getChildFragmentManager(), buildCategoryFragments(), getCategoryNames());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // Removes the previous listener so repeated loads do not stack listeners that each
            // select tabs.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab strip in step with swipes, while the tab click listener above
                    // drives the pager the other way.
                    tabsView.selectTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @NonNull
    private ArrayList<String> getCategoryNames() {
        ArrayList<String> catNames = new ArrayList<>();
        for (ShopCategoryModel shopCat : indexResult.getShopCategories()) {
            catNames.add(shopCat.getName());
        }
        return catNames;
    }

    @NonNull
    private ArrayList<Fragment> buildCategoryFragments() {
        ArrayList<Fragment> categoryFragments = new ArrayList<>();
        for (ShopCategoryModel category : indexResult.getShopCategories()) {
            // Every page gets the current store's id, so the pages reflect the store from this
            // index result (0 when it names no store, as for a signed-out member).
            categoryFragments.add(RushItemsFragment.newInstance(1, indexResult.getStore() == null ? 0 : indexResult.getStore().getId(), category.getId()));
        }
        return categoryFragments;
    }

    private void updateCartBadge() {
        // Skips the update when views are not yet created (the receiver can fire early) or when
        // the auth mode is 0.
        if (cartBadgeView != null && AuthHelper.getMode() != 0) {
            CartBadgeHelper.updateBadge(cartBadgeView, cartRedPointView, AuthHelper.getMode());
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        switch (id) {
            case R.id.rl_location_address:
                Intent intent = new Intent(activity, R_DeliveryAddressActivity.class);
                ActivityNavigator.navigate(activity, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                break;

            case R.id.rl_shopping_cart:
                ShoppingCartNightActivity.start(activity);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with onStop, so badge events are received only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();
        switch (action) {
            case "cart_badge_view_red_point_change":
                // The message is cast straight to Integer, so this event must carry an integer
                // count.
                cartBadgeView.updateCount(cartRedPointView, (Integer) event.getMessage());
                break;
        }
    }

    /**
     * Builds one tab view per category position for the ScrollingTabsView.
     */
    private class ShopCateTabFactory implements TabViewProvider {

        /**
         * Held weakly. If the list has been collected, getView returns an unfilled tab.
         */
        private WeakReference<List<ShopCategoryModel>> categories;

        public ShopCateTabFactory(List<ShopCategoryModel> categories) {
            this.categories = new WeakReference<List<ShopCategoryModel>>(categories);
        }

        @Override
        public View getView(int position) {

            List<ShopCategoryModel> categoryList = categories.get();
            RelativeLayout catView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.list_item_rush_shop_cate_tabs, null);

            // Also guards against an empty list. The position must be below the list size, or get
            // throws.
            if (categoryList != null && categoryList.size() > 0) {
                ShopCategoryModel category = categoryList.get(position);

                if (category != null) {
                    TextView categoryName = (TextView) catView.findViewById(R.id.tv_name);
                    categoryName.setText(category.getName());
                    TextView tvHoverDiscount = (TextView) catView.findViewById(R.id.tv_hover_discount);
                    // The discount text is shown only for categories flagged as discounted.
                    // Otherwise it is hidden, so recycled layouts show no stale text.
                    if (category.getHasDiscount()) {
                        tvHoverDiscount.setVisibility(View.VISIBLE);
                        tvHoverDiscount.setText(category.getDiscountDesc());
                    } else {
                        tvHoverDiscount.setVisibility(View.GONE);
                    }
                }
            }

            return catView;
        }
    }

    /**
     * The cart badge and the red point it sits on, for the item pages this fragment hosts.
     */
    public CartBadgeView getCartBadgeView() {
        return cartBadgeView;
    }

    /**
     * Returns the same red point view that the badge wraps.
     */
    public View getCartRedBg() {
        return cartRedPointView;
    }

    /**
     * Retry action for a failed tip request. It repeats the whole tip flow, including the loading
     * dialog.
     */
    private class RetryCardTipListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadCardTip();
        }
    }

    /**
     * Retry action for a failed index request. It reloads with no point, that is, address id 0.
     */
    private class RetryIndexListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadRushIndex(null);
        }
    }
}
