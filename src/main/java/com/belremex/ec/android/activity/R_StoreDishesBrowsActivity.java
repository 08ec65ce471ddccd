/*
 * Shows one store's menu and details. The store passed in the launching intent and the cached
 * location are sent in a store index request, and the result fills a store header, a pager with
 * one item page per shop category, and a scrolling category tab strip that stays in step with the
 * pager. Two tabs switch between a dishes header and a store header inside the same list, and that
 * choice is applied again whenever the screen resumes. A shared rush state is set to END while the
 * screen exists and put back on destroy. Cart badge counts arrive through EventBus while the
 * screen is started.
 */
package com.belremex.ec.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.store.Adp_StorePromotion;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.biz.LocationBiz;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ScreenUtils;
import com.belremex.ec.android.fragment.rush.RushItemsFragment;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.model.rush.ShopCategoryModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.model.rush.StorePromotionModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.vendor.view.scrolltabviews.ScrollingTabsView;
import com.belremex.ec.android.vendor.view.scrolltabviews.TabViewProvider;
import com.belremex.ec.android.view.CommonPopuoWindow;
import com.belremex.ec.android.view.CartBadgeView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包括菜品、店铺、活动等view页
 */
public class R_StoreDishesBrowsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ScrollingTabsAdapter   tab页适配器
     */
    private CategoryTabsAdapter tabsAdapter;
    /**
     * CategoryPagerAdapter
     */
    private CategoryPagerAdapter pagerAdapter;
    // -- 顶部数据
    /**
     * RushIndexResultModel
     */
    private RushIndexResultModel indexResult;
    /**
     * PoiItemModel 当前位置信息
     */
    private PoiItemModel poiItem;

    /**
     * Rush state that was in the shared ScreenUtils field when the screen was created; onCreate
     * replaces it with END and onDestroy restores this value.
     */
    private ScreenUtils.RushState savedRushMode;

    // -- 菜品|商家
    /**
     * XListView dishesList
     */
    private XListView dishesList;
    /**
     * 夜市页面
     */
    private RelativeLayout nightMarketLayout;
    /**
     * 点击改变地址
     */
    private RelativeLayout locationLayout;
    /**
     * 当前地址
     */
    private TextView locationText;

    /**
     * 购物车图标
     */
    private View cartLayout;
    /**
     * CartBadgeView
     */
    private CartBadgeView cartBadge;
    /**
     * 购物车上的红点
     */
    private View cartRedPoint;
    /**
     * 商家头部
     */
    private RelativeLayout storeImgLayout;
    /**
     * 商家名称
     */
    private TextView storeNameText;
    /**
     * 商家图片
     */
    private ImageView storeImage;
    /**
     * 配送信息
     */
    private TextView deliveryDescText;
    /**
     * 夜市菜品和商家总布局
     */
    private LinearLayout dishesStoreLayout;
    /**
     * 夜市菜品和商家总布局的容器
     */
    private FrameLayout dishesStoreContainer;
    /**
     * 夜市菜品和商家总布局的容器 tab
     */
    private TextView dishesTab, storeTab;

    /**
     * 布局指示 夜市菜品和商家总布局
     */
    private View dishesIndicator, storeIndicator;

    /**
     * 夜市头部
     */
    private LinearLayout storeHeader;
    /**
     * 店铺地址
     */
    private TextView storeAddressText;
    /**
     * 店铺电话
     */
    private TextView storePhoneText;

    /**
     * Row texts for the rush hours and the opening hours, both filled by bindStoreInfo from the
     * index result's store.
     */
    private TextView rushTimeText;
    private TextView openTimeText;

    /**
     * 菜品头部信息
     */
    private LinearLayout dishesHeader;
    /**
     * 营业信息
     */
    private LinearLayout shopTimerLayout;
    /**
     * 滚动的导航栏
     */
    private ScrollingTabsView categoryTabs;
    /**
     * Pager holding one RushItemsFragment per shop category; categoryTabs is attached to it and
     * mirrors its current page.
     */
    private ViewPager viewPager;

    // -- Data

    /**
     * 用户位置
     */
    private LocationBiz locationHelper;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * Categories from the latest index result, set in bindIndexResult; when null or empty, no
     * pager adapter or tabs are built and pull-load stays off.
     */
    private List<ShopCategoryModel> shopCategories;
    /**
     * Index of the pager page last selected. It is reset to 0 in setupPager, updated on each page
     * change, and used by refreshTabState to reselect the matching category tab.
     */
    private int currentPosition;
    /**
     * 商铺信息
     */
    private StoreModel store;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_store_dishes_brows);
        // The current value is saved before it is overwritten, so onDestroy can restore the state
        // this screen found.
        savedRushMode = ScreenUtils.rushState;
        ScreenUtils.rushState = ScreenUtils.RushState.END;

        // initViews must run first because loadCachedPoi writes the location label and starts the
        // request, and the request callbacks use the layouts found here.
        initViews();
        loadCachedPoi();
        bindClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whenever the screen is paused, location updates are stopped if a helper exists and the
        // reference is dropped.
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新购物车红点
        updateCartBadge();
        // Reapplies the dishes tab colours and reselects the tab for the page the pager was last
        // on. If the store header is showing, the store tab state is applied again.
        refreshTabState();
        if (storeHeader.getVisibility() == View.VISIBLE) {
            storeTab.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the rush state captured in onCreate.
        ScreenUtils.setRushState(savedRushMode);
    }

    /**
     * The cart badge and the red point it sits on, for the item pages this screen hosts.
     */
    public CartBadgeView getCartBadgeView() {
        return cartBadge;
    }

    /**
     * Red point view the badge was built on, exposed next to getCartBadgeView.
     */
    public View getCartRedBg() {
        return cartRedPoint;
    }

    private void initViews() {
        // Runs first because it sets inflater and dishesList, and CategoryTabsAdapter later
        // inflates every tab view with that inflater.
        initHeaderView();

        nightMarketLayout = (RelativeLayout) findViewById(R.id.rl_night_market);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location_address);

        locationText = (TextView) findViewById(R.id.tv_location_address);
        storeImage = (ImageView) findViewById(R.id.iv_store_img);
        storeNameText = (TextView) findViewById(R.id.tv_store_name);
        deliveryDescText = (TextView) findViewById(R.id.tv_delivery_description);
        storeAddressText = (TextView) findViewById(R.id.tv_store_address);
        storePhoneText = (TextView) findViewById(R.id.tv_store_phone);

        rushTimeText = (TextView) findViewById(R.id.tv_store_rush_time);
        openTimeText = (TextView) findViewById(R.id.tv_store_open_time);
        dishesTab = (TextView) findViewById(R.id.tv_dishes);
        storeTab = (TextView) findViewById(R.id.tv_store);
        dishesIndicator = findViewById(R.id.v_dishes);
        storeIndicator = findViewById(R.id.v_store);
        dishesHeader = (LinearLayout) findViewById(R.id.ll_dishes_head);
        storeHeader = (LinearLayout) findViewById(R.id.ll_store_head);

        shopTimerLayout = (LinearLayout) findViewById(R.id.ll_shop_timer);
        // Found before the CartBadgeView below, which is built around this view.
        cartRedPoint = findViewById(R.id.nav_bar_btn_cart_red);

        storeImgLayout = (RelativeLayout) findViewById(R.id.rl_store_img);
        dishesStoreLayout = (LinearLayout) findViewById(R.id.ll_dishes_store);
        dishesStoreContainer = (FrameLayout) findViewById(R.id.fl_dishes_store);

        // 购物车
        cartLayout = findViewById(R.id.rl_shopping_cart);
        cartBadge = new CartBadgeView(this, cartRedPoint);
        cartBadge.setup();

        viewPager = (ViewPager) findViewById(R.id.viewpager_rush_items);
        categoryTabs = (ScrollingTabsView) findViewById(R.id.stv_shop_cate_tabs);
    }


    /**
     * 获取菜品的HeadView
     */
    @SuppressLint("InflateParams")
    private void initHeaderView() {
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; the list that receives it as a header is what attaches it.
        LinearLayout headView = (LinearLayout) inflater.inflate(R.layout.activity_rush_store_dishes_brows_head, null);
        dishesList = (XListView) findViewById(R.id.xlv_rush_dishes);
        dishesList.addHeaderView(headView);
        // The header is added before the adapter is set, and the adapter is left null, so the
        // list's content comes only from the views added to it.
        dishesList.setAdapter(null);
    }

    private void bindClickListeners() {
        // 选择地址
        locationLayout.setOnClickListener(this);
        // Back, cart, both tabs, the store address row and the phone row all route to onClick
        // below.
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.rl_shopping_cart).setOnClickListener(this);
        dishesTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        findViewById(R.id.rl_watch_address).setOnClickListener(this);
        findViewById(R.id.rl_call_phone).setOnClickListener(this);
    }

    /**
     * Gives both tabs the dishes look, reselects the category tab for currentPosition and always
     * hides the cart layout. It does not switch the header views, so a caller that needs the store
     * header must click storeTab afterwards, as onResume does.
     */
    private void refreshTabState() {
        // hide cart layout
        cartLayout.setVisibility(View.GONE);
        dishesIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                .green));
        storeIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                .transparent));
        dishesTab.setTextColor(ResourceUtils.getColor(R.color.green));
        storeTab.setTextColor(ResourceUtils.getColor(R.color.gray_dark_x));
        categoryTabs.selectTab(currentPosition);
    }

    /**
     * 加载缓存的当前位置信息
     */
    private void loadCachedPoi() {
        // The cached location may be absent; the label then keeps its layout text, and
        // loadStoreData substitutes an empty PoiItemModel.
        poiItem = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
        // Store to show, taken from the launching intent; requestRushIndex closes the activity
        // when it is missing.
        store = (StoreModel) getIntent().getSerializableExtra("rush_store_item");
        if (poiItem != null) {
            locationText.setText(poiItem.getPoiName());

        }
        loadStoreData();
    }

    /**
     * 加载商家信息
     */
    private void loadStoreData() {
        // -- 准备位置数据
        if (poiItem == null) {
            // A blank location object is still sent, so the request always gets a non-null poi
            // argument.
            poiItem = new PoiItemModel();
        }
        requestRushIndex(poiItem);
    }

    /**
     * 请求数据
     */
    private void requestRushIndex(PoiItemModel poi) {
        // No request can be made without a store id, so the screen closes.
        if (store == null) {
            closeActivity();
        } else {
            // Clears any error view left by a failed first load, so a retry starts from the normal
            // layout.
            removeLoadingError();
            // The loading dialog and the hidden content apply only until a request has succeeded;
            // loaded is set to true only in onSuccess.
            if (!loaded) {
                DialogLoading.showLoading();
                nightMarketLayout.setVisibility(View.GONE);
            }
            // The result is stored in indexResult before bindIndexResult reads it, and the content
            // layout becomes visible only after binding.
            ApiClient.getInstance().getStoreRushIndex(poi, store.getId()).enqueue(new ApiCallback<RushIndexResultModel>() {
                @Override
                public void onSuccess(RushIndexResultModel result) {
                    super.onSuccess(result);
                    indexResult = result;
                    bindIndexResult();
                    nightMarketLayout.setVisibility(View.VISIBLE);
                    loaded = true;
                }

                @Override
                public void onFailure(String message) {
                    // 首次加载失败：隐藏夜市页面并显示点击重加载
                    if (!loaded) {
                        nightMarketLayout.setVisibility(View.GONE);
                        // Still applies the dishes tab look and hides the cart layout, even though
                        // nothing was bound.
                        refreshTabState();
                        // The retry listener calls loadStoreData, which repeats this request with
                        // the same poiItem.
                        R_StoreDishesBrowsActivity.this.showLoadingError(message, new RetryClickListener());
                    } else {
                        // 非初始加载，交给默认处理
                        super.onFailure(message);
                    }
                }
            });
        }

    }

    /**
     * Order matters here: categories are read first because setupPager and setupTabs use them, and
     * the tab strip needs the pager to hold its adapter before setViewPager. A null result leaves
     * the screen unchanged.
     */
    private void bindIndexResult() {
        if (indexResult != null) {
            shopCategories = indexResult.getShopCategories();
            bindStoreInfo();
            setupPager();
            setupTabs();
            // 默认主动点击 菜品
            dishesTab.performClick();
            // Overrides the true that the dishes-tab click just set; with zero categories, for
            // example, pull-load ends up disabled.
            if (shopCategories != null && shopCategories.size() > 0) {
                // 有分类时允许上拉加载
                dishesList.setPullLoadEnable(true);
            } else {
                dishesList.setPullLoadEnable(false);
            }
            // Called last so the tab colours and the selected category tab (position 0 after
            // setupPager) are settled after binding.
            refreshTabState();
        }
    }

    /**
     * 显示商家信息
     */
    private void bindStoreInfo() {
        // This local shadows the store field. Header texts come from the index result's store,
        // while the field from the intent still supplies the pager's store id, the map screen data
        // and the number that is dialled.
        StoreModel store = indexResult.getStore();
        // 填充商家信息到headview中
        if (store != null) {
            // Type 2 hides the address row and its divider and shows a fixed no in-store service
            // text in place of opening hours; any other type shows the address and opening time.
            if (store.getType() == 2) {
                findViewById(R.id.rl_watch_address).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_3).setVisibility(View.GONE);
                openTimeText.setText("营业时间: " + "未开放到店服务");
            } else {
                findViewById(R.id.rl_watch_address).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_3).setVisibility(View.VISIBLE);
                storeAddressText.setText("地址: " + store.getAddress());
                openTimeText.setText("营业时间: " + store.getOpeningTime());
            }

            GlideImageUtils.loadImage(FormatUtils2.imageUrl(FormatUtils2.firstCommaPart(store.getImgs()), true), storeImage);
            storeNameText.setText(store.getName());
            deliveryDescText.setText(store.getDeliveryDescription());
            storePhoneText.setText("电话: " + store.getLinkPhone());

            // 夜市时间
            if (EmptyUtils2.isEmpty(store.getRushingTime())) {
                findViewById(R.id.rl_store_rush_time).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_4).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_store_rush_time).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_4).setVisibility(View.VISIBLE);
                rushTimeText.setText("夜市时间: " + store.getRushingTime());
            }

            // 商家促销
            List<StorePromotionModel> storePromotionList = store.getStorePromotionList();
            RecyclerView promotionList = (RecyclerView) findViewById(R.id.lv_rush_promotion);
            // A layout manager and adapter are built on each bind. Nested scrolling is turned off
            // so the promotion list moves with its enclosing content rather than scrolling on its
            // own.
            if (storePromotionList != null && storePromotionList.size() > 0) {
                findViewById(R.id.v_line_rush_head_7).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_8).setVisibility(View.VISIBLE);
                promotionList.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                promotionList.setLayoutManager(layoutManager);
                promotionList.setNestedScrollingEnabled(false);
                Adp_StorePromotion adapter = new Adp_StorePromotion(store.getStorePromotionList());
                promotionList.setAdapter(adapter);
            } else {
                // With a null or empty promotion list, the list and both divider lines are removed
                // from the layout.
                promotionList.setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_7).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_8).setVisibility(View.GONE);
            }
            // Refreshes the badge once the store data is shown.
            updateCartBadge();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before handling it; the other click handlers do
        // the same.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rl_location_address: // 换地址
                ActivityNavigator.startActivity(this, new Intent(this, R_DeliveryAddressActivity.class), ActivityNavigator
                                .TransitionAnim.UP_DOWN, -1,
                        false);
                break;
            case R.id.layout_back: // 返回
                closeActivity();
                break;
            case R.id.rl_shopping_cart: // 购物车
                ShoppingCartNightActivity.start(this);
                break;
            // Also triggered by performClick in bindIndexResult. It always enables pull-load,
            // which bindIndexResult may turn back off.
            case R.id.tv_dishes: // 菜品
                dishesIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                        .green));
                storeIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                        .transparent));
                dishesTab.setTextColor(ResourceUtils.getColor(R.color.green));
                storeTab.setTextColor(ResourceUtils.getColor(R.color.gray_dark_x));
                dishesHeader.setVisibility(View.VISIBLE);
                storeHeader.setVisibility(View.GONE);
                dishesList.setPullLoadEnable(true);
                break;
            // Mirror of the dishes case: pull-load is off while the store header shows, and
            // onResume clicks this tab again so the choice survives a pause.
            case R.id.tv_store: // 商家
                dishesIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                        .transparent));
                storeIndicator.setBackgroundColor(ResourceUtils.getColor(R.color
                        .green));
                dishesTab.setTextColor(ResourceUtils.getColor(R.color.gray_dark_x));
                storeTab.setTextColor(ResourceUtils.getColor(R.color.green));
                dishesHeader.setVisibility(View.GONE);
                storeHeader.setVisibility(View.VISIBLE);
                dishesList.setPullLoadEnable(false);
                break;
            case R.id.rl_watch_address: { // 查看店铺地址
                // Passes the intent's store object, not the index result's, with 1 under
                // intent_data_key.
                Intent intent = new Intent(this, R_DeliveryMapActivity.class);
                intent.putExtra("intent_data_key", 1);
                intent.putExtra("serializable_data_key", store);
                ActivityNavigator.startActivity(this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            }
            case R.id.rl_call_phone: // 拨打店铺电话
                // The anonymous popup fills its views in convert; the number shown and the number
                // dialled are both the intent store's link phone.
                new CommonPopuoWindow(this, R.layout.popupwindow_call_customer, Gravity.BOTTOM, R.style
                        .bottom_in_bottom_out_anim_style, null) {
                    @Override
                    public void convert(final CommonPopuoWindow popupWindow, Object data) {
                        popupWindow.setText(R.id.tv_phone_number, R_StoreDishesBrowsActivity.this.store.getLinkPhone());
                        popupWindow.getView(R.id.tv_call_customer).setOnClickListener(new View
                                .OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Dials only when CALL_PHONE is already granted. Otherwise no
                                // permission is requested and nothing is dialled, but the popup
                                // still closes.
                                if (ActivityCompat.checkSelfPermission(R_StoreDishesBrowsActivity.this, Manifest
                                        .permission
                                        .CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                            + R_StoreDishesBrowsActivity.this.store.getLinkPhone()));
                                    R_StoreDishesBrowsActivity.this.startActivity(intent);
                                }
                                popupWindow.hidePopuoWindow();
                            }
                        });
                        popupWindow.getView(R.id.tv_exit)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        popupWindow.hidePopuoWindow();
                                    }
                                });
                    }
                };
                break;
            default:
                break;
        }
    }

    /**
     * 配置 ViewPager
     */
    private void setupPager() {
        // Setup ViewPager
        if (shopCategories != null && shopCategories.size() > 0) {
            // Built only for a non-empty category list; otherwise the pager keeps no adapter.
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Uses the id of the store from the intent; each page builds its fragment from this id
            // and its own category.
            pagerAdapter = new CategoryPagerAdapter(fragmentManager, shopCategories, store.getId());
            viewPager.setAdapter(pagerAdapter);

            currentPosition = 0;
            viewPager.setCurrentItem(currentPosition);
            // Keeps one page on each side of the current one alive; pages further away are
            // destroyed and their state saved by the state pager adapter.
            viewPager.setOffscreenPageLimit(1);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Records the page so refreshTabState can reselect it later; for example,
                    // swiping to the third category makes currentPosition 2.
                    currentPosition = position;
                    categoryTabs.selectTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    /**
     * 配置 Tab
     */
    private void setupTabs() {
        // Must run after setupPager, since the tab strip is attached to the pager that now holds
        // pagerAdapter.
        if (shopCategories != null && shopCategories.size() > 0) {
            tabsAdapter = new CategoryTabsAdapter(shopCategories);
            categoryTabs.setViewPager(viewPager, tabsAdapter);

            categoryTabs.setTabClickListener(new ScrollingTabsView.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // A tab tap moves the pager, whose page listener then records currentPosition
                    // and selects the tab.
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * 菜品适配器
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The category list is held weakly; it is also held by the activity's shopCategories
         * field.
         */
        private WeakReference<List<ShopCategoryModel>> categoriesRef;
        /**
         * Store id given to every page's fragment; fixed for the adapter's lifetime.
         */
        private final int storeId;

        public CategoryPagerAdapter(FragmentManager fm, List<ShopCategoryModel> categories, int storeId) {
            super(fm);
            categoriesRef = new WeakReference<>(categories);
            this.storeId = storeId;
        }

        @Override
        public Fragment getItem(int position) {
            List<ShopCategoryModel> categories = categoriesRef.get();
            // If the list has been cleared, no fragment is built and null is returned.
            if (categories != null) {
                // position is expected to be below getCount, which reads the size of the same
                // list.
                ShopCategoryModel category = categories.get(position);
                // Each page gets a new RushItemsFragment built from the constant first argument 2,
                // the store id and this category's id.
                return RushItemsFragment.newInstance(2, storeId, category
                        .getId());
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            List<ShopCategoryModel> categories = categoriesRef.get();
            // Returns an empty title once the list is gone.
            return (categories != null) ? categories.get(position).getName() : "";
        }

        @Override
        public int getCount() {
            List<ShopCategoryModel> categories = categoriesRef.get();
            // Reports zero pages once the list has been collected, so the pager then shows
            // nothing.
            return (categories != null) ? categories.size() : 0;
        }
    }

    /**
     * 菜品tab适配器
     */
    private class CategoryTabsAdapter implements TabViewProvider {

        /**
         * Held weakly like the pager's list; if it has been cleared, a tab view is still inflated
         * but keeps its layout text.
         */
        private WeakReference<List<ShopCategoryModel>> categoriesRef;

        public CategoryTabsAdapter(List<ShopCategoryModel> categories) {
            categoriesRef = new WeakReference<List<ShopCategoryModel>>(categories);
        }

        @SuppressLint("InflateParams")
        @Override
        public View createTabView(int index) {
            RelativeLayout view = null;
            // Uses the activity inflater set in initHeaderView and inflates without a parent; the
            // view is returned as is to the tab strip.
            view = (RelativeLayout) inflater.inflate(R.layout.list_item_rush_shop_cate_tabs, null);
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            TextView discountText = (TextView) view.findViewById(R.id.tv_hover_discount);
            List<ShopCategoryModel> categories = categoriesRef.get();
            if (categories != null) {
                ShopCategoryModel category = categories.get(index);
                nameText.setText(category.getName());

                // The discount label is shown with its description only when the category reports
                // a discount, and removed from the layout otherwise.
                if (category.getHasDiscount()) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText(category.getDiscountDesc());
                } else {
                    discountText.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Back goes through closeActivity, the same path as the title bar's back button.
        closeActivity();
    }

    /**
     * 重加载的监听
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Retries the full load; the loading dialog shows again because loaded is still false
            // after a failed first load.
            VdsAgent.onClick(this, v);
            // 重新加载
            loadStoreData();
        }
    }

    /**
     * 更新购物车图标
     *
     */
    private void updateCartBadge() {
        // Skipped when the mode is 0, so the badge keeps its previous state; any other mode is
        // passed on to the helper.
        if (cartBadge != null && AuthHelper.getMode() != 0) {
            CartBadgeHelper.updateBadge(cartBadge, cartRedPoint, AuthHelper.getMode());

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; the unregister in onStop pairs with this, so each start
        // registers exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the red-point change action is handled, and its message, cast to int, becomes the
        // badge count; all other actions are ignored.
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                cartBadge.updateCount(cartRedPoint, (int) event.getMessage());
                break;
            default:
                break;
        }
    }
}
