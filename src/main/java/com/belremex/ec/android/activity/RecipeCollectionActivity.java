/*
 * Shows a paged list of recipe collections under a collapsing app bar. It reloads from the first
 * page on pull-to-refresh, on retry, or when an "action_recipe_refresh" broadcast arrives. Paging
 * works by offset: 0 replaces the list, load-more passes the adapter's item count, and a response
 * whose request offset no longer matches the field is dropped. An app-bar offset listener shows
 * the title and a divider once the bar has collapsed past 44dp, and swaps the refresh layout's
 * scroll-up callback depending on whether the bar is fully expanded. The refresh receiver is
 * registered on the application context in onCreate and unregistered in onDestroy.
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
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class RecipeCollectionActivity extends BaseActivity
        implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TitleBar titleBar;

    private AppBarLayout appBarLayout;
    /**
     * Kept as a field because the app-bar listener swaps its scroll-up callback.
     */
    private RefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private RecipeAdapter adapter;

    /**
     * Last requested offset; the response callback compares against it to drop outdated pages.
     */
    private int offset = 0;

    /**
     * Loads at the current offset, which is 0 when called from onCreate.
     */
    private void loadData() {
        loadRecipes(offset);
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                RecipeCollectionActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                // Show search panel.
                SearchActivity.start(RecipeCollectionActivity.this, "", 2);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last offset that was acted on. It starts at 0, matching a fully expanded bar.
            int lastOffset;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The same offset reported again needs no work.
                if (lastOffset == verticalOffset) return;
                // Moves under 5 px are skipped unless the new offset is 0 or its magnitude equals
                // 48dp in pixels.
                if (verticalOffset != 0 && Math.abs(verticalOffset) != SizeUtils.dp2px(48)) {
                    // Example: a move from -100 to -103 px is skipped, but reaching exactly 0 is
                    // always handled.
                    if (Math.abs(verticalOffset - lastOffset) < 5) return;
                }
                // Once the bar has collapsed by more than 44dp, the divider under the title bar
                // appears.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
                    findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_divider).setVisibility(View.GONE);
                }
                // The title text follows the same 44dp threshold; initViews hides it at start.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
                    titleBar.titleText.setVisibility(View.VISIBLE);
                } else {
                    titleBar.titleText.setVisibility(View.GONE);
                }
                // While the bar is partly collapsed, the callback reports that the list can scroll
                // up. At offset 0 it reports that it cannot.
                if (Math.abs(verticalOffset) > 0) {
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout refreshLayout, View child) {
                            return true;
                        }
                    });
                } else {
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout refreshLayout, View child) {
                            return false;
                        }
                    });
                }
                // Updated only after a change is accepted, so skipped small moves add up. From
                // -100, a move to -103 is skipped, and -106 is then compared with -100 and
                // handled.
                lastOffset = verticalOffset;
            }
        });
    }

    /**
     * Recipes
     */
    @SuppressLint("InflateParams")
    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RecipeAdapter();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // A blank header with a 16dp minimum height adds space above the first recipe.
        TextView textView = new TextView(this);
        textView.setMinHeight(SizeUtils.dp2px(16));
        adapter.addHeaderView(textView);
        // Every row, the header included, gets 10dp of margin on the left and right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                outRect.left = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        titleBar = findViewById(R.id.title_bar);
        // Hidden until the app-bar listener shows it after collapse.
        titleBar.titleText.setVisibility(View.GONE);

        initRecyclerView();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_recipe_refresh");
        // Registered on the application context, so it must be unregistered from the same context
        // in onDestroy.
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onRefresh() {
        // Shared by pull-to-refresh, the retry button and the refresh broadcast.
        offset = 0;
        loadRecipes(offset);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_collection);
        initViews();

        // initViews must run first, because loadData and initListeners use loadingLayout, adapter,
        // titleBar and appBarLayout.
        loadData();
        initListeners();

        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Unregisters from the application context that registerRefreshReceiver used.
            getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset equals the number of recipes already shown. The spacer header is not
        // counted.
        offset = adapter.getData().size();
        loadRecipes(offset);
    }

    /**
     * Created with the activity, before onCreate registers it.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action triggers a reload from the first page.
            if ("action_recipe_refresh".equals(action)) {
                onRefresh();
            }
        }
    };

    /**
     * ####### Network Request ########
     */

    private void loadRecipes(final int offset) {
        // The full-screen loading view appears only until a first page has been displayed.
        if (!flag) loadingLayout.showLoading();

        // Requests pages of 10 recipe collections starting at offset.
        ApiUrls.createDefaultApiService()
                .getRecipeCollections(offset, 10)
                .enqueue(new ApiCallback<RecipeListResultModel>() {

                    @Override
                    public void showToast(String msg) {
                        // Failure stops the load-more spinner. Before content is shown it becomes
                        // a full-screen error with retry; afterwards it is only a toast.
                        adapter.loadMoreFail();
                        if (!flag) {
                            loadingLayout.showError(msg, new RetryClickListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(RecipeListResultModel result) {
                        super.onSuccess(result);
                        // A null result leaves the current view state as it is.
                        if (result == null) {
                            return;
                        }
                        // Example: a load-more sent at offset 10 that returns after a refresh has
                        // reset the field to 0 is ignored.
                        if (offset != RecipeCollectionActivity.this.offset) {
                            return;
                        }
                        if (EmptyUtils2.isNotEmpty(result.getRecipes())) {
                            // Uses the offset this request was made with. 0 replaces the list;
                            // otherwise the page is appended.
                            if (offset == 0)
                                adapter.setNewData(result.getRecipes());
                            else
                                adapter.addData(result.getRecipes());
                            adapter.loadMoreComplete();
                            // Load-more ends once the shown count reaches the server total. With a
                            // total of 10, the first full page already ends it.
                            if (adapter.getData().size() >= result.getTotalSize()) {
                                adapter.loadMoreEnd();
                            }
                            loadingLayout.showCurrentLayout();
                            // Marks content as shown, so later failures show a toast instead of a
                            // full-screen error.
                            flag = true;
                        } else if (offset > 0) {
                            // An empty page after the first means the list end has been reached.
                            adapter.loadMoreEnd();
                        } else {
                            // An empty first page shows the all-loaded message with a button that
                            // closes the screen instead of retrying.
                            loadingLayout.showError(
                                    getResources().getString(R.string.recipe_all_loaded),
                                    getResources().getString(R.string.back),
                                    new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            finishWithSlideUp();
                                        }
                                    }
                            );
                        }
                    }
                });
    }

    /**
     * #### Nested class
     */

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Passes the click to VdsAgent, then reloads from the first page.
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
