/*
 * Runs a product keyword search with a paged result list, a no-result view and a cart badge. A
 * keyword comes from the "keyword" argument or from the enter key in the input box.
 * whenClickSearch URL-encodes it into globalKeyword and calls onRefresh, which clears the adapter
 * and requests offset 0. onLoadMore asks for the next slice, starting at the number of items
 * already loaded. Every response passes through updateItemList, which appends items and uses the
 * server's totalSize to decide whether more pages remain. Touches on the list and the containers
 * close the soft keyboard.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.adapter.item.ItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.listener.SoftinputEnterKeyListener;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class SearchCategoryFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Sent as the request's limit; the offset counts items, not pages.
     */
    public static final int PAGE_SIZE = 20;

    private LayoutInflater inflater;
    private XListView searchListView;
    /**
     * Holds the URL-encoded form of the keyword last searched. It is reused as-is in the request
     * URL and decoded again for the not-found message. Its empty start value lets the first
     * non-empty search pass the duplicate check.
     */
    private String globalKeyword = "";
    /**
     * An item offset despite the name: after 20 items are loaded, the next request uses offset=20.
     */
    private int pager_index = 0;
    /**
     * Set from the last response; hasMoreItems compares the adapter's count against it.
     */
    private int totalSize = 0;
    /**
     * Once true, later requests no longer hide the container or show the loading dialog, so only
     * the first load blocks the screen.
     */
    private Boolean hasSuccessRequest = false;
    private EditText inputBox;
    private TextView noResultText;
    private TextView cancelButton;
    private View emptyView;
    private ItemAdapter listAdapter;
    private CartBadgeView bottomBadgeView;
    private View cartRedBg;
    private String keyword;
    private Handler handler = new Handler();
    private FrameLayout containerFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_category, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidgets();
    }

    /**
     * Reads the "keyword" argument and, if it is non-empty, fills the input box and searches at
     * once. It needs inputBox to be assigned, which is why initWidgets calls it last. A true
     * result tells initWidgets to skip the delayed click on the input box.
     */
    private boolean checkIfDirectSearch() {
        boolean directSearch = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
            if (!NullUtil.isEmpty(keyword)) {
                inputBox.setText(keyword);
                whenClickSearch();
                directSearch = true;
            }
        }
        return directSearch;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadgeView();
    }

    /**
     * Skips the cart-count request while the badge view has not been created yet.
     */
    private void updateBadgeView() {
        if (bottomBadgeView != null) {
            CartBiz.reqCartCount(bottomBadgeView, cartRedBg);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initWidgets() {
        inflater = LayoutInflater.from(rootContext);
        // The id 0 given to setXListViewListener comes back in onRefresh and onLoadMore, where it
        // is ignored.
        searchListView = (XListView) findViewById(R.id.search_category_result_list);
        // 是否可以加载更多
        searchListView.setPullLoadEnable(true);
        // 是否可以下拉刷新
        searchListView.setPullRefreshEnable(true);
        // 设置监听器
        searchListView.setXListViewListener(this, 0);
        searchListView.setRefreshTime();
        searchListView.setOnTouchListener(touchToCloseInputMethod);
        // The list stays hidden until a search returns items.
        searchListView.setVisibility(View.GONE);
        listAdapter = new ItemAdapter(rootContext, null);
        // bottomBadgeView and cartRedBg are only assigned further down, so both are still null
        // here; updateItemList passes them to the adapter again after every load.
        listAdapter.setBadgeView(bottomBadgeView, cartRedBg);
        searchListView.setAdapter(listAdapter);

        containerFrameLayout = (FrameLayout) findViewById(R.id.search_category_container);
        containerFrameLayout.setOnTouchListener(touchToCloseInputMethod);
        emptyView = findViewById(R.id.view_error);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnTouchListener(touchToCloseInputMethod);
        findViewById(R.id.iv_icon).setOnTouchListener(touchToCloseInputMethod);

        // Retrying goes through the activity's error view and ReloadClickListener, so this view's
        // own reload button is hidden.
        findViewById(R.id.btn_reload).setVisibility(View.GONE);
        noResultText = ((TextView) findViewById(R.id.txt_error));

        inputBox = (EditText) findViewById(R.id.search_category_input_box);
        inputBox.setOnKeyListener(new SearchListener());
        cancelButton = (TextView) findViewById(R.id.search_category_cancel);
        cancelButton.setOnClickListener(whenClickCancel);
        findViewById(R.id.nav_bar_btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.closeSoftInput(rootContext);
                ShoppingCartActivity.start(getActivity());
            }
        });

        cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
        bottomBadgeView = new CartBadgeView(getActivity(), cartRedBg);
        bottomBadgeView.hide();

        // Without a direct search, the handler simulates a click on the input box after 250 ms.
        if (!checkIfDirectSearch()) {
            handler.postDelayed(new Runnable() {
                @Override
                @SuppressLint("Recycle")
                public void run() {
                    AppUtil.simulateClick(inputBox);
                }
            }, 250);
        }
    }

    private View.OnClickListener whenClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rootContext.onBackPressed();
        }
    };

    private class SearchListener extends SoftinputEnterKeyListener {
        @Override
        public void excute() {
            whenClickSearch();
        }
    }

    /**
     * Trims the input and encodes it. Empty input is dropped, and so is input whose encoded form
     * equals the current globalKeyword: with "shoes" already shown, entering "shoes " again sends
     * no request.
     */
    public void whenClickSearch() {
        String input = inputBox.getText().toString().trim();
        String keyword = encodeKeyword(input);
        if (NullUtil.isEmpty(input) || globalKeyword.equals(keyword)) {
            return;
        }
        AppUtil.closeSoftInput(rootContext);
        globalKeyword = keyword;
        // encodeKeyword returns "" on failure, and in that case no request is made.
        if (!NullUtil.isEmpty(globalKeyword)) {
            pager_index = 0;
            emptyView.setVisibility(View.GONE);
            onRefresh(0);
        }
    }

    /**
     * Encodes as UTF-8 form data, so "red tea" becomes "red+tea".
     */
    private String encodeKeyword(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Closes the soft keyboard on any touch and forwards ACTION_UP as a click. Returning false
     * lets the view still handle the touch itself, for example scrolling the list.
     */
    private View.OnTouchListener touchToCloseInputMethod = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtil.closeSoftInput(rootContext);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    // more and more：如果总数量大于当前数量，更新数据，否则显示没有更多数据；
    // refresh：获取数据、更新界面；
    private void requstService(int pager_index) {
        ((BaseActivity) rootContext).removeLoadingError();
        // Only before the first successful response is the container hidden behind the loading
        // dialog.
        if (!hasSuccessRequest) {
            containerFrameLayout.setVisibility(View.GONE);
            LoadingDialog.showLoading(getActivity());
        }
        // The URL carries the encoded keyword, offset and page size, for example
        // keywords=red+tea&offset=20&limit=20.
        RestHttpClient.get(false, String.format(
                "v0/items/search?keywords=%s&offset=%d&limit=%d", globalKeyword, pager_index, PAGE_SIZE),
                ItemListResultModel.class, new RestCallback() {
            @Override
            public void onSuccess(Object data) {
                ItemListResultModel itemListResult = (ItemListResultModel) data;
                // totalSize is stored before updateItemList runs, so hasMoreItems there already
                // sees the new total.
                totalSize = itemListResult.getTotalSize();
                updateItemList(itemListResult.getItems());
                hasSuccessRequest = true;
                // After every success, the dialog is closed and the container shown with a 1500 ms
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeLoading();
                        containerFrameLayout.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(boolean bizError, String errorMsg) {
                // On failure the list's refresh and load-more indicators are stopped, and the
                // activity's error view offers a reload.
                LoadingDialog.closeLoading();
                searchListView.stopLoadMore();
                searchListView.stopRefresh();
                ((BaseActivity) rootContext).showLoadingError(errorMsg, new ReloadClickListener());
            }
        }, false);
    }

    /**
     * Empty results show the not-found text and hide the list; otherwise the list is shown. In
     * both cases the items are appended and the indicators stopped.
     */
    private void updateItemList(List<ItemBaseModel> items) {
        if (NullUtil.isEmpty(items)) {
            String notFoundText = "";
            try {
                // If decoding or the string lookup throws, the message stays "".
                notFoundText = rootContext.getString(R.string.category_not_found,
                        URLDecoder.decode(globalKeyword, "UTF-8"));
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            noResultText.setText(notFoundText);
            emptyView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
        }
        listAdapter.addItems(items, -1);
        listAdapter.setBadgeView(bottomBadgeView, cartRedBg);
        listAdapter.notifyDataSetChanged();
        searchListView.stopLoadMore();
        searchListView.stopRefresh();
        // Marks the list complete once the loaded count reaches totalSize: with 45 total, this
        // happens after the third load brings the count to 45.
        if (!hasMoreItems()) {
            searchListView.loadAllCompleted();
        }
    }

    /**
     * Starts over at offset 0 with an empty adapter and turns pull-to-load back on.
     */
    @Override
    public void onRefresh(int id) {
        pager_index = 0;
        listAdapter.clear();
        searchListView.setPullLoadEnable(true);
        requstService(pager_index);

    }

    @Override
    public void onLoadMore(int id) {
        // No request is sent when every item is already loaded.
        if (hasMoreItems()) {
            pager_index = listAdapter.getItemCount();
            requstService(pager_index);
        }

    }

    private boolean hasMoreItems() {
        return listAdapter.getItemCount() < totalSize;
    }

    /**
     * A reload repeats the first page and refreshes the cart badge count.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRefresh(0);
            updateBadgeView();
        }
    }
}
