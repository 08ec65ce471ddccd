/*
 * Shows a ranking page of recipes picked by an integer id from the launching intent. The page has
 * a header with a cover image or video, a title, an introduction and a total count, followed by a
 * single-column recipe list that loads in pages. onCreate binds the views, reads the id and fires
 * the first request. The callback binds the header and replaces or appends recipes, depending on
 * the pageIndex offset field. Scrolling the XRecyclerView reports fade progress, and
 * applyScrollAlpha turns that progress into the title bar's opacity, background, icon tint and
 * status-bar style.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.recipe.TopRecipeListResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XRecyclerView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class TopPushRecipeActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener {

    private XRecyclerView recyclerView;
    private TitleBar titleBar;
    private LinearLayout headerView;
    private LoadingLayout loadingLayout;
    private RecipeAdapter adapter;
    /**
     * Holds an item offset, not a page number; load-more sets it to the number of recipes already
     * loaded.
     */
    private int pageIndex = 0;
    private int topId;

    /**
     * The extra key must match the one readArguments reads, which defaults to -1.
     */
    public static void start(Context context, int topId) {
        Intent intent = new Intent(context, TopPushRecipeActivity.class);
        intent.putExtra("intent_data_key", topId);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_push_recipe);
        bindViews();
        readArguments();
        setupTitleBar();
    }

    private void bindViews() {
        loadingLayout = findViewById(R.id.list_loading_layout);
        titleBar = findViewById(R.id.toolbar);
        setupRecyclerView();
    }

    @SuppressLint("InflateParams")
    private void setupRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.top_item_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RecipeAdapter();

        // The load-more listener is attached to the recycler view before the adapter is set on it.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        // The header is inflated with the recycler view as parent but not attached, so the adapter
        // can show it above the recipes.
        headerView = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.activity_header_top_push_recipe, recyclerView, false);
        adapter.addHeaderView(headerView);

        // Adds 10 dp on the left and right of every position, including the header.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                super.getItemOffsets(outRect, position, parent);
                outRect.left = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });

    }

    /**
     * Must run after bindViews: it reads headerView and recyclerView, which are both created in
     * setupRecyclerView.
     */
    private void setupTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                TopPushRecipeActivity.this.onBackPressed();
            }
        });

        // The cover image block is the view the XRecyclerView scales.
        recyclerView.setScaleView(headerView.findViewById(R.id.top_app_img_layout));
        // Sets the transparent starting state before any scroll progress has been reported.
        applyScrollAlpha(0);
        recyclerView.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                applyScrollAlpha(progress);
            }
        });
    }

    private void readArguments() {
        topId = getIntent().getIntExtra("intent_data_key", -1);
        loadRecipes(pageIndex);
    }

    /**
     * The parameter shadows the field, so the callback reads the field explicitly through
     * TopPushRecipeActivity.this.
     */
    private void loadRecipes(final int pageIndex) {
        // A full-page loading view appears only until the first success.
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiService.getApi().getTopRecipes(topId, pageIndex, 10).enqueue(new ApiCallback<TopRecipeListResultModel>() {
            @Override
            public void showToast(String error) {
                adapter.loadMoreFail();
                if (!flag) {
                    loadingLayout.showError(error, new ReloadListener());
                } else {
                    super.showToast(error);
                }
            }

            @Override
            public void onSuccess(TopRecipeListResultModel model) {
                super.onSuccess(model);
                // A null body leaves the views and flag unchanged.
                if (model == null) {
                    return;
                }
                bindModel(model);
                // Offset 0 replaces the list and other offsets append; an empty page on offset 0
                // clears the old data.
                if (EmptyUtils2.isNotEmpty(model.getRecipes())) {
                    if (TopPushRecipeActivity.this.pageIndex == 0) {
                        adapter.setNewData(model.getRecipes());
                    } else {
                        adapter.addData(model.getRecipes());
                    }
                    adapter.loadMoreComplete();
                    // Stops paging once the loaded count reaches the server total. An empty page
                    // also ends paging.
                    if (adapter.getData().size() >= model.getTotalSize()) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (TopPushRecipeActivity.this.pageIndex == 0) {
                        adapter.setNewData(null);
                    }
                    adapter.loadMoreEnd();
                }

                // Set after binding, so a later failure shows a toast instead of the error page.
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    /**
     * Binds only header data; the recipe rows are handled by the caller.
     */
    private void bindModel(TopRecipeListResultModel model) {
        ListTopModel top = model.getTop();
        if (top != null) {
            // The color string is applied to both the page background and the count label and must
            // be accepted by Color.parseColor; when it is empty, no background is set, so any
            // earlier color stays.
            if (EmptyUtils2.isNotEmpty(model.getTop().getAppBgColor())) {
                findViewById(R.id.content_top_bg_ll).setBackgroundColor(Color.parseColor(model.getTop().getAppBgColor()));
                headerView.findViewById(R.id.top_recipe_txt).setBackgroundColor(Color.parseColor(model.getTop().getAppBgColor()));
            }

            if (EmptyUtils2.isEmpty(top.getAppImg())) {
                headerView.findViewById(R.id.top_app_img_layout).setVisibility(View.GONE);
            } else {
                headerView.findViewById(R.id.top_app_img_layout).setVisibility(View.VISIBLE);

                // Unparsable sizes become -1 and fall back to the default ratio.
                int width = ParseUtils.intValueOrDefault(top.getWidth(), -1);
                int height = ParseUtils.intValueOrDefault(top.getHeight(), -1);

                ViewGroup.LayoutParams params = headerView.findViewById(R.id.top_app_img_layout).getLayoutParams();
                // The block is as wide as the screen; its height follows the server aspect ratio,
                // or 232/375 of the width by default (for a 1080 px screen, 668 px).
                if (width > 0 && height > 0) {
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = (ScreenUtils.getScreenWidth() * height) / width;
                } else {
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = (ScreenUtils.getScreenWidth() * 232) / 375;
                }
                headerView.findViewById(R.id.top_app_img_layout).setLayoutParams(params);

                GlideImageUtils.loadImage(top.getAppImg(), (ImageView) headerView.findViewById(R.id.thumbnail_img));
                if (EmptyUtils2.isNotEmpty(top.getVideo())) {
                    headerView.findViewById(R.id.content_play_btn).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.content_play_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            VideoPlayerActivity.fetchVideoInfo(TopPushRecipeActivity.this,top.getVideo());

                        }
                    });
                } else {
                    headerView.findViewById(R.id.content_play_btn).setVisibility(View.GONE);
                }
            }

            titleBar.setTitle(top.getTitle());

            TextView topTitle = (TextView) headerView.findViewById(R.id.top_title_txt);
            // Without a cover image, the title gets a common_padding_12 top margin; it is not
            // reset when a later response has an image.
            if (EmptyUtils2.isEmpty(top.getAppImg())) {
                ((LinearLayout.LayoutParams) topTitle.getLayoutParams()).topMargin = ResourceUtils.getDimensionPx(R.dimen.common_padding_12);
            }
            topTitle.setText(top.getTitle());

            //描述
            TextView topDescriptTxt = (TextView) headerView.findViewById(R.id.topinfo_desc_txt);
            // An empty introduction hides the description view; otherwise the text is set and
            // shown.
            if (!EmptyUtils2.isNotEmpty(top.getIntroduction())) {
                topDescriptTxt.setVisibility(View.GONE);
            } else {
                topDescriptTxt.setText(top.getIntroduction());
                topDescriptTxt.setVisibility(View.VISIBLE);
            }
        }

        //总数
        if (model.getTotalSize() > 0) {
            headerView.findViewById(R.id.recipe_header_rl).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.top_recipe_txt)).
                    setText(ResourceUtils.getFormattedString(R.string.top_cater_countx, model.getTotalSize()));
        } else {
            headerView.findViewById(R.id.recipe_header_rl).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next request's offset is the number of recipes loaded so far, for example 10 after
        // the first page.
        pageIndex = adapter.getData().size();
        loadRecipes(pageIndex);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    private class ReloadListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Restarts from offset 0 so the result replaces the list.
            pageIndex = 0;
            loadRecipes(pageIndex);
        }
    }

    /**
     * Takes the fade progress from the recycler view. Above 0.1, the bar fades in at that alpha on
     * a white background with a tinted back icon and a dark status bar. At 0.1 or below, it
     * reverts to the transparent bar over the bg_toolbar drawable with a light status bar. The
     * divider appears only above 0.5, so at 0.3 the bar is at alpha 0.3 with no divider.
     */
    private void applyScrollAlpha(float alpha) {
        if (alpha > 0.1) {
            titleBar.barContainer.setAlpha(alpha);
            titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.common_white_bg));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(alpha));
            setDarkStatusBar();
        } else {
            titleBar.barContainer.setAlpha(0f);
            titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.mipmap.bg_toolbar));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            setLightStatusBar();
        }

        if (alpha > 0.5) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }
}
