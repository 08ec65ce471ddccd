/*
 * Shows the rush-delivery home screen: a collapsing header with the delivery address, a banner
 * carousel and one tab per shop category in a ViewPager. Loading always goes through loadPoi,
 * which records the tab to restore and calls requestIndex. On success the response is kept in
 * rushIndexResult, and refreshContent redraws the header, banner and tabs from it. Address changes
 * arrive either as broadcasts registered in initView or through onActivityResult after a first
 * address is added, and both end in loadPoi. currentPage is shared by the page listener, the
 * refresh broadcast and setupTabs, so a refresh reopens the tab the user was on.
 */
package com.belremex.ec.android.browse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccAddressAddUpdateActivity;
import com.belremex.ec.android.activity.RushDeliveryAddressActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.model.rush.ShopCategoryModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.ui.category.CategoryItemFragment;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.convenientbanner.listener.OnPageClickListener;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RushIndexFragment extends LazyFragment {
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private ViewPager viewPager;

    /**
     * Last successful index response; it stays null until the first request succeeds, and every
     * refresh step reads from it.
     */
    private RushIndexResultModel rushIndexResult;
    private TabPagerAdapter categoryAdapter;
    /**
     * Index of the category tab to show; it is updated while paging, reset by loadPoi and clamped
     * in setupTabs.
     */
    private int currentPage;

    /**
     * Chooses where the address link leads: a logged-in user with no saved address goes straight
     * to the add-address form, and everyone else goes to the delivery-address chooser.
     */
    private void openAddressPage() {
        // While the index has not loaded yet, rushIndexResult is null, so this always falls
        // through to the chooser.
        if (rushIndexResult != null && !rushIndexResult.isHasAddress() && AuthSession.isLoggedIn()) {
            // 没有任何地址
            ActivityNavigator.startActivityWithLogin(getActivity(),
                    new Intent(getActivity(), AccAddressAddUpdateActivity.class),
                    ActivityNavigator.TransitionAnim.UP_DOWN,
                    276, true);
            return;
        }

        RushDeliveryAddressActivity.start(getActivity());
    }

    /**
     * Builds one CategoryItemFragment per shop category, in response order, so that page i matches
     * the name at index i from getCategoryNames. A null or empty category list gives no pages.
     */
    private ArrayList<Fragment> createCategoryFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        if (EmptyUtils2.isNotEmpty(rushIndexResult.getShopCategories())) {
            for (ShopCategoryModel category : rushIndexResult.getShopCategories()) {
                CategoryItemFragment fragment = CategoryItemFragment.newInstance(category.getId(), category.getName(), true);
                fragments.add(fragment);
            }
        }

        return fragments;
    }

    private ArrayList<String> getCategoryNames() {
        ArrayList<String> cateNames = new ArrayList<>();

        if (EmptyUtils2.isNotEmpty(rushIndexResult.getShopCategories())) {
            for (ShopCategoryModel category : rushIndexResult.getShopCategories()) {
                cateNames.add(category.getName());
            }
        }

        return cateNames;
    }

    private void initListeners() {
        // The left text and the address line below both open the address flow, so the header stays
        // usable whether it is collapsed or expanded.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftTv() {
                super.onClickLeftTv();

                openAddressPage();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();

                // 购物车
                ShoppingCartActivity.start(getActivity());
            }
        });

        findView(R.id.tv_address).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                openAddressPage();
            }
        });


        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);
        // Reacts to the header collapsing: the address moves into the title bar once the scroll
        // passes 90dp, and the location line appears near full collapse.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last offset handled, so repeated callbacks with the same offset skip the visibility
            // work.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset == verticalOffset) {
                    return;
                }

                if (Math.abs(verticalOffset) > SizeUtils.dp2px(90)) {
                    titleBar.leftText.setVisibility(View.VISIBLE);
                } else {
                    titleBar.leftText.setVisibility(View.GONE);
                }


                // Example: with a 600px header and 70dp at 3x density (210px), the location line
                // shows once the offset reaches -390 or lower.
                if (Math.abs(verticalOffset) >= appBarLayout.getHeight() - SizeUtils.dp2px(70)) {
                    // Layout is collapsed.
                    findView(R.id.tv_address_location).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.tv_address_location).setVisibility(View.GONE);
                }

                lastOffset = verticalOffset;
            }

        });
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findView(R.id.loading_layout);

        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.leftText.setVisibility(View.GONE);
        titleBar.hideRightImage();

        viewPager = (ViewPager) findView(R.id.view_pager);
        // Child fragment manager, so the category pages belong to this fragment's lifecycle rather
        // than the activity's.
        categoryAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(categoryAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the page at the left edge of a scroll, which after settling is the shown
                // tab; ACTION_RUSH_REFRESH reloads with this index.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reacts to app broadcasts: an address change reloads for the new address and resets to the
     * first tab, while a refresh reloads for the current address and keeps the current tab.
     */
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_RUSH_CHANGE_ADDRESS".equals(intent.getAction())) {
                Serializable serializable = intent.getSerializableExtra("intent_data_key");
                // A missing or non-address extra still reloads, using an empty location with
                // address id 0.
                if (serializable != null && serializable instanceof ShippingAddressModel) {
                    ShippingAddressModel address = (ShippingAddressModel) serializable;
                    loadPoi(address.getPoiItem());
                } else {
                    loadPoi(null);
                }
            } else if ("ACTION_RUSH_REFRESH".equals(intent.getAction())) {
                loadPoi(null, currentPage);
            }
        }
    };

    private void registerAddressReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RUSH_CHANGE_ADDRESS");
        filter.addAction("ACTION_RUSH_REFRESH");

        // Registered on the application context, so it lives until onDestroy unregisters it.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts that are not exported from other apps.
        Utils.getApp().registerReceiver(addressReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    private void updateCartBadge() {
        if (titleBar.cartMsgView != null) {
            // The badge count is taken for the rush store currently chosen in RushStoreHelper.
            CartManager.updateCartBadge(titleBar.cartMsgView, RushStoreHelper.getStoreId());
        }
    }

    private void setupBanner() {
        ConvenientBanner banner = (ConvenientBanner) findView(R.id.banner);
        // An empty or null banner list hides the carousel and skips all setup.
        if (EmptyUtils2.isEmpty(rushIndexResult.getBanners())) {
            banner.setVisibility(View.GONE);
            return;
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        ViewUtils.setRoundCorners(banner, SizeUtils.dp2px(5));
        banner.setPageIndicator(new int[]{R.drawable.shape_page_indicator_focused, R.drawable.shape_page_indicator_normal});
        banner.setPages(new HolderCreator() {
            @Override
            public BannerHolder<HomeBannerModel> createHolder(View itemView) {
                return new BannerHolder<HomeBannerModel>(itemView) {
                    private ImageView imageView;

                    @Override
                    protected void initView(View itemView) {
                        imageView = itemView.findViewById(R.id.iv_pic);
                    }

                    @Override
                    public void updateUI(HomeBannerModel item, int position) {
                        GlideImageUtils.loadRoundedSmall(item.getImg(), imageView);
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.view_holder_rush_banner;
            }
        }, rushIndexResult.getBanners());
        banner.setOnItemClickListener(new OnPageClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes into the current rushIndexResult at click time, so after a
                // refresh it refers to the new banner list.
                HomeBannerModel banner = rushIndexResult.getBanners().get(position);
                ActivityNavigator.openUrl(getActivity(), banner.getNavUrl());
                // 埋点：广告点击量
                AnalyticsTracker.trackHomeBannerClick(banner.getDescription());
            }
        });
        // Auto-scrolling starts only after the pages and click handler are set.
        banner.startTurning();
    }

    private void setupTabs() {
        // tabs
        categoryAdapter.setData(createCategoryFragments(), getCategoryNames());
        int total = getCategoryNames().size();
        // Keeps the restored tab in range when the new response has fewer categories. Example:
        // currentPage 5 with 3 categories becomes 2.
        if (currentPage > total - 1) {
            currentPage = total - 1;
        }
        // Keeps every category page alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(total);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findView(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Redraws the whole screen from rushIndexResult. It runs posted from the request callback, so
     * it first checks that the fragment is still attached.
     */
    private void refreshContent() {
        if (!isAdded()) {
            return;
        }

        loadingLayout.showCurrentLayout();

        // title bar
        TextView tvAddress = (TextView) findView(R.id.tv_address);
        // An address id of 0 or less means no delivery address is chosen: the cart icon is hidden
        // and both address texts show the set-address prompt.
        if (rushIndexResult.getPoiItem().getAddressId() <= 0) {
            titleBar.hideRightImage();
            tvAddress.setText(ResourceUtils.getStringRes(R.string.rush_set_address));
            titleBar.setLeftText(ResourceUtils.getStringRes(R.string.rush_set_address));
        } else {
            titleBar.showRightImage();
            tvAddress.setText(ResourceUtils.getFormattedString(R.string.rush_delivery_addr_title,
                    rushIndexResult.getPoiItem().getPoiName()));
            titleBar.setLeftText(ResourceUtils.getFormattedString(R.string.rush_delivery_addr_title,
                    rushIndexResult.getPoiItem().getPoiName()));
        }

        // 距离店铺开张还有多久
        TextView tvHint = (TextView) findView(R.id.tv_hint);
        if (EmptyUtils2.isNotEmpty(rushIndexResult.getShopTimer())
                && EmptyUtils2.isNotEmpty(rushIndexResult.getShopTimer().getTips())) {
            tvHint.setText(rushIndexResult.getShopTimer().getTips());
            tvHint.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.GONE);
        }

        // The title-bar address stays hidden after a refresh until the header offset listener
        // shows it on scroll.
        titleBar.leftText.setVisibility(View.GONE);

        updateCartBadge();

        setupBanner();

        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rush_index;
    }

    @Override
    protected void initView() {
        super.initView();

        initViews();
        initListeners();
        registerAddressReceiver();
    }

    /**
     * Loads once the base class reports that the view is created and the fragment visible;
     * viewCreated and visible are inherited fields.
     */
    @Override
    protected void loadIfReady() {
        super.loadIfReady();
        if (viewCreated && visible) {
            loadPoi(null);
        }
    }

    @Override
    protected void lazyLoad() {
        loadPoi(null);
    }

    /**
     * Loading for a new location always starts on the first tab.
     */
    public void loadPoi(PoiItemModel poiItem) {
        loadPoi(poiItem, 0);
    }

    /**
     * The title is refreshed from RushStoreHelper on each load, before the request completes.
     */
    public void loadPoi(PoiItemModel poiItem, int page) {
        currentPage = page;

        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText(RushStoreHelper.getRushTabName());
        requestIndex(poiItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data are handled; a cancelled add-address screen
        // leaves the page unchanged.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 276:
                // 添加地址成功后直接选择改地址
                ShippingAddressModel addressModel = (ShippingAddressModel) data.getSerializableExtra("serializable_data_key");
                // Turns the newly saved address into a location so the index can load for it
                // directly, without another trip through the chooser.
                PoiItemModel poiItem = new PoiItemModel();
                poiItem.setFromType(4);
                poiItem.setAddressId(addressModel.getId());
                poiItem.setStreet(addressModel.getStreet());
                poiItem.setCityCode(addressModel.getCityCode());
                poiItem.setLocation(addressModel.getLongitudeLatitude());
                poiItem.setPoiName(addressModel.getAddress());

                addressModel.setPoiItem(poiItem);
                loadPoi(addressModel.getPoiItem());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView; the receiver is held on the application context
        // and must be removed here.
        if (addressReceiver != null) {
            Utils.getApp().unregisterReceiver(addressReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                // The event message is cast to Integer, so posters of this action must send the
                // count as an Integer.
                titleBar.cartMsgView.setCount((Integer) event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 注销订阅事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on return, which covers changes posted while the fragment was paused
        // and not subscribed.
        updateCartBadge();

        // Subscribe to events
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the index for a location and routes the outcome. Before the first success, a
     * full-screen loader and then an error page with retry are used; after that, failures only
     * show a toast.
     */
    private void requestIndex(PoiItemModel poiItem) {
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        // Without a location, the request is sent with an empty one whose address id is 0.
        if (poiItem == null) {
            poiItem = new PoiItemModel();
            poiItem.setAddressId(0);
        }

        RushStoreHelper.fetchRushIndex(poiItem, new ApiCallback<RushIndexResultModel>() {
            @Override
            public void onSuccess(RushIndexResultModel resultModel) {
                super.onSuccess(resultModel);
                // dataLoaded is an inherited flag; once set, later loads keep the current content
                // on screen instead of showing the loader.
                dataLoaded = true;
                rushIndexResult = resultModel;
                // Defers the redraw to a later message on this thread's looper instead of running
                // it inside the callback.
                new Handler().post(() -> {
                    refreshContent();
                });
            }

            @Override
            public void showToast(String message) {
                if (!dataLoaded) {
                    loadingLayout.showError(message, new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            // Retry drops the location it first tried and reloads with an empty
                            // one.
                            requestIndex(null);
                        }
                    });
                } else {
                    super.showToast(message);
                }
            }
        });
    }
}
