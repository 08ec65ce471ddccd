/*
 * Lets the user pick a delivery point, either from points near the current location or from a
 * keyword search. The chosen point is either cached as the current POI before the Rush screen
 * opens, or submitted as an address change whose result goes back to the caller. onCreate starts a
 * location request, and its fix feeds the nearby search. Typing is debounced through a static
 * Timer whose task posts a MessageEvent. The activity is registered on EventBus between onStart
 * and onStop, receives that event on the main thread and runs a keyword search; Enter runs a paged
 * search directly. All searches overwrite the shared poiItems list, and only search-result taps
 * are checked by the server before use.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.biz.LocationBiz;
import com.belremex.ec.android.listener.EnterKeyListener;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.rush.ChangeAddressPoiItemModel;
import com.belremex.ec.android.model.rush.PoiItemListResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.MessageDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择Rush的派送地址Activity
 */
public class R_DeliveryAddressSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced on every initLocation call and stopped in onPause.
     */
    private LocationBiz locationHelper;

    /**
     * Holds "longitude,latitude" from the last fix; it stays null until a fix arrives, and keyword
     * searches then pass null as the location.
     */
    private String currentLocation;

    /**
     * Debounce timer for typed keywords; it is static, so one pending search is shared by every
     * instance of this screen.
     */
    private static Timer searchTimer;

    private EditText addressEditText;

    private ListView nearSupportListView;
    /**
     * Shared by the nearby and search lists; whichever response arrives last replaces it, and tap
     * handlers use the item bound to each row, not this field.
     */
    private List<PoiItemModel> poiItems;
    private ListView searchResultListView;

    /**
     * Taken from the "request_code_key" extra, or -1 when absent; the value 514 makes a selection
     * call changeDeliveryAddress instead of opening Rush.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_search);
        // Views must be looked up first, because initLocation and initListeners use these fields.
        findViews();
        initLocation();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a debounced search that fires while the screen is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a scheduled task from posting after the screen is gone; clearing the
        // static field lets the next instance start without a stale timer.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        super.onDestroy();
    }

    private void findViews() {
        addressEditText = (EditText) findViewById(R.id.et_search_address);
        nearSupportListView = (ListView) findViewById(R.id.lv_near_support_address);
        searchResultListView = (ListView) findViewById(R.id.lv_search_support_address);
    }

    @SuppressLint("HandlerLeak")
    private void initLocation() {
        LoadingDialog.showDefaultLoading();

        // Read here rather than in onCreate, so a retry through RetryClickListener reads it again.
        requestCode = getIntent().getIntExtra("request_code_key", -1);

        // Without fine-location permission the nearby section is hidden and the loading text
        // shown, but the location request is still attempted below.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.ll_near_support).setVisibility(View.GONE);
            findViewById(R.id.ll_loading_text).setVisibility(View.VISIBLE);
        }

        // On retry the previous helper is stopped before a new one starts, so only one listener
        // reports fixes.
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper = null;
        }
        locationHelper = new LocationBiz();
        locationHelper.startLocation(this, new LocationBiz.SLocationListener() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // A fix at longitude 121.5 and latitude 31.2 gives "121.5,31.2", longitude first.
                currentLocation = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                searchNearby(currentLocation, 20);
            }

            @Override
            public void onError(String errorMessage) {
                findViewById(R.id.ll_loading_text).setVisibility(View.GONE);
                // The retry listener reruns this whole method, including the loading dialog and
                // the permission check.
                showLoadingError(errorMessage, new RetryClickListener());
            }
        });
    }

    private void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        addressEditText.addTextChangedListener(new SearchTextWatcher());
        addressEditText.setOnKeyListener(new SearchKeyListener());
        KeyboardUtils2.showKeyboard(this, 100);
    }

    private void searchNearby(String location, int size) {
        ApiClient.getInstance().searchNearby(location, size).enqueue(new ApiCallback<List<PoiItemModel>>() {
            @Override
            public void onSuccess(List<PoiItemModel> result) {
                super.onSuccess(result);
                poiItems = result;
                // A null or empty response leaves the nearby list and section as they were.
                if (poiItems != null && poiItems.size() > 0) {
                    nearSupportListView.setAdapter(new NearSupportAdapter(R_DeliveryAddressSearchActivity.this, poiItems, R.layout.list_item_night_market_near_support_address));
                    if (poiItems != null && poiItems.size() > 0) {
                        findViewById(R.id.ll_near_support).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_near_support).setVisibility(View.GONE);
                    }

                    // Touching the nearby list hides the keyboard opened for the search field.
                    nearSupportListView.setOnTouchListener(new HideKeyboardOnTouchListener(R_DeliveryAddressSearchActivity.this, addressEditText));
                }
            }

            @Override
            public void onComplete() {
                // Hiding the loading text here, not in onSuccess, also covers the case where the
                // result list is empty.
                findViewById(R.id.ll_loading_text).setVisibility(View.GONE);
            }
        });
    }

    private void searchPoiPage(String keyword, int index, int size) {
        // A null or empty keyword returns before any loading dialog is shown.
        if (EmptyUtils2.isEmpty(keyword) || EmptyUtils2.isEmpty(keyword)) {
            return;
        }

        LoadingDialog.showDefaultLoading();
        ApiClient.getInstance().searchPoiPage(keyword, index, size).enqueue(new ApiCallback<PoiItemListResultModel>() {
            @Override
            public void onSuccess(PoiItemListResultModel result) {
                super.onSuccess(result);
                // The page result's items replace the shared list.
                poiItems = result.getItems();
                showSearchResults();
            }
        });
    }

    /**
     * The location may be null if no fix has arrived yet.
     */
    private void searchByKeyword(String keyword, String location) {
        if (EmptyUtils2.isEmpty(keyword) || EmptyUtils2.isEmpty(keyword)) {
            return;
        }

        LoadingDialog.showDefaultLoading();

        ApiClient.getInstance().searchByKeyword(keyword, location).enqueue(new ApiCallback<List<PoiItemModel>>() {
            @Override
            public void onSuccess(List<PoiItemModel> result) {
                super.onSuccess(result);
                poiItems = result;
                showSearchResults();
            }
        });
    }

    private void selectPoi(final PoiItemModel poi) {
        LoadingDialog.showLoading(false);
        // The server decides whether the point is supported before it is used; a false result
        // shows the error panel instead.
        ApiClient.rushApi().checkAddress(poi).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);

                // The keyboard is hidden in both branches, before navigating away or showing the
                // error.
                KeyboardUtils2.hideKeyboard(R_DeliveryAddressSearchActivity.this);
                if (result.getResult()) {
                    if (requestCode > 0 && requestCode == 514) {
                        changeDeliveryAddress(poi);
                    } else {
                        // Search-result picks are tagged 5, and nearby picks are tagged 3, before
                        // caching under "rush_cur_poi".
                        poi.setFromType(5);
                        DiskCache.getInstance().put("rush_cur_poi", poi);
                        RushFragment.openRush(R_DeliveryAddressSearchActivity.this, 2);
                    }
                } else {
                    // Builds an HTML message naming the point, then shows the error panel in place
                    // of the result list.
                    String html = "抱歉,你选择的地址" + " “" + poi.getPoiName() + "” " + "不支持极速夜市,可选择<font color=\"#d07e2e\">历史地址</font>或者<font color=\"#d07e2e\">重新搜索地址。";
                    ((TextView) findViewById(R.id.tv_error)).setText(Html.fromHtml(html));
                    findViewById(R.id.rl_error_info).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_search_result).setVisibility(View.GONE);
                }
            }
        });
    }

    private void changeDeliveryAddress(final PoiItemModel poi) {
        LoadingDialog.showLoading(false);

        ApiClient.rushApi().changeAddress(poi, AuthHelper.getMode()).enqueue(new ApiCallback<ChangeAddressPoiItemModel>() {
            @Override
            public void onSuccess(final ChangeAddressPoiItemModel result) {
                super.onSuccess(result);
                // If the store is unchanged, the server's point is returned under "rush_item_data"
                // with RESULT_OK. Otherwise a dialog shows the tips, and only its confirm button
                // acts, because cancel has a null listener.
                if (!result.isStoreChanged()) {
                    Intent intent = new Intent();
                    intent.putExtra("rush_item_data", result.getPoiItemModel());
                    setResult(Activity.RESULT_OK, intent);
                    closeActivity();
                } else {
                    MessageDialog.show(ParseUtils.toTrimmedString(result.getTips()), ResourceUtils.getString(R.string.cut), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialogInterface, int which) {
                            VdsAgent.onClick(this, dialogInterface, which);
                            // Uses the point returned by the server, not the one the user tapped.
                            PoiItemModel poiItem = result.getPoiItemModel();
                            poiItem.setFromType(5);
                            DiskCache.getInstance().put("rush_cur_poi", poiItem);
                            RushFragment.openRush(R_DeliveryAddressSearchActivity.this, 2);
                        }
                    }, ResourceUtils.getString(R.string.cancel), null);
                }
            }
        });
    }

    private void showSearchResults() {
        // An empty or null result clears the adapter so old rows disappear; the result panel is
        // shown either way, with the error and nearby panels hidden.
        if (poiItems != null && poiItems.size() > 0) {
            searchResultListView.setAdapter(new SearchResultAdapter(this, poiItems, R.layout.list_item_night_market_near_support_address));
        } else {
            searchResultListView.setAdapter(null);
        }
        findViewById(R.id.rl_error_info).setVisibility(View.GONE);
        findViewById(R.id.ll_near_support).setVisibility(View.GONE);
        findViewById(R.id.rl_search_result).setVisibility(View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        switch (viewId) {
            // Only the cancel button is routed here.
            case R.id.tv_cancel:
                closeActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only this action is handled; its message is the keyword captured by SearchTimerTask.
        switch (event.getAction()) {
            case "r_delivery_address_search_activity_search":
                searchByKeyword((String) event.getMessage(), currentLocation);
                break;
        }
    }

    /**
     * Rows for the nearby list; a tap acts on the point directly, with no server check.
     */
    private class NearSupportAdapter extends BaseListAdapter<PoiItemModel> {
        public NearSupportAdapter(Activity context, List<PoiItemModel> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder helper, final PoiItemModel item, int position) {
            // Missing parts become "", so the address line joins with no separators: city "A",
            // district empty, street "B" shows "AB".
            String poi = TextUtils.isEmpty(item.getPoiName()) ? "" : item.getPoiName();
            String city = TextUtils.isEmpty(item.getCityName()) ? "" : item.getCityName();
            String ad = TextUtils.isEmpty(item.getAdName()) ? "" : item.getAdName();
            String street = TextUtils.isEmpty(item.getStreet()) ? "" : item.getStreet();

            helper.setText(R.id.tv_poi, poi);
            helper.setText(R.id.tv_address, city + ad + street);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Same routing as a supported search result in selectPoi, except the tag is 3.
                    if (requestCode > 0 && requestCode == 514) {
                        changeDeliveryAddress(item);
                    } else {
                        item.setFromType(3);
                        DiskCache.getInstance().put("rush_cur_poi", item);
                        RushFragment.openRush(R_DeliveryAddressSearchActivity.this, 2);
                    }
                }
            };
            helper.getView(R.id.rl_list_item_night_market_near_address).setOnClickListener(listener);
        }
    }

    /**
     * Same row layout and text as NearSupportAdapter, but a tap goes through selectPoi and its
     * server check.
     */
    private class SearchResultAdapter extends BaseListAdapter<PoiItemModel> {
        public SearchResultAdapter(Activity context, List<PoiItemModel> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder helper, final PoiItemModel item, int position) {
            String poi = TextUtils.isEmpty(item.getPoiName()) ? "" : item.getPoiName();
            String city = TextUtils.isEmpty(item.getCityName()) ? "" : item.getCityName();
            String ad = TextUtils.isEmpty(item.getAdName()) ? "" : item.getAdName();
            String street = TextUtils.isEmpty(item.getStreet()) ? "" : item.getStreet();

            helper.setText(R.id.tv_poi, poi);
            helper.setText(R.id.tv_address, city + ad + street);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    selectPoi(item);
                }
            };
            helper.getView(R.id.rl_list_item_night_market_near_address).setOnClickListener(listener);
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Trimming makes input that is only spaces count as empty.
            String keyword = ParseUtils.toTrimmedString(charSequence.toString());
            // Cancelling the pending timer means only the last change within the delay triggers
            // a search, and emptying the field triggers none.
            if (searchTimer != null) {
                searchTimer.cancel();
                searchTimer = null;
            }
            // Clearing the field brings back the nearby list and hides both search panels.
            if (keyword.length() < 1) {
                findViewById(R.id.ll_near_support).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_search_result).setVisibility(View.GONE);
                findViewById(R.id.rl_error_info).setVisibility(View.GONE);
            } else {
                // 输入停止500毫秒后再发起搜索
                searchTimer = new Timer();
                // Typing "a" then "ab" within 500 ms cancels the first task, so one search for
                // "ab" runs 500 ms after the last change.
                searchTimer.schedule(new SearchTimerTask(keyword), 500);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private class SearchTimerTask extends TimerTask {
        /**
         * Captured when the task is scheduled, so later edits don't change it.
         */
        private String keyword;

        public SearchTimerTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread; it posts an event instead of touching views, and the
            // MAIN thread mode on onMessageEvent brings the search back to the UI thread.
            EventBusUtils.post(new MessageEvent("r_delivery_address_search_activity_search", keyword));
        }
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            initLocation();
        }
    }

    private class SearchKeyListener extends EnterKeyListener {
        @Override
        public void onEnterPressed() {
            // First page (index 0) of 20 for the text typed now; empty text sends nothing.
            searchPoiPage(ParseUtils.toTrimmedString(addressEditText.getText().toString()), 0, 20);
        }
    }
}
