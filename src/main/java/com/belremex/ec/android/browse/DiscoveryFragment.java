package com.belremex.ec.android.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ClubListsActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.activity.RecipeListsActivity;
import com.belremex.ec.android.adapter.home.CardSpacingDecoration;
import com.belremex.ec.android.adapter.home.ClubEventAdapter;
import com.belremex.ec.android.adapter.home.ColumnChapterAdapter;
import com.belremex.ec.android.adapter.home.HomeBannerAdapter;
import com.belremex.ec.android.adapter.home.HomeBannerDecoration;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.discovery.DiscoveryModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.HorizontalRecyclerView;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

/**
 * Shows four horizontal sections (banners, chapters, recipes, events) from one request. It also
 * supports pull-to-refresh and a red dot for unread chapters.
 */
public class DiscoveryFragment extends LazyFragment implements RefreshLayout.OnRefreshListener {

    private DiscoveryModel discoveryModel;

    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;

    private HomeBannerAdapter bannerAdapter;
    private ColumnChapterAdapter chapterAdapter;
    private RecipeAdapter recipeAdapter;
    private ClubEventAdapter eventAdapter;

    private AppBarLayout appBarLayout;

    /**
     * Updates the red dot on each broadcast. Registered on the application context in initView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver redTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_red_tip_receiver".equals(intent.getAction())) {
                updateRedTip();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    private void reloadData() {
        loadDiscovery();
    }

    /**
     * Every list scrolls horizontally with nested scrolling off, so its scrolling is not passed to
     * the app bar. Each decoration is given the list's adapter.
     */
    private void initRecyclerViews() {
        RecyclerView bannersList = (HorizontalRecyclerView) findView(R.id.home_banner_rv);
        new LinearSnapHelper().attachToRecyclerView(bannersList);
        bannersList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        bannerAdapter = new HomeBannerAdapter();
        bannersList.addItemDecoration(new HomeBannerDecoration(bannerAdapter));
        bannersList.setAdapter(bannerAdapter);
        bannersList.setNestedScrollingEnabled(false);

        RecyclerView chapterList = (HorizontalRecyclerView) findView(R.id.chapter_rv);
        new PagerSnapHelper().attachToRecyclerView(chapterList);
        chapterList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        chapterAdapter = new ColumnChapterAdapter();
        chapterList.addItemDecoration(new CardSpacingDecoration(chapterAdapter));
        chapterList.setAdapter(chapterAdapter);
        chapterList.setNestedScrollingEnabled(false);

        RecyclerView recipeList = (HorizontalRecyclerView) findView(R.id.recipe_rv);
        recipeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recipeList);
        recipeAdapter = new RecipeAdapter();
        recipeList.addItemDecoration(new CardSpacingDecoration(recipeAdapter));
        recipeList.setAdapter(recipeAdapter);
        recipeList.setNestedScrollingEnabled(false);

