/*
 * Shows the account's bill list under a collapsing app bar, with pull-to-refresh. onCreate builds
 * the views, wires the app bar and starts loadBills, which the refresh gesture and the error
 * page's retry button both call again. The dataLoaded flag splits the behaviour: until a non-empty
 * load succeeds, progress and errors use the full-screen loading layout, and after that errors
 * only produce a toast and the list stays visible. The app bar offset listener shows the divider
 * line and the title once the bar has moved past 44dp, and it allows refresh only at full
 * expansion.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.BillAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.BillListModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor", "UseSparseArrays"})
public class AccBillActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

  private TitleBar titleBar;
  private AppBarLayout appBarLayout;
  private RefreshLayout refreshLayout;
  private LoadingLayout loadingLayout;

  private BillAdapter adapter;

  private void setupAppBar() {
    titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
      @Override
      public void onClickLeftImg() {
        super.onClickLeftImg();
        onBackPressed();
      }
    });

    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      // Offset from the last processed callback; it stays unchanged when a callback returns early.
      int lastOffset;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (lastOffset == verticalOffset) return;

        // The end positions 0 and -48dp are always processed so the final state is applied, while
        // other offsets that moved less than 5px since the last processed one are skipped;
        // example: from -100 to -102 the change is 2px, so nothing updates and lastOffset stays
        // -100.
        if (verticalOffset == 0 || verticalOffset == -SizeUtils.dp2px(48)) {
          // just toggle it.
        } else {
          // Ignore offset changes smaller than 5px
          if (Math.abs(verticalOffset - lastOffset) < 5) return;
        }
        // Beyond 44dp of collapse the divider line and the title text both appear, and at 44dp or
        // less both are hidden.
        if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
          findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.line).setVisibility(View.GONE);
        }

        if (Math.abs(verticalOffset) > SizeUtils.dp2px(44)) {
          titleBar.titleText.setVisibility(View.VISIBLE);
        } else {
          titleBar.titleText.setVisibility(View.GONE);
        }

        // pull-to-refresh only works while the app bar is fully expanded
        if (Math.abs(verticalOffset) > 0) {
          // A new callback is installed on every processed offset: it returns true whenever the
          // bar is offset at all, and false only at exactly 0.
          refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canScrollUp(RefreshLayout parent, View child) {
              return true;
            }
          });
        } else {
          refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canScrollUp(RefreshLayout parent, View child) {
              return false;
            }
          });
        }

        lastOffset = verticalOffset;
      }
    });

  }

  private void setupRecyclerView() {

    refreshLayout = findViewById(R.id.refreshLayout);
    // The activity itself is the refresh listener, so a pull calls onRefresh and reloads the
    // bills.
    refreshLayout.setOnRefreshListener(this);
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // adapter
    adapter = new BillAdapter();
    adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    recyclerView.setAdapter(adapter);

    // empty header
    TextView headerView = new TextView(this);
    // Blank header and footer views pad the list by 15dp above and 40dp below.
    headerView.setMinHeight(SizeUtils.dp2px(15));
    adapter.addHeaderView(headerView);

    // empty footer
    TextView footerView = new TextView(this);
    footerView.setMinHeight(SizeUtils.dp2px(40));
    adapter.addFooterView(footerView);
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    loadingLayout = findViewById(R.id.loadingLayout);
    appBarLayout = findViewById(R.id.appBarLayout);
    titleBar = findViewById(R.id.titleBar);
    titleBar.titleText.setVisibility(View.GONE);
    setupRecyclerView();
  }


  // Retry button for the error page; it simply runs loadBills again.
  private class RetryClickListener implements View.OnClickListener {

    @Override
    @Instrumented
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      loadBills();
    }
  }

  private void loadBills() {

    // the loading page is only shown until the data has been loaded once
    if (!dataLoaded)
      loadingLayout.showLoading();

    // The request is sent on every call, including refreshes made after data is already shown.
    ApiUrls.createDefaultApiService().getBills().enqueue(new ApiCallback<List<BillListModel>>() {
      @Override
      public void showToast(String msg) {
        // Errors before the first successful load replace the page with an error view that has a
        // retry button, and later errors only show the default toast.
        if (!dataLoaded)
          loadingLayout.showError(msg, new RetryClickListener());
        else
          super.showToast(msg);
      }

      @Override
      public void onSuccess(List<BillListModel> response) {
        super.onSuccess(response);
        if (EmptyUtils2.isNotEmpty(response)) {
          // The bills are copied into a list of MultiItemEntity, the element type given to
          // setNewData here.
          List<MultiItemEntity> notDuplicatedList = new ArrayList<>();
          notDuplicatedList.addAll(response);
          adapter.setNewData(notDuplicatedList);
          loadingLayout.showCurrentLayout();
          dataLoaded = true;
        } else {
          // An empty or null response shows the no-record title and leaves dataLoaded false, so
          // the next load shows the loading page again.
          loadingLayout.showEmptyTitle(getResources().getString(R.string.no_recode));
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    loadBills();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finishWithSlideUp();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_acc_bill);
    initViews();
    setupAppBar();
    loadBills();
  }

}
