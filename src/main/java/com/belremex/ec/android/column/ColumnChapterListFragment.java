/*
 * Shows a paged list of column chapters taken from getLatestColumnChapters, 10 per request, with
 * pull-to-refresh, load-more and a full-screen loading or error layout. initView finds the views,
 * builds the list and registers an app-wide broadcast receiver, and lazyLoad then starts the first
 * load. Refresh, the receiver and the retry button all restart from offset 0, while load-more uses
 * the adapter's current row count as the offset. The shared state is pageOffset, the adapter's
 * data and the inherited dataLoaded flag. Until a non-empty page has arrived, errors take over the
 * whole screen; after that they appear as a toast.
 */
package com.belremex.ec.android.column;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.ColumnChapterAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

/**
 * The fragment is its own refresh listener and load-more listener; its click handler only forwards
 * the click to VdsAgent.
 */
public class ColumnChapterListFragment extends LazyFragment
        implements View.OnClickListener, RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Wraps the list and switches between loading, error and content states; it is assigned in
     * initView, which has to run before any load touches it.
     */
    private LoadingLayout xLoadingLayout;

    /**
     * Created in setupRecyclerView; its data list is both what is shown and the source of the next
     * page offset.
     */
    private ColumnChapterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_chapter_list2;
    }

    private void setupRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ColumnChapterAdapter();
        // Binding to recyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        // A blank header at least 16dp tall adds space above the first chapter; being a header, it
        // is not part of getData, so it does not shift page offsets.
        TextView textView = new TextView(getContext());
        textView.setMinHeight(SizeUtils.dp2px(16));
        adapter.addHeaderView(textView);

        // Insets every row by 10dp on the left and right, including the header.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                outRect.left = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }

    /**
     * Reuses the stored offset rather than 0. After a refresh this is the first page; after a
     * load-more it is the last page that was requested.
     */
    private void reloadChapters() {
        loadChapters(pageOffset);
    }

    /**
     * A broadcast with the column refresh action takes the same path as a pull-to-refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_column_refresh".equals(intent.getAction())) {
                onRefresh();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_column_refresh");
        // Registers on the application context rather than on the fragment, so onDestroy has to
        // unregister it or the registration outlives the fragment.
        Utils.getApp().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        xLoadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // The adapter must exist before any load starts, because the load callbacks use it.
        setupRecyclerView();
        initPlaceholder();
        registerRefreshReceiver();
    }

    @Override
    protected void lazyLoad() {
        reloadChapters();
    }

    @Override
    public void onRefresh() {
        // Reset this too, so a later reload starts from the first page again.
        pageOffset = 0;
        loadChapters(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshReceiver != null) {
            Utils.getApp().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Retry for the full-screen error: it restarts from the first page through onRefresh.
     */
    private class ChapterRetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            onRefresh();
        }
    }

    /**
     * Offset of the most recently requested page; 0 means the first page.
     */
    private int pageOffset = 0;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of chapters already shown. With two full pages loaded, the
        // request asks for offset 20 with limit 10.
        pageOffset = adapter.getData().size();
        loadChapters(pageOffset);
    }

    private void loadChapters(int offset) {
        // The full-screen spinner appears only before any data has shown; later loads rely on the
        // refresh and load-more indicators.
        if (!dataLoaded) {
            xLoadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getLatestColumnChapters(offset, 10).enqueue(new ApiCallback<ColumnChapterListResultModel>() {
            // Serves as the failure hook. It stops the load-more spinner, and if nothing has been
            // shown yet it replaces the screen with an error whose retry restarts from page one.
            @Override
            public void showToast(String message) {
                adapter.loadMoreFail();

                if (!dataLoaded) {
                    xLoadingLayout.showError(message, new ChapterRetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(ColumnChapterListResultModel response) {
                super.onSuccess(response);
                if (response != null) {
                    // A response that arrives after the fragment is detached is dropped, so no
                    // view of a detached fragment is touched.
                    if (!isAdded())
                        return;
                    if (EmptyUtils2.isNotEmpty(response.getChapters())) {
                        // Offset 0 means a first load or a refresh, so the list is replaced; any
                        // other offset appends.
                        if (offset == 0) {
                            adapter.setNewData(response.getChapters());
                        } else {
                            adapter.addData(response.getChapters());
                        }

                        adapter.loadMoreComplete();
                        // With totalSize 25, the third page brings the list to 25 rows, so
                        // load-more is closed.
                        if (adapter.getData().size() >= response.getTotalSize()) {
                            adapter.loadMoreEnd();
                        }

                        dataLoaded = true;
                        xLoadingLayout.showCurrentLayout();
                    } else if (offset > 0) {
                        adapter.loadMoreEnd();
                    } else {
                        // An empty first page shows a fixed message with a button labelled from
                        // txt_retry; that button only reports the click to VdsAgent.
                        xLoadingLayout.showError("没有最新的专栏", ResourceUtils.getStringRes(R.string.txt_retry), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                            }
                        });
                    }
                }
            }
        });
    }

    private void initPlaceholder() {
    }
}
