/*
 * Shows the category tab: a left list of categories driven by a CategoryBarAdapter, which is also
 * handed the right-hand list, plus a cart badge and a search entry. A disk-cached
 * CategoryWithTagModel is shown at once, then replaced by a fresh network response that is cached
 * in turn. While the left list scrolls or is over-pulled, a copy of the selected category row is
 * placed in a top or bottom FrameLayout so it stays on screen when its real row is out of view.
 * Selecting another category clears both copies, and the badge is refreshed on each resume.
 */
package com.belremex.ec.android.fragment.tabs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.category.CategoryBarAdapter;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.tag.CategoryWithTagModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CartBadgeView;

public class CategoryFragment extends LoadingBaseFragment {
    /**
     * DiskCache key for the last non-null category response; loadData reads it before each request
     * and the success callback overwrites it.
     */
    private String lastSavedDataKey = "key_of_last_saved_data";
    //每个category的高度
    private int itemHeight = 100;
    private XListView leftListView;
    private ListView rightListView;
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;
    private CategoryBarAdapter categoryAdapter;
    private CartBadgeView cartBadge;
    private View cartRedTip;
    /**
     * A change of selected category drops both pinned copies, since they show the old selection;
     * the next scroll or over-pull pins the new one if needed.
     */
    private CategoryBarAdapter.CheckPositionChangedListener categoryListener = new CategoryBarAdapter.CheckPositionChangedListener() {
        @Override
        public void onPositionChanged(int position) {
            topContainer.removeAllViews();
            bottomContainer.removeAllViews();
        }
    };
    /**
     * XListView reports the pull offset y. A negative y pins a fresh copy at the bottom only when
     * the selected row is the last one. A positive y always clears the bottom copy. A y of zero,
     * or a negative y with another row selected, changes nothing.
     */
    private XListView.OnLoadMoreListener loadMoreListener = new XListView.OnLoadMoreListener() {
        @Override
        public void onLoadMuchMore(float y) {
            int curPosition = categoryAdapter.getSelectPosition();
            if (y > 0 && curPosition == categoryAdapter.getCount() - 1) {
                // pull down footer
                bottomContainer.removeAllViews();
            } else if (y < 0 && curPosition == categoryAdapter.getCount() - 1) {
                // pull up footer
                clearGroup(bottomContainer);
                // Built from the adapter with no convertView or parent, so the copy is a separate
                // view from the row inside the list.
                View curView = categoryAdapter.getView(curPosition, null, null);
                bottomContainer.addView(curView);
            } else if (y > 0) {
                // pull down cur item
                bottomContainer.removeAllViews();
            }
        }
    };

