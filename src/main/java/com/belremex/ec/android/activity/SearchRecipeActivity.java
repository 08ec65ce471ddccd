/*
 * Shows a paged single-column list of recipes for a keyword. onCreate and onNewIntent pass the
 * intent's keyword and flag to showKeyword, which closes the screen when the keyword is empty and
 * otherwise sets the title hint and loads the first page. loadRecipes records the keyword in
 * SearchHistory, fetches pages of 10 by offset and drops any response whose keyword has since
 * changed. Its callback replaces or appends rows, ends paging, or shows an empty title. Load-more
 * uses the current row count as the offset, and the title bar's search box reopens SearchActivity
 * with type 2.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.model.recipe.RecipeListResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class SearchRecipeActivity extends BaseActivity implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TitleBar titleBar;
    private LoadingLayout loadingLayout;

    private RecipeAdapter recipeAdapter;

    private String keyword;
    /**
     * Stored by showKeyword, and picks the close animation in onBackPressed.
     */
    private boolean fromSearchPage;

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickSearch() {
                super.onClickSearch();
                // Reopens the search entry screen in recipes-only mode (type 2), prefilled with
                // the current keyword.
                SearchActivity.start(SearchRecipeActivity.this, keyword, 2);
            }
        });
    }

    private void initRecipeList() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // The listener is attached but pull-to-refresh is disabled, so a pull gesture does not
        // trigger onRefresh.
        refreshLayout.setEnabled(false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recipeAdapter = new RecipeAdapter();
        recipeAdapter.setOnLoadMoreListener(this, recyclerView);
        recipeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(recipeAdapter);

        // Adds a 10 dp inset on the left and right of every recipe row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.titleBar);

        // Only the left margin of the search box is changed, to 6 dp.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBar.searchLayout.getLayoutParams();
        params.leftMargin = SizeUtils.dp2px(6);

        initRecipeList();
    }


    @Override
    public void onRefresh() {
        loadRecipes(keyword, 0);
    }

    @Override
    public void onBackPressed() {
        // A screen opened from the search page (with ALPHA) slides out. Any other screen slides
        // down and away.
        if (fromSearchPage) {
            finishWithSlideOut();
        } else {
            finishWithSlideUp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recipe);

        // Views must exist before showKeyword writes the title hint and may start loading.
        initViews();
        String input = getIntent().getStringExtra("intent_data_key");
        boolean fromSearchPage = getIntent().getBooleanExtra("intent_data_key_b", false);
        showKeyword(input, fromSearchPage);

        initTitleBar();
    }

    @Override
    public void onLoadMoreRequested() {

        // The number of recipes already loaded is the next offset. For example, after 10 recipes
        // the request asks for 10 more starting at 10.
        int offset = recipeAdapter.getData().size();
        loadRecipes(keyword, offset);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A reused instance receives a new keyword here and reloads from offset 0, replacing the
        // old list.
        String input = intent.getStringExtra("intent_data_key");
        boolean fromSearchPage = intent.getBooleanExtra("intent_data_key_b", false);
        showKeyword(input, fromSearchPage);
    }

    public static void start(Context context, String keywords) {
        start(context, keywords, false);
    }

    /**
     * The flag picks the opening transition, ALPHA or LEFT_RIGHT, and is kept as an extra that
     * onBackPressed reads later.
     */
    public static void start(Context context, String keywords, boolean fromSearchPage) {
        Intent intent = new Intent(context, SearchRecipeActivity.class);
        intent.putExtra("intent_data_key", keywords);
        intent.putExtra("intent_data_key_b", fromSearchPage);
        ActivityNavigator.startActivityWithLogin(context, intent, fromSearchPage ?
                ActivityNavigator.TransitionAnim.ALPHA : ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    private void showKeyword(String input, boolean fromSearchPage) {
        // The flag is stored before the empty check, so the early onBackPressed uses the right
        // animation.
        this.fromSearchPage = fromSearchPage;
        if (EmptyUtils2.isEmpty(input)) {
            onBackPressed();
            return;
        }
        this.keyword = input;
        titleBar.searchHintText.setText(ResourceUtils.getFormattedString(R.string.search_recipe_keyword_hint, keyword));
        loadRecipes(keyword, 0);
    }

    private void loadRecipes(final String input, final int offset) {
        if (EmptyUtils2.isEmpty(input)) {
            return;
        }

        // keyword is updated before the request is sent, so the equals check in onSuccess drops
        // responses from any earlier keyword. Every call, including load-more pages, adds the
        // keyword to search history.
        keyword = input;
        SearchHistory.addHistoryTag(keyword);
        if (EmptyUtils2.isEmpty(input)) {
            return;
        }

        // The first load covers the page with the loading view. Later loads, such as load-more,
        // show a loading dialog over the list instead.
        if (!isFirstLoadOver) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }

        ApiUrls.createDefaultApiService().searchRecipes(input, offset, 10).enqueue(new ApiCallback<RecipeListResultModel>() {
            @Override
            public void showToast(String message) {
                // Any failure marks load-more as failed. Before the first success, the page also
                // switches to an error view with retry; after it, only a toast appears.
                recipeAdapter.loadMoreFail();
                if (!isFirstLoadOver) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(RecipeListResultModel model) {
                super.onSuccess(model);
                // The response is dropped when the model is null or another keyword has been
                // requested since, so late results never overwrite newer ones.
                if (model == null || !input.equals(keyword)) {
                    return;
                }

                // An empty first page shows the empty title; an empty later page ends paging.
                // Paging ends once the loaded count reaches totalSize.
                if (EmptyUtils2.isNotEmpty(model.getRecipes())) {

                    if (offset == 0) {
                        recipeAdapter.setNewData(model.getRecipes());
                    } else {
                        recipeAdapter.addData(model.getRecipes());
                    }

                    recipeAdapter.loadMoreComplete();
                    // For example, with totalSize 12, the first page gives 10 rows and the second
                    // adds 2, reaching 12, so loadMoreEnd stops paging.
                    if (recipeAdapter.getData().size() >= model.getTotalSize()) {
                        recipeAdapter.loadMoreEnd();
                    }

                    // From here on, later failures toast instead of replacing the page, and later
                    // loads use the dialog.
                    isFirstLoadOver = true;
                    loadingLayout.showCurrentLayout();

                } else if (offset > 0) {
                    recipeAdapter.loadMoreEnd();
                } else {
                    loadingLayout.showEmptyTitle(ResourceUtils.getFormattedString(R.string.search_recipe_empty_title, keyword));
                }
            }
        });
    }


    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry restarts from offset 0 with the current keyword.
            loadRecipes(keyword, 0);
        }
    }
}
