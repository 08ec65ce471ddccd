/*
 * Shows a paged list of chapters from columns the signed-in user follows, loaded lazily on first
 * view. Refresh, load-more, retry and two broadcasts all lead to requestChapters, which fills the
 * shared adapter. At offset 0 it replaces the list, and at any other offset it appends. pageOffset
 * holds the offset of the newest request, and the callback compares against it so that an outdated
 * response is ignored. The receiver registered in initViews is removed in onDestroy, and both
 * calls use the application context.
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
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class ColumnsAttentionFragment extends LazyLoadingFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,RefreshLayout.OnRefreshListener {

    /**
     * Offset of the most recent request. It is 0 for the first page or a refresh, and the number
     * of rows shown for a load-more, so it also serves as the tag responses are checked against.
     */
    private int pageOffset = 0;
    private RefreshLayout refreshLayout;
    private ColumnChapterAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_columns_attention,container,false);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        initPlaceholder();
        registerLoginReceiver();
    }

    @Override
    protected void lazyLoad() {
        loadCurrentPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it must be removed from that
        // same context. While it stays registered, that context holds the receiver and, through
        // it, this fragment.
        if (refreshReceiver != null) {
            getActivity().getApplicationContext().
                    unregisterReceiver(refreshReceiver);
        }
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

    private void loadCurrentPage()
    {
        // Without a session no request is sent. The error view instead offers a button that opens
        // the login screen, and the login broadcast handled below calls this method again.
        if(AuthSession.isLoggedIn()){
            requestChapters(pageOffset);
        }else {
            showErrorWithButton("\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u8fc7\u671f,\u8bf7\u91cd\u65b0\u767b\u5f55", "\u53bb\u767b\u5f55", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.startActivity(activity,
                            new Intent(activity, AccLoginActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            -1, false);
                }
            });
        }
    }

    private void initPlaceholder()
    {
    }

    private void registerLoginReceiver(){
        IntentFilter filter = new IntentFilter();
        // One receiver handles both actions. The column refresh action restarts from the first
        // page, while the login action repeats the login check and loads the current page.
        filter.addAction("action_column_refresh");
        filter.addAction("belremex_login");
        getActivity().getApplicationContext().registerReceiver(
                refreshReceiver, filter);
    }

    private void requestChapters(final int offset)
    {
        // Any earlier error view and loading dialog are dismissed first. The blocking dialog is
        // shown only until the first successful load.
        hideError();
        DialogLoading.dismissLoading();
        if(!dataLoaded)
        {
            DialogLoading.showLoading();
        }

        // The call is asynchronous, so offset is captured as a final and the callback knows which
        // page it answers even if pageOffset has moved on.
        ApiClient.getMainApi().getFollowedColumnChapters(offset, 10).enqueue(new ApiCallback<ColumnChapterListResultModel>() {
            @Override
            public void onSuccess(ColumnChapterListResultModel resultModel) {
                super.onSuccess(resultModel);
                // isAdded keeps detached fragments from touching views. Example: load-more sends
                // offset 10, then a pull-down sets pageOffset to 0 and sends offset 0; when the
                // offset-10 response arrives, 10 != 0 and it is ignored.
                if (resultModel != null && isAdded() && offset == pageOffset)
                {
                    if (EmptyUtils2.isNotEmpty(resultModel.getChapters())) {
                        // A response whose offset is no longer current is dropped. Replace or
                        // append is decided by the offset that was sent.
                        if(offset == 0)
                        {
                            adapter.setNewData(resultModel.getChapters());
                        }
                        else
                        {
                            adapter.addData(resultModel.getChapters());
                        }
                        adapter.loadMoreComplete();
                        // Load-more is closed once the adapter holds as many rows as the server
                        // total. With a total of 25, pages at offsets 0, 10 and 20 returning 10,
                        // 10 and 5 rows bring the count to 25 and end paging.
                        if (adapter.getData().size() >= resultModel.getTotalSize()){
                            adapter.loadMoreEnd();
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Set only once rows arrive. Until then, failures show the full error view
                        // and each request shows the blocking dialog.
                        dataLoaded = true;
                    } else if (offset != 0) {
                        adapter.loadMoreEnd();
                    } else {
                        // An empty first page hides the list and shows a message whose button
                        // opens the column list screen on its first tab.
                        refreshLayout.setVisibility(View.GONE);
                        showErrorWithButton("\u4f60\u8fd8\u6ca1\u6709\u5173\u6ce8\u7684\u4e13\u680f,\u5feb\u53bb\u5173\u6ce8\u5427.....", "\u53bb\u5173\u6ce8", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ColumnListsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("default_tab_index",0);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The load-more footer goes into its failed state either way. Before any data, the
                // whole screen shows the error with a retry that restarts at offset 0. After data,
                // the base callback handles the message and the rows stay.
                adapter.loadMoreFail();
                if(!dataLoaded)
                {
                    showError(error, new AttentionRetryListener());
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

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_column_refresh".equals(intent.getAction()) ) {
                    onRefresh();
            }else if("belremex_login".equals(intent.getAction())){
                loadCurrentPage();
            }
        }
    };

    private class AttentionRetryListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        requestChapters(pageOffset);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the count of rows already shown, e.g. 20 rows give offset 20, so no
        // separate page counter is kept.
        pageOffset = adapter.getData().size();
        requestChapters(pageOffset);
    }
}