    public CategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.statusBarHeight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.statusBarHeight).setVisibility(View.GONE);
        }

        // Pixel height of one category row, used by updateAdjacentItems to count whole rows. It
        // must be set before loadData, which may show cached categories and attach the scroll
        // listener straight away.
        itemHeight = SizeUtils.dp2px(100.0f);
        // initViews must run before loadData, because showCategories and the callbacks use the
        // list and container fields it assigns.
        initViews();

        bindClickListeners();

        loadData();
    }

    private void bindClickListeners() {
        // 购物车
        findViewById(R.id.nav_bar_btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ShoppingCartActivity.start(activity);
            }
        });

        findViewById(R.id.ll_search_title).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityNavigator.start(activity, new Intent(activity, SearchActivity.class), ActivityNavigator.TransitionAnim.ALPHA, -1, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so the badge is re-read each time the tab
        // comes back.
        this.refreshCartBadge();
    }

    private void initViews() {
        leftListView = (XListView) findViewById(R.id.category_left_list);
        // Refresh and load-more are off, but over-pull is still reported through the listener set
        // next.
        leftListView.setPullRefreshEnable(false);
        leftListView.setPullLoadEnable(false);
        leftListView.setOnLoadMuchMoreListener(loadMoreListener);
        rightListView = (ListView) findViewById(R.id.category_right_list);

        topContainer = (FrameLayout) findViewById(R.id.category_top_container);
        bottomContainer = (FrameLayout) findViewById(R.id.category_bottom_container);

        // 购物车小圆点
        cartRedTip = findViewById(R.id.nav_bar_btn_cart_red);
        cartBadge = new CartBadgeView(activity, cartRedTip);
        // The badge starts hidden; refreshCartBadge decides later whether to show it.
        cartBadge.hide();
        // the search row holds this page's cart; the title bar's cart is the browse tab's
        ((TitleBar) findViewById(R.id.title_bar)).hideRightImage();
    }

    private void loadData() {
        // Null when nothing has been cached yet; showCategories then does nothing.
        CategoryWithTagModel savedData = (CategoryWithTagModel) DiskCache.getInstance().get(lastSavedDataKey);
        showCategories(savedData);
        // Without cached data, the category area stays hidden behind a loading dialog until the
        // response arrives. With cached data, the stale list stays usable meanwhile.
        if (savedData == null) {
            findViewById(R.id.category_container).setVisibility(View.GONE);
            DialogLoading.showLoading();
        }

        hideError();
        // Sent even on a cache hit, so the cached list is always refreshed.
        ApiClient.getInstance().getCategoryWithTag().enqueue(new ApiCallback<CategoryWithTagModel>() {
            @Override
            public void onSuccess(CategoryWithTagModel model) {
                super.onSuccess(model);
                // View work is skipped once detached. A null model is not cached and leaves the
                // current adapter in place, yet the container is still made visible.
                if (!isDetached()) {
                    if (model != null) {
                        DiskCache.getInstance().put(lastSavedDataKey, model);
                    }
                    showCategories(model);
                    findViewById(R.id.category_container).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The error view with retry appears only when no cached list is on screen;
                // otherwise the cached list stays as it is.
                if (savedData == null) {
                    showError(msg, new CategoryRetryListener());
                }
            }
        });
    }

    /**
     * Each non-null model builds a new adapter and replaces the scroll listener, so the list is
     * rebuilt for the fresh data.
     */
    private void showCategories(CategoryWithTagModel model) {
        if (model != null) {
            categoryAdapter = new CategoryBarAdapter(getActivity(), rightListView, model, categoryListener);
            leftListView.setAdapter(categoryAdapter);
            leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int curPosition = categoryAdapter.getSelectPosition();
                    int firstPosition = leftListView.getFirstVisiblePosition();
                    updateAdjacentItems(firstPosition, visibleItemCount, curPosition, totalItemCount, categoryAdapter);
                }
            });
        }
    }

    /**
     * count is how many whole rows fit in the list height, so more visible rows than that means
     * one is partly shown. Example: height 1000px and itemHeight 300 give count 3. With 4 visible
     * rows starting at 5, selection 3 (≤4) is pinned on top, selection 7 (≥5+4-2) is pinned at the
     * bottom, and selection 6 clears both.
     */
    public void updateAdjacentItems(int firstPosition, int visibleItemCount, int curPosition, int totalItemCount, CategoryBarAdapter adapter) {
        if (firstPosition == 0) {
            topContainer.removeAllViews();
        }

        int safeHeight = leftListView.getHeight();
        int safeCount = 0;
        int count = safeCount + safeHeight / (itemHeight + 0);
        // When every visible row fits whole, the pinned copies are left untouched.
        if (visibleItemCount - count >= 1) {
            // 差1个
            if (curPosition <= firstPosition - 1) {
                // header
                clearGroup(topContainer);
                topContainer.addView(adapter.getView(curPosition, null, null));
            } else if (curPosition >= firstPosition + visibleItemCount - 2) {
                // footer
                clearGroup(bottomContainer);
                bottomContainer.addView(adapter.getView(curPosition, null, null));
            } else {
                // rest
                topContainer.removeAllViews();
                bottomContainer.removeAllViews();
            }
        }
    }

    /**
     * Empties the container so it holds at most one pinned copy once the next one is added.
     */
    public void clearGroup(ViewGroup ll) {
        ll.removeAllViews();
    }

    /**
     * 刷新购物车badge
     */
    private void refreshCartBadge() {
        // Needs initViews to have created the badge, and is skipped unless AuthHelper.getMode()
        // returns 0.
        if (this.cartBadge != null && AuthHelper.getMode() == 0) {
            CartBadgeHelper.refreshBadge(this.cartBadge, this.cartRedTip);
        }
    }

    private class CategoryRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retries the whole load, which re-reads the cache first.
            loadData();
        }
    }
}