        RecyclerView eventList = (HorizontalRecyclerView) findView(R.id.event_rv);
        new PagerSnapHelper().attachToRecyclerView(eventList);
        eventList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        eventAdapter = new ClubEventAdapter();
        eventList.addItemDecoration(new CardSpacingDecoration(eventAdapter));
        eventList.setAdapter(eventAdapter);
        eventList.setNestedScrollingEnabled(false);
    }

    private void bindClickListeners() {
        findView(R.id.column_all_ll).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), ColumnListsActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent,
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });

        findView(R.id.recipe_all_iconfont).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActivityNavigator.startActivityWithLogin(
                        getActivity(), new Intent(getActivity(), RecipeListsActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });

        findView(R.id.event_all_iconfont).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActivityNavigator.startActivityWithLogin(getActivity(), new Intent(getActivity(), ClubListsActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });

        // Same throttling as the category screen: moves under 5px are skipped except at 0 and at
        // the -48dp value.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset == verticalOffset) {
                    return;
                }
                if (verticalOffset != 0 && verticalOffset != -SizeUtils.dp2px(48) && Math.abs(verticalOffset - lastOffset) < 5) {
                    return;
                }

                // Past 44dp of collapse, the shadow and the bar title appear together; at 44dp or
                // less, both are hidden.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
                    findView(R.id.tablayout_shadow).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.tablayout_shadow).setVisibility(View.GONE);
                }

                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
                    titleBar.titleText.setVisibility(View.VISIBLE);
                } else {
                    titleBar.titleText.setVisibility(View.GONE);
                }

                // Pull-to-refresh only starts while the app bar is fully expanded
                if (Math.abs(verticalOffset) > 0) {
                    // A fresh callback is installed on each handled offset change. Returning true
                    // keeps pull-to-refresh from starting.
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            return true;
                        }
                    });
                } else {
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            return false;
                        }
                    });
                }
                lastOffset = verticalOffset;
            }
        });
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerViews();
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findView(R.id.loading_layout);
        titleBar = (TitleBar) findView(R.id.title_bar);

        // Hidden until the app bar collapses past 44dp; the offset listener then shows it.
        titleBar.titleText.setVisibility(View.GONE);
        appBarLayout = (AppBarLayout) findView(R.id.abl);
        initRefresh();
        appBarLayout.setFocusableInTouchMode(true);
        appBarLayout.requestFocus();
    }

    private void registerRedTipReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_red_tip_receiver");
        Utils.getApp().registerReceiver(redTipReceiver, filter);
    }

    /**
     * Before the first successful load, a failure replaces the page with an error view and a retry
     * button. After that, a failure shows only a toast and the current sections stay.
     */
    private void loadDiscovery() {
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getDiscovery().enqueue(new ApiCallback<DiscoveryModel>() {
            @Override
            public void showToast(final String message) {
                if (!dataLoaded) {
                    loadingLayout.showError(message, new DiscoveryRetryListener());
                } else {
                    super.showToast(message);
                }

            }

            @Override
            public void onSuccess(DiscoveryModel discovery) {
                super.onSuccess(discovery);
                // A null response changes nothing and leaves dataLoaded false, so the next failure
                // still shows the error view.
                if (discovery != null) {
                    // Must be assigned before the show calls, because each of them reads
                    // discoveryModel.
                    discoveryModel = discovery;
                    showRecipes();
                    showChapters();
                    showEvents();
                    showBanners();
                    loadingLayout.showCurrentLayout();
                    dataLoaded = true;
                }
            }
        });
    }

    /**
     * An empty or missing list hides the banner list itself. The other sections hide their whole
     * container instead.
     */
    private void showBanners() {
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils2.isEmpty(discoveryModel.getBanners())) {
            findView(R.id.home_banner_rv).setVisibility(View.GONE);
        } else {
            findView(R.id.home_banner_rv).setVisibility(View.VISIBLE);
            bannerAdapter.setNewData(discoveryModel.getBanners());
        }
    }
    private void showEvents() {
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils2.isEmpty(discoveryModel.getEventSimpelList())) {
            findView(R.id.event_ll).setVisibility(View.GONE);
        } else {
            findView(R.id.event_ll).setVisibility(View.VISIBLE);
            eventAdapter.setNewData(discoveryModel.getEventSimpelList());
        }
    }
    private void showChapters() {
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils2.isEmpty(discoveryModel.getChapterSimpleList())) {
            findView(R.id.chapter_ll).setVisibility(View.GONE);
        } else {
            findView(R.id.chapter_ll).setVisibility(View.VISIBLE);
            chapterAdapter.setNewData(discoveryModel.getChapterSimpleList());
        }
    }
    private void showRecipes() {
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils2.isEmpty(discoveryModel.getRecipeSimpelList())) {
            findView(R.id.recipe_ll).setVisibility(View.GONE);
        } else {
            findView(R.id.recipe_ll).setVisibility(View.VISIBLE);
            recipeAdapter.setNewData(discoveryModel.getRecipeSimpelList());
        }
    }

    /**
     * The dot depends only on the "CHAPTER" key, passed with count 0.
     */
    private void updateRedTip() {
        if (RedPointManager.hasRedPoint("CHAPTER")) {
            MsgViewUtils.show((MsgView) findView(R.id.unread_msg_tv), 0);
        } else {
            MsgViewUtils.hide((MsgView) findView(R.id.unread_msg_tv));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (redTipReceiver != null) {
            Utils.getApp().unregisterReceiver(redTipReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume as well as on each broadcast.
        updateRedTip();
    }

    @Override
    protected void initView() {
        super.initView();
        initViews();
        bindClickListeners();
        registerRedTipReceiver();
    }

    /**
     * First load goes through the same request as pull-to-refresh.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        reloadData();
    }

    @Override
    public void onRefresh() {
        loadDiscovery();
    }

    /**
     * Retry goes through onRefresh, so it runs the same request as a pull.
     */
    private class DiscoveryRetryListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
