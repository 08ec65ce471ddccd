/*
 * Shows a list of recipes fetched 10 at a time by offset. onCreate builds the views, starts the
 * first load at offset 0, sets up the title bar and app-bar listeners, and registers a receiver
 * that calls onRefresh on action_recipe_refresh. Pull-to-refresh, the retry button and the
 * broadcast all reset offset to 0, while load-more sets it to the number of items already shown.
 * The offset field is shared state: loadRecipes drops replies for any other offset, and its value
 * decides whether a page replaces or extends the list.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.recipe.RecipeListResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class RecipeListsActivity extends BaseActivity implements RefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private AppBarLayout appBarLayout;
    private RefreshLayout refreshLayout;
    private RecipeAdapter recipeAdapter;
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * Offset of the latest request: 0 for a fresh load, otherwise the number of items already in
     * the adapter.
     */
    private int offset = 0;

    /**
     * Only called from onCreate, where offset is still 0.
     */
    private void reloadCurrentPage() {
        loadRecipes(offset);
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                RecipeListsActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                SearchActivity.start(RecipeListsActivity.this, "",
                        2);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Offset last acted on. It starts at 0, so an initial callback with offset 0 is
            // ignored.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (lastOffset == offset) {
                    return;
                }
                // Moves under 5 px are skipped unless the offset is exactly 0 or -48dp, so the end
                // positions are always applied.
                if (offset != 0 && offset != -SizeUtils.dp2px(48)
                        && Math.abs(offset - lastOffset) < 5) {
                    return;
                }

                // Once the bar has collapsed more than 44dp, the bg_loading_view and the compact
                // title both appear. At a density of 3, for example, that means any offset below
                // -132 px.
                if (Math.abs(offset) > SizeUtils.dp2px(44)) {
                    findViewById(R.id.bg_loading_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bg_loading_view).setVisibility(View.GONE);
                }

                if (Math.abs(offset) > SizeUtils.dp2px(44)) {
                    titleBar.titleView.setVisibility(View.VISIBLE);
                } else {
                    titleBar.titleView.setVisibility(View.GONE);
                }
                // Any collapse makes canScrollUp return true, so pull-to-refresh can start only
                // while the app bar is fully expanded. A new callback object is set on every
                // change that gets past the filters above.
                if (Math.abs(offset) > 0) {
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {

                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            // 返回true, 禁止下拉刷新
                            return true;
                        }
                    });
                } else {
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {

                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            // 允许下拉刷新
                            return false;
                        }
                    });
                }
                lastOffset = offset;
            }
        });
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // refreshLayout is assigned here, inside initViews, and initTitleBar's offset listener
        // depends on it.
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvList = findViewById(R.id.recipe_rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        recipeAdapter = new RecipeAdapter();
        recipeAdapter.setOnLoadMoreListener(this, rvList);
        // 添加加载动画
        recipeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(recipeAdapter);

        // An empty header with a minimum height of 16dp adds space above the first recipe.
        TextView fakeHeader = new TextView(this);
        fakeHeader.setMinHeight(SizeUtils.dp2px(16));
        recipeAdapter.addHeaderView(fakeHeader);
        // Every row, the header included, gets 10dp insets on the left and right.
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                int left = SizeUtils.dp2px(10);
                outRect.left = left;
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.content_loading_layout);
        appBarLayout = findViewById(R.id.app_bar_default);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceUtils.getStringRes(R.string.tv_recipe));
        titleBar.titleView.setVisibility(View.GONE);
        TextView titleText = findViewById(R.id.tv_recipe_lists_title);
        titleText.setText(ResourceUtils.getStringRes(R.string.tv_recipe));
        initRecyclerView();
    }

    /**
     * Registered on the application context from onCreate until onDestroy. RecipeDetailActivity
     * sends this action when a like or favorite changed, which restarts the list at offset 0.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_recipe_refresh".equals(intent.getAction())) {
                onRefresh();
            }
        }
    };

    // 注册广播
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_recipe_refresh");
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onRefresh() {
        // Resets the shared offset before the request, so the reply passes the offset check and
        // replaces the list.
        offset = 0;
        loadRecipes(offset);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before reloadCurrentPage and initTitleBar because they use the
        // loadingLayout, refreshLayout and titleBar it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_lists);
        initViews();
        // reload current page
        reloadCurrentPage();
        // title bar and listeners
        initTitleBar();

        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts at the current item count. For example, with 20 recipes loaded the
        // request asks for offset 20, size 10.
        offset = recipeAdapter.getData().size();
        loadRecipes(offset);
    }

    /**
     * Retrying from the full-screen error starts over from offset 0.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }

    /**
     * onSuccess drops a page whose offset is no longer the field's, then checks the field offset
     * to decide between replace and append. On error, load-more is always marked failed, and the
     * full-screen error appears only before the first successful load.
     */
    private void loadRecipes(final int offset) {
        // The full-screen loading view is used only until flag is set by the first successful
        // non-empty page.
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getRecipeList(offset, 10).enqueue(new ApiCallback<RecipeListResultModel>() {
            @Override
            public void showToast(String errMsg) {
                recipeAdapter.loadMoreFail();
                if (!RecipeListsActivity.this.flag) {
                    loadingLayout.showError(errMsg, new RetryClickListener());
                } else {
                    super.showToast(errMsg);
                }
            }

            @Override
            public void onSuccess(RecipeListResultModel result) {
                super.onSuccess(result);
                // Example: a refresh sets the field to 0 while an offset-20 load-more is still in
                // flight, so that reply has offset 20, not 0, and is discarded.
                if (offset != RecipeListsActivity.this.offset) {
                    return;
                }
                if (result != null) {
                    if (EmptyUtils2.isNotEmpty(result.getRecipes())) {
                        if (RecipeListsActivity.this.offset == 0) {
                            recipeAdapter.setNewData(result.getRecipes());
                        } else {
                            recipeAdapter.addData(result.getRecipes());
                        }
                        recipeAdapter.loadMoreComplete();
                        // Load-more ends once the adapter holds at least getTotalSize items. With
                        // a total of 25, for example, pages of 10, 10 and 5 bring the count to 25
                        // after the third reply.
                        if (recipeAdapter.getData().size() >= result.getTotalSize()) {
                            recipeAdapter.loadMoreEnd();
                        }
                        // 标记loading已经加载过数据
                        RecipeListsActivity.this.flag = true;
                        loadingLayout.showCurrentLayout();
                    } else {
                        // An empty page ends load-more. Only an empty first page shows the empty
                        // view, so an empty later page keeps the items already listed.
                        recipeAdapter.loadMoreEnd();
                        if (RecipeListsActivity.this.offset == 0) {
                            loadingLayout.showEmptyDefault();
                        }
                    }
                } else {
                    // A null body shows the empty view at any offset, replacing the list even
                    // during load-more.
                    loadingLayout.showEmptyDefault();
                }
            }
        });
    }
}
