/*
 * Shows a paged list of the newest column chapters, with no login check, loaded lazily on first
 * view. Pull-down refresh, load-more, retry and the column refresh broadcast all call
 * requestChapters with an offset. Offset 0 replaces the list and any other offset appends to it.
 * pageOffset holds the last requested offset, and dataLoaded decides on failure between a
 * full-screen error and the base callback's handling.
 */
package com.belremex.ec.android.fragment.column;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.column.ColumnChapterAdapter;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class ColumnsLatestFragment extends LazyLoadingFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,RefreshLayout.OnRefreshListener {
    /**
     * Last requested offset: 0 for the first page or a refresh, otherwise the number of rows shown
     * when load-more fired.
     */
    private int pageOffset = 0;
    private RefreshLayout refreshLayout;
    private ColumnChapterAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_columns_latest,container,false);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        initPlaceholder();
        registerRefreshReceiver();
    }

    @Override
    protected void lazyLoad() {
        loadCurrentPage();
    }

    private void initRecyclerView()
    {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ColumnChapterAdapter();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    private void  loadCurrentPage()
    {
        // Requests at the current pageOffset, which stays 0 until a refresh or load-more changes
        // it.
        requestChapters(pageOffset);
    }

    private void initPlaceholder()
    {
    }

    private void registerRefreshReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_column_refresh");
        // Registered on the application context, which must match the context onDestroy uses to
        // unregister.
        getActivity().getApplicationContext().
                registerReceiver(refreshReceiver, filter);
    }

    private void requestChapters(final int offset)
    {
        // The error view and the dialog are reset on every request, but the dialog blocks the
        // screen only before the first successful load.
        hideError();
        DialogLoading.dismissLoading();
        if(!dataLoaded)
        {
            DialogLoading.showLoading();
        }
        ApiClient.getMainApi().getLatestColumnChapters(offset, 10).enqueue(new ApiCallback<ColumnChapterListResultModel>() {
            @Override
            public void onSuccess(ColumnChapterListResultModel resultModel) {
                super.onSuccess(resultModel);
                // The response is used only while the fragment is attached. It is not compared
                // with pageOffset, so any response that arrives is applied according to the offset
                // it was sent with.
                if (resultModel != null && isAdded())
                {
                    if (EmptyUtils2.isNotEmpty(resultModel.getChapters()))
                    {
                        // The request offset is 0 after a pull-down or retry, and the fresh page then
                        // replaces whatever was shown.
                        if(offset == 0)
                        {
                            adapter.setNewData(resultModel.getChapters());
                        }
                        else
                        {
                            adapter.addData(resultModel.getChapters());
                        }
                        adapter.loadMoreComplete();
                        // Paging closes when the rows shown reach the server total. For example, a
                        // total of 12 is reached by 10 rows at offset 0 plus 2 rows at offset 10.
                        if (adapter.getData().size() >= resultModel.getTotalSize()){
                            adapter.loadMoreEnd();
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        // From here on, failures no longer replace the screen with an error view,
                        // and later requests skip the blocking dialog.
                        dataLoaded = true;
                    }
                    else if (offset != 0)
                    {
                        adapter.loadMoreEnd();
                    }
                    else
                    {
                        // With nothing at offset 0, the list is hidden and a message with a button
                        // is shown in its place.
                        refreshLayout.setVisibility(View.GONE);
                        showErrorWithButton("\u6ca1\u6709\u6700\u65b0\u7684\u4e13\u680f", ResourceUtils.getString(R.string.go_to_see_other), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The footer switches to its failed state. Before any data, the full error view
                // appears with a retry that restarts at offset 0; otherwise the base callback
                // handles the message.
                adapter.loadMoreFail();
                if(!dataLoaded)
                {
                    showError(error, new LatestRetryListener());
                }
                else
                {
                    super.onFailure(error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        requestChapters(pageOffset);
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset equals the number of rows shown, so 10 rows give offset 10 for the next page.
        pageOffset = adapter.getData().size();
        requestChapters(pageOffset);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_column_refresh".equals(intent.getAction())) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Removed from the same application context it was registered on, so the receiver does
            // not outlive the fragment.
            getActivity().getApplicationContext().
                    unregisterReceiver(refreshReceiver);
        }
    }

    private class LatestRetryListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }
}
