/*
 * Shows a paged list of chapters from getFollowedColumnChapters, 10 per request, but only while
 * AuthSession reports a login; otherwise it shows a prompt whose button opens the login screen.
 * initView builds the list and registers one app-wide receiver for two actions. lazyLoad and the
 * login broadcast go through the login check, while refresh, the column refresh broadcast and
 * retry call loadChapters directly. Load-more uses the adapter's row count as the offset. Replies
 * either replace or append rows. The inherited dataLoaded flag decides whether errors take the
 * full screen or appear as a toast.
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
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.adapter.home.ColumnChapterAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

/**
 * The fragment is its own refresh listener and load-more listener; its click handler only forwards
 * the click to VdsAgent.
 */
public class ColumnChapterLoginListFragment extends LazyFragment
        implements View.OnClickListener, RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Switches between loading, error, login-prompt and content states; it is assigned in initView
     * before any load or prompt can use it.
     */
    private LoadingLayout xLoadingLayout;

    /**
     * Created in setupRecyclerView; its data list is what is shown and the source of the next page
     * offset.
     */
    private ColumnChapterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_chapter_list;
    }

    private void setupRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ColumnChapterAdapter();
        // Binding to recyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        // A blank header at least 16dp tall adds space above the first row; it is not part of
        // getData, so page offsets count chapters only.
        TextView textView = new TextView(getContext());
        textView.setMinHeight(SizeUtils.dp2px(16));
        adapter.addHeaderView(textView);

        // Insets every row, including the header, by 10dp on the left and right.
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
     * Login check used by lazyLoad and by the login broadcast. When logged in, it loads at the
     * stored offset, which is 0 until a refresh or load-more changes it.
     */
    private void loadOrShowLogin() {
        if (AuthSession.isLoggedIn()) {
            loadChapters(pageOffset);
        } else {
            // Not logged in: the list is replaced by a fixed message and a login button. If a
            // login broadcast arrives later, the receiver runs this check again and loads.
            xLoadingLayout.showError("未登录或登录已过期,请重新登录", ResourceUtils.getStringRes(R.string.txt_login_immediately), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(), AccLoginActivity.class);
                    // Opens the login activity through ActivityNavigator with an up-down
                    // transition; the extra arguments are passed as given.
                    ActivityNavigator.startActivityWithLogin(getActivity(), intent,
                            ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                }
            });
        }
    }

    /**
     * One receiver handles both actions. A column refresh reloads page one without checking login,
     * and a login event re-runs the login check.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_column_refresh".equals(intent.getAction())) {
                onRefresh();
            } else if ("belremex_login".equals(intent.getAction())) {
                loadOrShowLogin();
            }
        }
    };

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_column_refresh");
        // Both actions share one receiver and one registration on the application context, so the
        // single unregister in onDestroy covers both.
        intentFilter.addAction("belremex_login");
        Utils.getApp().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        xLoadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // The adapter and views must exist before the receiver can deliver a refresh that uses
        // them.
        setupRecyclerView();
        initPlaceholder();
        registerReceivers();
    }

    @Override
    protected void lazyLoad() {
        loadOrShowLogin();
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
     * Retry for the full-screen load error: it restarts from page one through onRefresh, without a
     * login check.
     */
    private class LoginRetryClickListener implements View.OnClickListener {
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
        // The next offset is the current row count. After one full page it is 10, so the request
        // asks for rows 10 to 19.
        pageOffset = adapter.getData().size();
        loadChapters(pageOffset);
    }

    private void loadChapters(int offset) {
        // The full-screen spinner is shown only until a non-empty page has arrived.
        if (!dataLoaded) {
            xLoadingLayout.showLoading();
        }

        // Requests up to 10 chapters starting at offset; the callback captures offset to tell a
        // first page from a later one.
        ApiUrls.createDefaultApiService().getFollowedColumnChapters(offset, 10).enqueue(new ApiCallback<ColumnChapterListResultModel>() {
            // Failure hook. It stops load-more, and before any data has shown it puts up a
            // full-screen error with a retry; otherwise it falls back to the base toast.
            @Override
            public void showToast(String message) {
                adapter.loadMoreFail();

                if (!dataLoaded) {
                    xLoadingLayout.showError(message, new LoginRetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(ColumnChapterListResultModel response) {
                super.onSuccess(response);
                if (response != null) {
                    // A reply for a fragment that is no longer attached is dropped before any view
                    // is touched.
                    if (!isAdded())
                        return;
                    if (EmptyUtils2.isNotEmpty(response.getChapters())) {
                        // Offset 0 replaces the rows, for example after a refresh; any other
                        // offset appends to them.
                        if (offset == 0) {
                            adapter.setNewData(response.getChapters());
                        } else {
                            adapter.addData(response.getChapters());
                        }

                        adapter.loadMoreComplete();
                        // Paging stops once the rows reach the reported total. With a total of 14,
                        // pages of 10 and 4 end it.
                        if (adapter.getData().size() >= response.getTotalSize()) {
                            adapter.loadMoreEnd();
                        }

                        dataLoaded = true;
                        xLoadingLayout.showCurrentLayout();
                    } else if (offset > 0) {
                        adapter.loadMoreEnd();
                    } else {
                        // An empty first page replaces the list with a prompt whose button opens
                        // the column list on tab index 0.
                        xLoadingLayout.showError("你还没有关注的专栏,快去关注吧.....", "去关注", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Intent intent = new Intent(getActivity(), ColumnListsActivity.class);
                                // CLEAR_TOP makes an existing ColumnListsActivity in the task come
                                // to the front, closing the activities above it, instead of
                                // stacking a new copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("default_tab_index", 0);
                                getActivity().startActivity(intent);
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
