/*
 * Builds the discovery tab: three horizontally snapping card rows for chapters, recipes and club
 * events, all filled from one discovery request. The request runs on creation, on pull-to-refresh
 * and from the error view's retry. The inherited dataLoaded flag decides whether a loading dialog
 * and a full-screen error are used, or whether the shown content is kept. A red tip on the chapter
 * section follows RedPointManager's "CHAPTER" state, checked on each resume and on a broadcast.
 * Each "look all" link opens the matching list screen.
 */
package com.belremex.ec.android.fragment.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.ClubEventAdapter;
import com.belremex.ec.android.adapter.home.ColumnChapterAdapter;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.adapter.home.CardSpacingDecoration;
import com.belremex.ec.android.activity.ClubListsActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.activity.RecipeListsActivity;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.discovery.DiscoveryModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.HorizontalRecyclerView;
import com.belremex.ec.android.vendor.view.refresh.RecyclerSnapHelper;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class DiscoveryFragment extends LoadingBaseFragment implements View.OnClickListener, RefreshLayout.OnRefreshListener {
    private DiscoveryModel discoveryModel;

    private RefreshLayout refreshLayout;
    private ColumnChapterAdapter columnAdapter;
    private RecipeAdapter recipeAdapter;
    private ClubEventAdapter clubAdapter;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy; the action check also guards
     * against a null intent.
     */
    private BroadcastReceiver redTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_red_tip_receiver".equals(intent.getAction())) {
                refreshRedTip();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_tabs, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.statusBarHeight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.statusBarHeight).setVisibility(View.GONE);
        }
        // setupTitleBar also creates the refresh layout and all three adapters, so it must run
        // before loadData for the response to find adapters to fill.
        setupTitleBar();

        loadData();

        bindLookAllListeners();

        // Registered on the application context so onDestroy can unregister it through the same
        // context.
        registerRedTipReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshRedTip();
    }

    private void setupTitleBar() {
        setTitle(R.string.discovery);
        findViewById(R.id.layout_back).setVisibility(View.GONE);

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        initRecyclerViews();
    }

    /**
     * Each row gets its own snap helper, horizontal layout manager and spacing decoration bound to
     * that row's adapter; the adapters start empty and receive data in the show methods.
     */
    private void initRecyclerViews() {
        HorizontalRecyclerView columnView = (HorizontalRecyclerView) findViewById(R.id.recycle_view_column);
        new RecyclerSnapHelper().attachToRecyclerView(columnView);
        columnView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        columnAdapter = new ColumnChapterAdapter();
        columnView.addItemDecoration(new CardSpacingDecoration(columnAdapter));
        columnView.setAdapter(columnAdapter);

        HorizontalRecyclerView recipeView = (HorizontalRecyclerView) findViewById(R.id.recycle_view_recipe);
        new RecyclerSnapHelper().attachToRecyclerView(recipeView);
        recipeView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recipeAdapter = new RecipeAdapter();
        recipeView.addItemDecoration(new CardSpacingDecoration(recipeAdapter));
        recipeView.setAdapter(recipeAdapter);

        HorizontalRecyclerView clubView = (HorizontalRecyclerView) findViewById(R.id.recycle_view_club);
        new RecyclerSnapHelper().attachToRecyclerView(clubView);
        clubView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        clubAdapter = new ClubEventAdapter();
        clubView.addItemDecoration(new CardSpacingDecoration(clubAdapter));
        clubView.setAdapter(clubAdapter);
    }

    private void loadData() {
        requestDiscovery();
    }

    private void registerRedTipReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_red_tip_receiver");
        getActivity().getApplicationContext().registerReceiver(redTipReceiver, filter);
    }

    private void requestDiscovery() {
        hideError();
        // The blocking loading dialog is used only until the first successful load; later
        // refreshes show no dialog.
        if (!this.dataLoaded) {
            DialogLoading.showLoading();
        }

        ApiClient.getInstance().getDiscovery().enqueue(new ApiCallback<DiscoveryModel>() {
            @Override
            public void onSuccess(DiscoveryModel model) {
                super.onSuccess(model);
                // A null model leaves the views, discoveryModel and dataLoaded unchanged.
                if (model != null) {
                    discoveryModel = model;

                    showChapters();

                    showRecipes();

                    showClubs();

                    // The scrolling content is made visible only after the three sections have
                    // been filled.
                    refreshLayout.setVisibility(View.VISIBLE);

                    // From here on, failures no longer replace the screen with an error view, and
                    // no loading dialog is shown.
                    dataLoaded = true;
                }
            }

            @Override
            public void onFailure(String msg) {
                // Before any successful load, a failure shows an error view whose retry calls
                // onRefresh. After that, the base callback handles it and the old content stays.
                if (!dataLoaded) {
                    showError(msg, new DiscoveryRetryListener());
                } else {
                    super.onFailure(msg);
                }
            }
        });
    }

    private void bindLookAllListeners() {
        findViewById(R.id.tv_column_look_all).setOnClickListener(this);
        findViewById(R.id.tv_recipe_look_all).setOnClickListener(this);
        findViewById(R.id.tv_club_look_all).setOnClickListener(this);
    }

    private void showChapters() {
        // The callback can arrive after the fragment is removed, and isAdded skips view lookups
        // then. An empty chapter list hides the whole section, header included.
        if (isAdded()) {
            if (EmptyUtils2.isEmpty(discoveryModel.getChapterSimpleList())) {
                findViewById(R.id.ll_chapter).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_chapter).setVisibility(View.VISIBLE);
                columnAdapter.setNewData(discoveryModel.getChapterSimpleList());
            }
        }
    }

    private void showRecipes() {
        if (isAdded()) {
            // Same pattern as showChapters, applied to the recipe section and its adapter.
            if (EmptyUtils2.isEmpty(discoveryModel.getRecipeSimpelList())) {
                findViewById(R.id.ll_recipe).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_recipe).setVisibility(View.VISIBLE);
                recipeAdapter.setNewData(discoveryModel.getRecipeSimpelList());
            }
        }
    }

    private void showClubs() {
        if (isAdded()) {
            // Same pattern again for club events.
            if (EmptyUtils2.isEmpty(discoveryModel.getEventSimpelList())) {
                findViewById(R.id.ll_club).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_club).setVisibility(View.VISIBLE);
                clubAdapter.setNewData(discoveryModel.getEventSimpelList());
            }
        }
    }

    private void refreshRedTip() {
        // Only the chapter section has a red tip; it mirrors RedPointManager's "CHAPTER" flag each
        // time this runs.
        if (RedPointManager.hasRedPoint("CHAPTER")) {
            findViewById(R.id.v_red_tip_column).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_red_tip_column).setVisibility(View.GONE);
        }
    }

    /**
     * 自定义异常重试listener。
     */
    private class DiscoveryRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry reuses the pull-to-refresh path, and requestDiscovery hides the error view
            // before sending.
            onRefresh();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_column_look_all:
                intent = new Intent(activity, ColumnListsActivity.class);
                // With a pending chapter red point, the list screen gets tab index 1 as its
                // default; otherwise it gets 0.
                if (RedPointManager.hasRedPoint("CHAPTER")) {
                    intent.putExtra("default_tab_index", 1);
                } else {
                    intent.putExtra("default_tab_index", 0);
                }
                ActivityNavigator.start(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case R.id.tv_recipe_look_all:
                intent = new Intent(activity, RecipeListsActivity.class);
                ActivityNavigator.start(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case R.id.tv_club_look_all:
                intent = new Intent(activity, ClubListsActivity.class);
                ActivityNavigator.start(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
        }
    }

    /**
     * 下拉刷新回调。
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh and error retry both end here and reissue the same discovery request.
        requestDiscovery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerRedTipReceiver on the same application context, so the receiver does
        // not outlive the fragment.
        if (redTipReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(redTipReceiver);
        }
    }
}
