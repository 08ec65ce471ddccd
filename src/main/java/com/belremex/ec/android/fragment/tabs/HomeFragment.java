/*
 * Drives the home tab: it builds a list with three header views (search, banner, weather and
 * shortcuts), then fills it from disk cache first and the network second. On the first page,
 * loadData also shows the cached banner and shortcut data, weather and logo, refreshes the city
 * label, and then requests each of these again, caching each successful response. Pull-to-refresh
 * and the two registered broadcasts reset pageIndex to 0 and reload, while load-more sets
 * pageIndex to the current item count. The fields pageIndex, dataLoaded and needLocate are shared
 * between the network callbacks, the receiver and the refresh methods. Tapping the title logo
 * opens a drop-down popup that is animated in and out.
 */
package com.belremex.ec.android.fragment.tabs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.AppIndexAdapter;
import com.belremex.ec.android.adapter.home.HomeShortcutAdapter;
import com.belremex.ec.android.activity.AccChooseCityActivity;
import com.belremex.ec.android.activity.PayCodeActivity;
import com.belremex.ec.android.activity.ScanActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.biz.LocationBiz;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.DateUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.ScreenUtils;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.account.LocationModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.home.AppIndexListResultModel;
import com.belremex.ec.android.model.home.AppIndexModel;
import com.belremex.ec.android.model.home.AppIndexMultiItemEntity;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.banner.Banner;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.refresh.XRecyclerView;
import com.belremex.ec.android.view.CommonPopuoWindow;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.view.PopupDownWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Tab
 */
