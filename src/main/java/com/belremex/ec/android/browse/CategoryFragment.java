/*
 * Shows a two-pane category browser. The left list holds each category plus one trailing tag
 * entry. The right list shows either the selected category's banners and subcategories or a
 * two-column tag grid. loadData first renders any model stored in DiskCache, then fetches from the
 * API, stores a non-null result and renders it again. showCategories fills the tab adapter, and
 * handleItemClick picks the right pane's adapter and layout manager from the entry's type. A
 * city-change broadcast reruns lazyLoad, onResume refreshes the cart badge, and scrolling the app
 * bar resizes the centered title and toggles a shadow.
 */
package com.belremex.ec.android.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.adapter.category.CategoryMultiAdapter;
import com.belremex.ec.android.adapter.category.CategoryTabAdapter;
import com.belremex.ec.android.adapter.category.CategoryTagSectionAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.category.CategoryBannerModel;
import com.belremex.ec.android.model.category.CategoryMultiItemEntity;
import com.belremex.ec.android.model.category.CategoryWithTagModel;
import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends LazyFragment {

    /**
     * Left-pane adapter; every tab click goes through handleItemClick, which redraws the right
     * pane.
     */
    private CategoryTabAdapter categoryAdapter;
    /**
     * Both right-pane adapters are created on first use and then reused; they take turns on the
     * same recyclerView, so each show method reattaches its own adapter.
     */
    private CategoryTagSectionAdapter tagAdapter;
    private CategoryMultiAdapter itemAdapter;

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;

    /**
     * DiskCache key for the last fetched model; every loadData call reads it first.
     */
    private String cacheKey = "CategoryWithTagModel";

    /**
     * Registered on the application context in initView and unregistered in onDestroy; a matching
     * broadcast reloads everything through lazyLoad.
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Must match the action string given to the IntentFilter in initView.
            if ("action_fragment_city_change_receiver".equals(intent.getAction())) {
                lazyLoad();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    private void initAdapter() {
        categoryAdapter = new CategoryTabAdapter(new OnResultCallback<Object>() {
            @Override
            public void onResult(int position, Object data) {
                handleItemClick(data);
            }
        });
        RecyclerView tabRecyclerView = (RecyclerView) findView(R.id.category_rv);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tabRecyclerView.setAdapter(categoryAdapter);

        // The blank footer (40dp) and header (21dp) only add spacing at the list's ends.
        TextView footerView = new TextView(getContext());
        footerView.setMinHeight(SizeUtils.dp2px(40));
        categoryAdapter.addFooterView(footerView);

        TextView headerView = new TextView(getContext());
        headerView.setMinHeight(SizeUtils.dp2px(21));
        categoryAdapter.addHeaderView(headerView);
    }

    private void bindListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickRightImg() {
                // Tapping the cart icon opens the cart screen.
                super.onClickRightImg();
                ShoppingCartActivity.start(getActivity());
            }
        });

        // NoDoubleClickListener drops repeated taps; search opens through startActivityWithLogin
        // with an alpha transition.
        findView(R.id.search_ll).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                ActivityNavigator.startActivityWithLogin(getActivity(), intent,
                        ActivityNavigator.TransitionAnim.ALPHA, 1, false);
            }
        });
        TextView title = (TextView) findView(R.id.title_center_tv);

        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.abl);
        // Shrinks the centered title box as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Per-listener state starting at 0, so a first callback with offset 0 returns at the
            // equality check.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset == verticalOffset) {
                    return;
                }
                // Moves smaller than 5px are skipped to limit relayouts. Offset 0 and the -113dp
                // value are never skipped by this check.
                if (verticalOffset != 0 && verticalOffset != -SizeUtils.dp2px(113) && Math.abs(verticalOffset - lastOffset) < 5) {
                    return;
                }

                // The shadow appears only after the bar has scrolled more than 100dp.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(100)) {
                    findView(R.id.tablayout_shadow).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.tablayout_shadow).setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
                // Width is 320dp - |offset|*0.39 and height is 36dp - |offset|*0.053, truncated to
                // int. At density 2 with offset -200, width is 640 - 78 = 562px and height is 72 -
                // 10.6 = 61px.
                double titleWidth = SizeUtils.dp2px(320);
                titleWidth = titleWidth - Math.abs(verticalOffset * 0.39);
                layoutParams.width = (int) (titleWidth);
                double titleHeight = SizeUtils.dp2px(36);
                titleHeight = titleHeight - Math.abs(verticalOffset * 0.053);
                layoutParams.height = (int) (titleHeight);
                title.setLayoutParams(layoutParams);
                // Updated only when a resize is applied, so skipped small moves add up until the
                // gap reaches 5px.
                lastOffset = verticalOffset;
            }
        });
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findView(R.id.loading_layout);
        titleBar = (TitleBar) findView(R.id.title_bar);
        // The cast requires the search box's parent to be a FrameLayout; its right margin is set
        // to 6dp on the existing params object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.searchLayout.getLayoutParams();
        layoutParams.rightMargin = SizeUtils.dp2px(6);

        // Must run before bindListeners, which uses titleBar, and after titleBar is assigned.
        initAdapter();

        recyclerView = (RecyclerView) findView(R.id.category_item_rv);
    }

    private void loadData() {
        // Null on a first run or when nothing was stored; the cast assumes the stored object is
        // this model type.
        final CategoryWithTagModel cached = (CategoryWithTagModel) DiskCache.openDefault().getObject(cacheKey);
        // The spinner shows only when no network load has succeeded yet (the inherited dataLoaded
        // flag) and there is no cache; otherwise the current content stays visible while
        // refreshing.
        if (!dataLoaded && cached == null) {
            loadingLayout.showLoading();
        }
        // showCategories ignores null, so with no cache this call does nothing.
        showCategories(cached);

        ApiUrls.createDefaultApiService().getCategoryTags().enqueue(new ApiCallback<CategoryWithTagModel>() {

            @Override
            public void showToast(final String message) {
                // The error page with a retry button appears only when nothing was cached; with a
                // cache, a failed request leaves the cached content on screen.
                if (cached == null) {
                    loadingLayout.showError(message, new CategoryRetryListener());
                }
            }

            @Override
            public void onSuccess(CategoryWithTagModel modelWithTag) {
                // A null result is neither stored nor shown, yet dataLoaded still becomes true.
                super.onSuccess(modelWithTag);
                if (modelWithTag != null) {
                    DiskCache.openDefault().putObject(cacheKey, modelWithTag);
                }
                showCategories(modelWithTag);
                dataLoaded = true;
            }
        });
    }

    private void refreshCartMsg() {
        // The badge view may be absent from the title bar, so it is checked first.
        if (titleBar.cartMsgView != null) {
            CartManager.updateCartBadge(titleBar.cartMsgView, 0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Views must exist before bindListeners and before the receiver can trigger a load that
        // touches loadingLayout.
        initViews();
        bindListeners();
        Utils.getApp().registerReceiver(cityChangeReceiver,
                new IntentFilter("action_fragment_city_change_receiver"));
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Runs after the base lazyLoad, both on first lazy load and on each city-change broadcast.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cityChangeReceiver != null) {
            // Unregisters from the same application context used for registration.
            Utils.getApp().unregisterReceiver(cityChangeReceiver);
        }
    }

    private class CategoryRetryListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to VdsAgent, then reruns the full cache-then-network load.
            VdsAgent.onClick(this, v);
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCartMsg();
    }

    private void showCategories(CategoryWithTagModel categories) {
        // The network callback can arrive after the fragment is detached; nothing is drawn then.
        if (!isAdded()) {
            return;
        }
        if (categories != null) {
            // Categories come first and the tag model is appended last; with 3 categories, items 0
            // to 2 are ItemCategoryModel and item 3 is the HomeTagModel.
            List<Object> itemList = new ArrayList<>(categories.getCategories());
            itemList.add(categories.getTags());
            categoryAdapter.setNewData(itemList);
            // Adapter position 1 is selected while data item 0 is shown; the offset of one matches
            // the single header added in initAdapter.
            categoryAdapter.setSelectedPosition(1);
            handleItemClick(itemList.get(0));
            // Replaces the loading or error view with the content.
            loadingLayout.showCurrentLayout();
        }
    }

    /**
     * Entries of any other type are ignored.
     */
    private void handleItemClick(Object item) {
        if (item instanceof ItemCategoryModel) {
            showItemCategory((ItemCategoryModel) item);
        } else if (item instanceof HomeTagModel) {
            showHomeTags((HomeTagModel) item);
        }
    }

    private void showItemCategory(ItemCategoryModel item) {
        // Rows are ordered as banners, then subcategories, then a synthetic entry carrying the
        // parent's id and a fixed label; 1 banner and 2 subcategories give 4 rows.
        List<CategoryMultiItemEntity> data = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(item.getBanners())) {
            for (CategoryBannerModel banner : item.getBanners()) {
                data.add(new CategoryMultiItemEntity(banner));
            }
        }
        if (EmptyUtils2.isNotEmpty(item.getSubCategories())) {
            for (ItemCategoryModel subCategory : item.getSubCategories()) {
                data.add(new CategoryMultiItemEntity(subCategory));
            }
        }
        ItemCategoryModel viewAll = new ItemCategoryModel();
        viewAll.setId(item.getId());
        viewAll.setName("查看全部");
        data.add(new CategoryMultiItemEntity(viewAll));

        // Header and footer are added only when the adapter is created; later calls only reattach
        // it with a fresh linear layout manager, because showHomeTags may have swapped in the
        // grid.
        if (itemAdapter == null) {
            itemAdapter = new CategoryMultiAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(itemAdapter);

            TextView footerView = new TextView(getContext());
            footerView.setMinHeight(SizeUtils.dp2px(40));

            TextView headerView = new TextView(getContext());
            headerView.setMinHeight(SizeUtils.dp2px(21));

            itemAdapter.addFooterView(footerView);
            itemAdapter.addHeaderView(headerView);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(itemAdapter);
        }
        // Replaces all rows, including those of any previously selected category.
        itemAdapter.setNewData(data);
    }

    private void showHomeTags(HomeTagModel tags) {
        if (tagAdapter == null) {
            tagAdapter = new CategoryTagSectionAdapter();
            // The tag grid uses two columns; this layout manager is replaced whenever a category
            // entry is shown.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(tagAdapter);

            TextView footerView = new TextView(getContext());
            footerView.setMinHeight(SizeUtils.dp2px(40));

            TextView headerView = new TextView(getContext());
            headerView.setMinHeight(SizeUtils.dp2px(21));

            tagAdapter.addFooterView(footerView);
            tagAdapter.addHeaderView(headerView);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(tagAdapter);
        }
        // The whole tag model goes to the adapter, which builds its own sections from it.
        tagAdapter.loadTags(tags);
    }

}
