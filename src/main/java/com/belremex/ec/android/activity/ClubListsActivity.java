/*
 * Lists club events for one category, with pull-to-refresh and paged loading. Categories are
 * fetched first; the first one becomes the selection, its name becomes the title bar's right text,
 * and events then load from offset 0 in pages of 10. Refresh, a category change and list retry
 * reset the offset to 0 and replace the list, while load-more uses the current item count as the
 * offset and appends. selectedCategory and pageOffset are shared by requests and responses, and a
 * response whose category or offset no longer matches is dropped.
 */
package com.belremex.ec.android.activity;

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
import com.belremex.ec.android.adapter.home.ClubEventAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.club.ClubEventCategoryListModel;
import com.belremex.ec.android.model.club.ClubEventCategoryModel;
import com.belremex.ec.android.model.club.ClubEventListModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.view.ItemSelectDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

public class ClubListsActivity extends BaseActivity implements RefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Held in a field so that the selection callback can dismiss the same dialog it belongs to.
     */
    ItemSelectDialog<ClubEventCategoryModel> categoryPicker;
    private LoadingLayout loadingLayout;
    private AppBarLayout appBarLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private ClubEventAdapter eventAdapter;

    /**
     * Both stay null until a category response arrives with at least one entry.
     */
    private List<ClubEventCategoryModel> categories;
    private ClubEventCategoryModel selectedCategory;

    /**
     * The offset of the most recent page request; the event response compares against it to
     * discard pages from older requests.
     */
    private int pageOffset = 0;

    private void initData() {
        loadCategories();
    }

    private void bindListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {

            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                showCategoryPicker();
            }
        });

        // Add scroll listener to the app bar layout for handling refresh layout.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts at 0, which matches a fully expanded app bar.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // If the offsets are the same then do nothing.
                if (lastOffset == offset) {
                    return;
                }

                // Ignore changes of less than 5 unless the offset reached the top or the collapsed position.
                if (offset != 0 && offset != -SizeUtils.dp2px(48) && Math.abs(offset - lastOffset) < 5) {
                    // lastOffset is not updated when a change is skipped, so small steps add up
                    // until they reach 5 pixels. For example, moving from -20 to -23 is skipped,
                    // but reaching -26 is handled. An offset of exactly 0 or -48dp is always
                    // handled, so neither end state is missed.
                    return;
                }

                // Past 44dp of collapse, the compact category bar replaces the scrolled-away
                // header.
                if (Math.abs(offset) > SizeUtils.dp2px(44)) {
                    findViewById(R.id.title_cate_bar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.title_cate_bar).setVisibility(View.GONE);
                }

                // While the app bar is not fully expanded, block pull-to-refresh.
                if (Math.abs(offset) > 0) {
                    // Reporting that the child can still scroll up stops the refresh gesture from
                    // starting, so pull-to-refresh works only while the app bar is fully expanded.
                    // A new callback is installed on every handled change.
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            return true;
                        }
                    });
                } else {
                    // Otherwise, we are at the top and we can re-enable refreshing.
                    refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
                        @Override
                        public boolean canScrollUp(RefreshLayout parent, View child) {
                            return false;
                        }
                    });
                }
                lastOffset = offset;
            }
        });

    }

    /**
     * The load-more listener is bound to this RecyclerView. An empty header TextView with a
     * minimum height of 16dp gives top spacing, and the decoration adds 10dp to the left and right
     * of every item.
     */
    private void setupRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.event_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        eventAdapter = new ClubEventAdapter();
        eventAdapter.setOnLoadMoreListener(this, recyclerView);
        eventAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(eventAdapter);

        TextView emptyView = new TextView(this);
        emptyView.setMinHeight(SizeUtils.dp2px(16));
        eventAdapter.addHeaderView(emptyView);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    outRect.left = SizeUtils.dp2px(10);
                    outRect.right = SizeUtils.dp2px(10);
                }
            });


    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        setupRecyclerView();
    }

    /**
     * A failure always shows the full-page error with a category retry, even after events have
     * loaded. onFinish is overridden with an empty body and does not call super, so the base
     * finish handling is skipped for this request. An empty category list requests no events.
     */
    private void loadCategories() {
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getClubEventCategories().enqueue(new ApiCallback<ClubEventCategoryListModel>() {

            @Override
            public void onFinish() {
            }

            @Override
            public void showToast(String msg) {
                loadingLayout.showError(msg, new CategoryRetryListener());
            }

            @Override
            public void onSuccess(ClubEventCategoryListModel data) {
                super.onSuccess(data);
                if (data != null) {
                    categories = data.getCategories();
                }
                if (categories != null && categories.size() > 0) {
                    selectedCategory = categories.get(0);
                    titleBar.setRightText(selectedCategory.getName());
                    // pageOffset is still 0 at this point, so the first page is loaded.
                    loadEvents(selectedCategory.getId(), pageOffset);
                }
            }
        });
    }

    /**
     * A new picker is built each time with the current selection preselected. Choosing the
     * category that is already selected only dismisses the picker; a different one updates the
     * title and refreshes from offset 0.
     */
    private void showCategoryPicker() {
        categoryPicker = new ItemSelectDialog<>(this
                , selectedCategory
                , categories
                , (position, category) -> {
                    categoryPicker.dismiss();
                    if (category.getId() != selectedCategory.getId()) {
                        selectedCategory = category;
                        titleBar.setRightText(selectedCategory.getName());
                        onRefresh();
                    }
                });
    }

    /**
     * Only finishWithSlideUp runs; the default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_lists);

        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onLoadMoreRequested() {
        // The number of loaded items becomes the next offset. For example, after 20 items the
        // request starts at 20 and asks for 10 more.
        pageOffset = eventAdapter.getData().size();
        loadEvents(selectedCategory.getId(), pageOffset);
    }

    @Override
    public void onRefresh() {
        int id = selectedCategory.getId();
        pageOffset = 0;
        loadEvents(id, pageOffset);
    }

    /**
     * On an error, load-more is marked failed, and then either the full-page error or a toast is
     * shown depending on flag. A non-empty page replaces the list at offset 0 or is appended
     * otherwise, and loading ends once the loaded count reaches totalSize. For example, with a
     * total of 23, the pages at 0, 10 and 20 give 23 items and the load ends. An empty page at any
     * offset shows the error page with a list retry.
     */
    private void loadEvents(int categoryId, int offset) {
        ApiUrls.createDefaultApiService().getClubEvents(categoryId, offset, 10)
                .enqueue(new ApiCallback<ClubEventListModel>() {

                    @Override
                    public void showToast(String msg) {
                        eventAdapter.loadMoreFail();
                        if (!flag) {
                            loadingLayout.showError(msg, new ListRetryListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ClubEventListModel data) {
                        super.onSuccess(data);
                        // Drops a response when the category was changed or another page was
                        // requested after this request was sent.
                        if (categoryId != selectedCategory.getId() || offset != pageOffset) {
                            return;
                        }
                        if (data != null) {
                            if (EmptyUtils2.isNotEmpty(data.getEvents())) {
                                if(offset ==0){
                                    eventAdapter.setNewData(data.getEvents());
                                }else{
                                    eventAdapter.addData(data.getEvents());
                                }

                                eventAdapter.loadMoreComplete();
                                if (eventAdapter.getData().size() >= data.getTotalSize()) {
                                    eventAdapter.loadMoreEnd();
                                }
                                loadingLayout.showCurrentLayout();
                                flag = true;
                            } else {
                                loadingLayout.showError("没有活动", new ListRetryListener());
                            }
                        }
                    }
                });
    }

    /**
     * Retry for the category request, which restarts the whole flow, including selecting the first
     * category again.
     */
    private class CategoryRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadCategories();
        }
    }

    /**
     * Retry for the event list, which reloads from offset 0 in the selected category.
     */
    private class ListRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }

}