public class HomeFragment extends LoadingBaseFragment implements
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.OnRefreshListener {

    /**
     * Stays null until an onRefresh call with needLocate true creates it; each such refresh
     * replaces it with a new LocationBiz, and onPause stops the current one.
     */
    private LocationBiz locationListener;

    private TextView addressText;
    private ImageView logoImage;
    private LinearLayout popupContent, popupBg;
    private Banner banner;
    private TextView temperatureText, weatherText, dateText;
    private ImageView weatherIcon;

    private GridView shortcutGrid;
    private CartBadgeView cartBadge;
    private View cartRedView;

    private ImageView titleArrow;
    private PopupDownWindow popupWindow;
    /**
     * Set to the screen height in initPopup and passed as the y offset to popupWindow.show.
     */
    private int popupOffset;
    /**
     * 400 dp converted to pixels; the popup content slides from -slideDistance to 0 when shown and
     * back again when hidden.
     */
    private int slideDistance;

    private XRecyclerView recyclerView;
    private AppIndexAdapter adapter;
    /**
     * Inflated in initRecyclerView and added to the adapter in this order: preHeaderView holds the
     * search entry, headerViewB the banner, headerView the weather views and shortcut grid.
     */
    private View preHeaderView, headerViewB, headerView;
    /**
     * Used only to delay the popup's real dismissal by 200 ms so the hide animations can finish
     * first.
     */
    private Handler handler = new Handler();
    /**
     * Not a page number but the count of items already loaded: 0 on refresh and
     * adapter.getData().size() on load more. It is sent with a page size of 10, so after 10 items
     * the next request passes 10.
     */
    private int pageIndex = 0;
    /**
     * onRefresh starts locating only while this is true and then sets it back to true, so a
     * city-change broadcast that clears it skips locating for exactly one refresh.
     */
    private boolean needLocate = true;

    /**
     * Registered on the application context in registerReceivers and unregistered in onDestroy; it
     * handles two actions.
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // City chosen elsewhere: show the new city name at once and reload without starting a
            // new location fix.
            if ("action_fragment_city_change_receiver".equals(intent.getAction())) {
                String cityCode = CityConfig.getCurrentCityCode();
                addressText.setText(StringUtil.cityCode2City(cityCode));
                needLocate = false; // 城市切换广播不需重新加载定位
                onRefresh();
            } else if ("action_background_to_foreground".equals(intent.getAction())) {
                needLocate = true;
                onRefresh();
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        return inflater.inflate(R.layout.fragment_home_tabs, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar spacer view is shown only on API 19 and above and removed from layout on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 安卓4.4及以上版本才显示background
            findViewById(R.id.statusBarHeight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.statusBarHeight).setVisibility(View.GONE);
        }
        // The order matters: initViews creates the header views that initClickListeners uses, and
        // loadData needs the adapter, banner, address text and logo view to exist already.
        initViews();
        initClickListeners();
        registerReceivers();
        loadData(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: the cart badge is refreshed, a red-dot refresh is broadcast, and
        // the banner autoplay stopped in onPause is restarted.
        refreshCartBadge();
        getActivity().sendBroadcast(new Intent("action_red_refresh"));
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
        // Stops a location request started by onRefresh so it does not keep running while the tab
        // is paused.
        if (locationListener != null) {
            locationListener.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application context used in registerReceivers; the two calls
        // must stay paired.
        if (cityChangeReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(cityChangeReceiver);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.img_logo);
        titleArrow = (ImageView) findViewById(R.id.title_bar_arrow);
        addressText = (TextView) findViewById(R.id.home_address_text);
        cartRedView = findViewById(R.id.nav_bar_btn_cart_red);
        // The badge is tied to the red-dot view; refreshCartBadge does nothing until this field is
        // set.
        cartBadge = new CartBadgeView(activity, cartRedView);
        cartBadge.init();

        // Must run first: initBanner, initWeatherViews and the shortcut grid lookup all search
        // inside header views inflated by initRecyclerView.
        initRecyclerView();
        initBanner();
        initWeatherViews();

        shortcutGrid = (GridView) headerView.findViewById(R.id.gdView_shortcut);

        // Builds the title-logo popup last, once the activity is available for inflation.
        initPopup();
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The banner is sized from the screen width with a 375:232 ratio; for example a width of
        // 1080 px gives 1080 / 375.0 * 232 = 668.16, which is cast down to 668 px high.
        banner = (Banner) headerViewB.findViewById(R.id.banner_home);
        // banner的真实宽高 (首页的宽度是屏幕的宽度, 高度按原图的大小及实际的宽度等比例算出来)
        banner.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.screenWidth,
                (int) (ScreenUtils.screenWidth / 375.0 * 232)));
    }

    /**
     * 天气
     */
    private void initWeatherViews() {
        temperatureText = (TextView) headerView.findViewById(R.id.tv_temperature);
        weatherText = (TextView) headerView.findViewById(R.id.tv_weather);
        dateText = (TextView) headerView.findViewById(R.id.tv_date);
        weatherIcon = (ImageView) headerView.findViewById(R.id.iv_weather);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {

        // Pulling the refresh layout calls onRefresh on this fragment.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts with no data; the load-more listener tied to the RecyclerView calls
        // onLoadMoreRequested when the user reaches the end of the list.
        adapter = new AppIndexAdapter(null);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // Headers are inflated against the RecyclerView for layout params but not attached;
        // addHeaderView fixes their display order.
        preHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_header_view_pre, recyclerView, false);
        headerViewB = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_header_view_pre_b, recyclerView, false);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_header_view, recyclerView, false);
        adapter.addHeaderView(preHeaderView);
        adapter.addHeaderView(headerViewB);
        adapter.addHeaderView(headerView);
    }

    private void initClickListeners() {
        findViewById(R.id.home_title_logo).setOnClickListener(this);
        findViewById(R.id.nav_bar_btn_cart).setOnClickListener(this);
        findViewById(R.id.home_address_container).setOnClickListener(this);
        preHeaderView.findViewById(R.id.fl_search).setOnClickListener(this);

        // fl_search_b is a floating search bar in the fragment layout, not in a header; onClick
        // handles it and fl_search in the same way.
        findViewById(R.id.fl_search_b).setOnClickListener(this);
        initScrollListener();
    }

    /**
     * 滚动监听,动态显示搜索条
     */
    private void initScrollListener() {
        // The list reports scroll direction; the floating search bar is hidden on one direction
        // and shown only when the list is scrolled far enough down.
        recyclerView.setOnScrollDirectionListener(new com.belremex.ec.android.listener.VisibilityListener() {
            final View searchBar = findViewById(R.id.fl_search_b);
            @Override
            public void onHide() {
                // Hiding does not depend on the scroll offset; the visibility check avoids setting
                // the same state again.
                if (searchBar.getVisibility() !=View.GONE){
                    searchBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShow() {
                // Below 33 dp of scroll the bar is hidden, at 255 dp or more it is shown, and in
                // between it stays as it is. At density 3 those limits are 99 px and 765 px.
                int dis=recyclerView.computeVerticalScrollOffset();
                if (dis < SizeUtils.dp2px(33f)){
                    searchBar.setVisibility(View.GONE);
                }else if (dis>= SizeUtils.dp2px(255f)){
                    if (searchBar.getVisibility() !=View.VISIBLE){
                        searchBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void registerReceivers() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action_fragment_city_change_receiver");
        iFilter.addAction("action_background_to_foreground");
        // Registered on the application context, so onDestroy must unregister from that same
        // context.
        getActivity().getApplicationContext().registerReceiver(cityChangeReceiver, iFilter);
    }

    private void loadData(int pageIndex) {
        // Clears any error view left by an earlier failed load before trying again.
        hideError();
        // Checks the field, not the parameter; every caller passes the field, so the two match.
        // First-page work shows the cached list, opens the loading dialog only when there is no
        // cache, and reloads the header data and city.
        if (this.pageIndex == 0) {
            dataLoaded = loadCachedIndex();
            if (!dataLoaded) {
                DialogLoading.showLoading();
            }
            loadHomeData();
            loadWeather();
            loadLogo();
            refreshLocation();
        }
        // Requests up to 10 items starting at the given offset; the callback may arrive after the
        // fragment is detached, which showIndexList guards against.
        ApiClient.getInstance().getAppIndexList(pageIndex, 10).enqueue(new ApiCallback<AppIndexListResultModel>() {
            @Override
            public void onSuccess(AppIndexListResultModel model) {
                super.onSuccess(model);
                if (model != null) {
                    // Only the first page is cached, so the cache always holds the latest first
                    // page that loaded.
                    if (HomeFragment.this.pageIndex == 0) {
                        DiskCache.getInstance().put("home_index_data_key", model);
                    }
                    showIndexList(model);
                    // Set only after a non-null result, so a null success still counts as nothing
                    // loaded when a later failure is handled.
                    dataLoaded = true;
                }
            }

            @Override
            public void onFailure(String msg) {
                // If nothing has been shown (no cache and no successful load), show the full error
                // view with a retry button; otherwise fall back to the callback's default failure
                // handling and keep the list on screen.
                if (!dataLoaded) {
                    showError(msg, new RetryClickListener());
                } else {
                    super.onFailure(msg);
                }
            }
        });
    }

    private void loadHomeData() {
        // The cached model is shown at once, and the network result then replaces it and
        // overwrites the cache.
        final HomeModel home = (HomeModel) DiskCache.getInstance().get("home_banner_shortcut_data_key");
        if (home != null) {
            showHomeData(home);
        }

        ApiClient.getInstance().getHomeData().enqueue(new ApiCallback<HomeModel>() {
            @Override
            public void onSuccess(HomeModel model) {
                super.onSuccess(model);
                if (model != null) {
                    showHomeData(model);
                    DiskCache.getInstance().put("home_banner_shortcut_data_key", model);
                }
            }
        });
    }

    private void loadWeather() {
        WeatherModel model = (WeatherModel) DiskCache.getInstance().get("home_weather_data_key");
        if (model != null) {
            showWeather(model);
        }

        // Weather is requested by the city name derived from the current city code, and the cached
        // weather is shown meanwhile.
        ApiClient.getInstance().getWeather(StringUtil.cityCode2City(CityConfig.getCurrentCityCode())).enqueue(new ApiCallback<WeatherModel>() {
            @Override
            public void onSuccess(WeatherModel model) {
                super.onSuccess(model);
                if (model != null) {
                    showWeather(model);
                    DiskCache.getInstance().put("home_weather_data_key", model);
                }
            }
        });
    }

    /**
     * 显示已经缓存的首页列表
     *
     * @return boolean
     */
    private boolean loadCachedIndex() {
        // Returns true only when the cache holds an AppIndexListResultModel; loadData uses that to
        // decide whether to show the loading dialog.
        boolean loaded = false;

        Object cached = DiskCache.getInstance().get("home_index_data_key");
        if (cached != null && cached instanceof AppIndexListResultModel) {
            loaded = true;
            AppIndexListResultModel model = (AppIndexListResultModel) cached;
            showIndexList(model);
        }

        return loaded;
    }

    private void refreshLocation() {
        // 显示城市
        addressText.setText(StringUtil.cityCode2City(CityConfig.getCurrentCityCode()));

        Object cityChanged = DiskCache.getInstance().get("amap_location_change_key");
        // The flag is removed before the dialog is shown, so each stored location change prompts
        // the user only once.
        if (cityChanged != null && cityChanged instanceof Boolean && ((Boolean) cityChanged)) { // 定位城市发生变化时弹出切换城市框
            DiskCache.getInstance().remove("amap_location_change_key");
            showChangeCityDialog();
        }
    }

    /**
     * 显示Logo
     */
    private void loadLogo() {
        // The logo is set only when a system config is cached; with no config cached the logo view
        // keeps its layout default.
        Object cached = DiskCache.getInstance().get("sys_config_data_key");
        if (cached != null) {
            SystemConfigModel configModel = (SystemConfigModel) cached;
            if (EmptyUtils2.isNotEmpty(configModel.getLogoUrl())) {
                try {
                    Glide.with(getActivity()).asBitmap().load(configModel.getLogoUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Scales the bitmap to a 44 dp height while keeping its aspect ratio.
                            // A 300 x 100 bitmap at density 3 gets a height of 132 px and a width
                            // of 300 * 132 / 100 = 396 px.
                            ViewGroup.LayoutParams p = logoImage.getLayoutParams();
                            p.height =  SizeUtils.dp2px(44);
                            p.width = resource.getWidth() * SizeUtils.dp2px(44) / resource.getHeight();
                            logoImage.setLayoutParams(p);
                            logoImage.setImageBitmap(resource);
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No logo URL: use the bundled logo at a fixed 108 x 44 dp.
                ViewGroup.LayoutParams p = logoImage.getLayoutParams();
                p.height =  SizeUtils.dp2px(44);
                p.width = SizeUtils.dp2px(108);
                logoImage.setLayoutParams(p);
                logoImage.setImageResource(R.mipmap.logo_dark);
            }
        }
    }

    protected void showIndexList(@NonNull AppIndexListResultModel listResultModel) {
        // Network callbacks can arrive after the fragment is detached; isAdded prevents touching
        // views then. An empty list leaves the adapter untouched.
        if (isAdded()) {
            if (EmptyUtils2.isNotEmpty(listResultModel.getAppIndexList())) {
                List<AppIndexMultiItemEntity> multiItemEntities =
                        new ArrayList<>(listResultModel.getAppIndexList().size());
                for (AppIndexModel model : listResultModel.getAppIndexList()) {
                    multiItemEntities.add(new AppIndexMultiItemEntity(model));
                }
                // Page 0 replaces the list and any other offset appends to it; this relies on
                // pageIndex still holding the value used for the request.
                if (pageIndex == 0) {
                    adapter.setNewData(listResultModel.getAppIndexList());
                } else {
                    adapter.addData(listResultModel.getAppIndexList());
                }
                adapter.loadMoreComplete();
                // Load-more stops once the adapter holds at least the reported total. With a total
                // of 25, the third page brings the count to 25 and loadMoreEnd is called.
                if (adapter.getData().size() >= listResultModel.getTotalSize()) {
                    adapter.loadMoreEnd();
                }
                // The home container is shown only after a non-empty list has been displayed.
                findViewById(R.id.fl_home).setVisibility(View.VISIBLE);
            }
        }
    }

    private void showHomeData(final HomeModel home) {
        if (isAdded()) {
            // Tells the host, by broadcast, whether tab 3 (rush orders) should be visible, based
            // on the model's flag.
            sendTabVisibility(3, home.isSupportRushOrder()); // 控制首页抢单按钮

            // The banner is updated only when there are banners, so an empty list leaves the
            // earlier images in place.
            if (home.getBanners() != null && home.getBanners().size() > 0) {
                banner.setImageUrls(HomeBannerModel.getBannerImages(home.getBanners()));
                banner.setOnItemClickListener(new Banner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Looks up the clicked item in the banner list of the model captured by
                        // this listener; the local variable hides the banner view field.
                        HomeBannerModel banner = home.getBanners().get(position);
                        ActivityNavigator.openUrl(getActivity(), banner.getNavUrl());
                        AnalyticsTracker.trackHomeBannerClick(banner.getDescription());
                    }
                });
                banner.show();
            }

            // The shortcut grid gets a new adapter each time home data arrives, whether from cache
            // or from the network.
            shortcutGrid.setAdapter(new HomeShortcutAdapter(activity, home.getShortcuts()));
        }
    }

    private void showWeather(WeatherModel weatherModel) {
        if (!isAdded()) {
            return;
        }
        String temper = String.valueOf(weatherModel.getTemp());
        temperatureText.setText(temper);

        // Builds city followed by weather with no separator; when the pm value is not empty, the
        // slash_separate string resource and the pm value are added.
        StringBuilder str = new StringBuilder();
        str.append(weatherModel.getCity());
        str.append(weatherModel.getWeather());
        if (!TextUtils.isEmpty(weatherModel.getPm())) {
            if(isAdded()) {
                str.append(getResources().getString(R.string.slash_separate));
            }
            str.append(weatherModel.getPm());
        }
        weatherText.setText(str.toString());

        // The date is formatted as month and day with Chinese units and shown after the division
        // text and a space.
        String date = DateUtils.formatDate("MM月dd日", weatherModel.getDate());
        String week = weatherModel.getDivision();
        dateText.setText(week + " " + date);

        GlideImageUtils.loadImage(weatherModel.getImg(), weatherIcon);
    }

    /**
     * 弹出修改城市的弹框
     */
    private void showChangeCityDialog() {
        // The popup is built only when the cached location has a located city code.
        final LocationModel location = (LocationModel) DiskCache.getInstance().get("amap_location_city_key");
        final String successCityCode = location.getLocationCityCode();

        if (successCityCode != null) {
            new CommonPopuoWindow((com.belremex.ec.android.activity.BaseActivity) getActivity(), R.layout.popupwindow_change_city, Gravity.CENTER, R.style.bottom_in_bottom_out_anim_style, null) {
                @Override
                public void convert(final CommonPopuoWindow holder, Object dataItem) {
                    final String cityName = StringUtil.cityCode2City(successCityCode);
                    holder.setText(R.id.tv_pop_change_city, HomeFragment.this.getString(R.string.home_fragment_city_change_info, cityName) + "【" + cityName + "】？");

                    holder.getView(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm: copy the located code into the in-use code, save it, reset
                            // the analytics variables and the API city cache, then broadcast the
                            // city change so cityChangeReceiver reloads this tab without locating
                            // again.
                            location.setUseCityCode(location.getLocationCityCode());
                            DiskCache.getInstance().put("amap_location_city_key", location); // 缓存

                            AnalyticsTracker.setUserVariables();
                            ApiClient.resetCityCache();
                            Intent intent = new Intent("action_fragment_city_change_receiver");
                            HomeFragment.this.getActivity().sendBroadcast(intent);
                            holder.hidePopuoWindow();
                        }
                    });
                    holder.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.hidePopuoWindow();
                        }
                    });
                }
            };
        }
    }

    private void refreshCartBadge() {
        // Refreshes only after initViews has created the badge and only when AuthHelper.getMode()
        // returns 0.
        if (cartBadge != null
                && AuthHelper.getMode() == 0) {
            CartBadgeHelper.refreshBadge(cartBadge, cartRedView);
        }
    }

    @Override
    public void onClick(View v) {
        // Both search views open SearchActivity, the address opens city selection, the cart opens
        // the cart, and the title logo opens the popup.
        switch (v.getId()) {
            case R.id.fl_search_b:
            case R.id.fl_search:
                ActivityNavigator.start(activity, new Intent(activity, SearchActivity.class),
                        ActivityNavigator.TransitionAnim.ALPHA, 1, false);
                break;
            case R.id.home_address_container:
                ActivityNavigator.start(activity, new Intent(activity, AccChooseCityActivity.class),
                        ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                break;
            case R.id.nav_bar_btn_cart:
                ShoppingCartActivity.start(activity);
                break;
            case R.id.home_title_logo:
                showPopup();
                break;
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void initPopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_home_popup, null);
        popupContent = (LinearLayout) contentView.findViewById(R.id.home_popup_content);
        popupBg = (LinearLayout) contentView.findViewById(R.id.home_popup_bg);
        View popupTop = contentView.findViewById(R.id.home_popup_top);
        // Tapping the dim background or the top strip both close the popup through the animated
        // hidePopup.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        };
        popupBg.setOnClickListener(clickListener);
        popupTop.setOnClickListener(clickListener);

        // 付款码
        contentView.findViewById(R.id.payCode).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                hidePopup();
                PayCodeActivity.start(getActivity());
            }
        });
        // 扫码购物
        contentView.findViewById(R.id.scan_service).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                hidePopup();
                ActivityNavigator.start(activity, new Intent(activity, ScanActivity.class), ActivityNavigator.TransitionAnim.UP_DOWN, -1,
                        false);
            }
        });
        // 卡包
        contentView.findViewById(R.id.cardActionLL).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                hidePopup();
                WebViewActivity.start(activity, ApiClient.cardUrl, -1);
            }
        });
        // A dismiss from outside also goes through hidePopup; its isShowing check keeps the close
        // animation from running twice.
        popupWindow = new PopupDownWindow(activity, (ViewGroup) contentView, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hidePopup();
            }
        });
        // Passed as the y offset when the popup is shown.
        popupOffset = ScreenUtils.screenHeight;
        slideDistance = SizeUtils.dp2px(400);
    }

    private void showPopup() {
        // Rotates the title arrow to 45 degrees while the popup opens; hidePopup rotates it back
        // to 0.
        rotateArrow(titleArrow, R.mipmap.more_choose, 0, 45);
        popupWindow.show(rootView, 0, popupOffset);
        // 向下移动
        AnimationSet animationSet1 = new AnimationSet(true);
        // Content slides down from -slideDistance to its place while the dim layer fades in, both
        // over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -slideDistance, 0);
        translateAnimation.setDuration(200);
        animationSet1.addAnimation(translateAnimation);
        popupContent.startAnimation(animationSet1);
        // 显示蒙板
        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet2.addAnimation(alphaAnimation);
        popupBg.startAnimation(animationSet2);
    }

    private void hidePopup() {
        // Runs only while the popup is showing, so repeated close triggers (background tap plus
        // dismiss listener) animate once.
        if (popupWindow.isShowing()) {
            // 向上移动
            AnimationSet animationSet2 = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
            translateAnimation.setDuration(200);
            animationSet2.addAnimation(translateAnimation);
            popupContent.startAnimation(animationSet2);
            // 隐藏蒙板
            AnimationSet animationSet1 = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
            alphaAnimation.setDuration(200);
            animationSet1.addAnimation(alphaAnimation);
            popupBg.startAnimation(animationSet1);
            rotateArrow(titleArrow, R.mipmap.more_choose, 45, 0);
            // The 200 ms delay matches the slide and fade durations, so realDismiss removes the
            // window only after the animations finish.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.realDismiss();
                }
            }, 200);
        }
    }

    /**
     * 图标动画
     *
     * @param v         图标
     * @param res       图标
     * @param formAngle 起始角度
     * @param toAngle   结束角度
     */
    public void rotateArrow(ImageView v, int res, float formAngle, float toAngle) {
        // Rotates around the view's centre for 200 ms; fillAfter keeps the final angle after the
        // animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(
                formAngle, toAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(200);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setFillAfter(true);
        v.startAnimation(animationSet);
    }

    /**
     * 控制Tab栏的动态显示
     * @param index index
     * @param showRush 是否显示抢单
     */
    private void sendTabVisibility(int index, boolean showRush) {
        // The receiver reads the tab index from the INDEX extra and whether to show the tab from
        // the visibility extra.
        Intent intent = new Intent("action_home_tab_visibility_receiver");
        intent.putExtra("INDEX", index);
        intent.putExtra("visibility", showRush);
        activity.sendBroadcast(intent);
    }


    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Location runs only when needLocate is true; it is then reset to true so only the next
        // refresh after a city change skips locating.
        if (needLocate) {
            locationListener = new LocationBiz();
            locationListener.startLocation(activity);
        }
        needLocate = true;
        pageIndex = 0;
        loadData(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next request starts at the number of items already shown; with 20 items loaded, the
        // offset is 20.
        pageIndex = adapter.getData().size();
        loadData(pageIndex);
    }

    /**
     * Retry from the error view: reload the current offset and refresh the cart badge.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadData(pageIndex);
            refreshCartBadge();
        }
    }

}
