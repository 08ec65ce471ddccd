/*
 * Lets the user choose a delivery address from a logged-in user's saved history, the current
 * location or a search, and also delete saved entries or open the delivery range map. Behavior
 * depends on the "request_code_key" extra. With 513, the current-location row is hidden and a
 * picked saved address is sent to the changeAddress API. The search screen is then started for
 * result 514, and its poi is passed back, so the chosen poi returns to the caller under
 * "rush_item_data" with RESULT_OK. Otherwise, a picked address is stored in DiskCache under
 * "rush_cur_poi" and RushFragment.openRush is called.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.rush.HistoryAddressAdapter;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.rush.ChangeAddressPoiItemModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class R_DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout historyAddressLayout;
    private ListView addressListView;
    private TextView titleView;
    /**
     * Replaced as a whole after each load or delete, never edited in place; the adapter receives
     * each new list through setData.
     */
    private List<ShippingAddressModel> addressList;
    private HistoryAddressAdapter adapter;
    /**
     * Read from the "request_code_key" extra, -1 when absent; only the value 513 changes behavior
     * in this class.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);

        // init views
        initViews();
        // read intent data
        readIntentData();
        // bind Clicks
        bindClicks();
    }

    private void initViews() {
        setTitleText(R.string.delivery_address);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setImageResource(R.mipmap.nav_bar_btn_dark_close);
        ViewGroup.LayoutParams layoutParams = ivClose.getLayoutParams();
        // The close icon is resized to the 20dp dimension on both sides with 6dp of left padding,
        // replacing the layout's default image.
        layoutParams.width = ResourceUtils.getDimensionPixel(R.dimen.global_20dp);
        layoutParams.height = ResourceUtils.getDimensionPixel(R.dimen.global_20dp);
        ivClose.setLayoutParams(layoutParams);
        ivClose.setPadding(SizeUtils.dp2px(6.0F),0,0,0);
        findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_right);
        titleView.setText(getString(R.string.delivery_range));
        titleView.setTextColor(ResourceUtils.getColor(R.color.gray_dark));

        addressListView = (ListView) findViewById(R.id.lv_history_address);
        historyAddressLayout = (LinearLayout) findViewById(R.id.ll_history_address);
    }

    private void readIntentData() {
        requestCode = getIntent().getIntExtra("request_code_key", -1);
        // The current-location row is hidden only for request code 513.
        if (requestCode > 0 && requestCode == 513) {
            findViewById(R.id.ll_location_current_address).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_location_current_address).setVisibility(View.VISIBLE);
        }
        loadAddresses();
    }

    private void bindClicks() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.fl_right_tv).setOnClickListener(this);
        findViewById(R.id.ll_location_current_address).setOnClickListener(this);
        findViewById(R.id.ll_input_need_delivery_address).setOnClickListener(this);
    }

    private void loadAddresses() {
        // Without a login no request is made, and the history section keeps the visibility set in
        // the layout.
        if (AuthSession.isLoggedIn()) {
            // The loading indicator appears only before the first successful load.
            if (!hasLoaded) {
                DialogLoading.showLoading();
            }
            ApiClient.getApi().getRushAddressList().enqueue(new ApiCallback<List<ShippingAddressModel>>() {
                @Override
                public void onSuccess(List<ShippingAddressModel> models) {
                    super.onSuccess(models);
                    hasLoaded = true;
                    addressList = models;
                    // 渲染列表
                    refreshAdapter();

                    // refreshAdapter ignores an empty list, so an empty or null result is handled
                    // here by hiding the history section.
                    if (addressList != null && addressList.size() > 0) {
                        historyAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        historyAddressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // super.onFailure is not called, so a failed load only hides the history
                    // section.
                    findViewById(R.id.ll_history_address).setVisibility(View.GONE);
                }
            });
        }
    }

    private void deleteAddress(final int addressId) {
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getString(R.string.loading_remove));
        ApiClient.getAddressApi().deleteShippingAddress(addressId).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                // Nothing changes unless the server reports success.
                if (result.getResult()) {
                    List<ShippingAddressModel> tmpAddressList = new ArrayList<>();
                    for (ShippingAddressModel addressModel : addressList) {
                        // Entries are kept unless their id parses to the deleted id; an id that
                        // fails to parse becomes -2 and is kept. Example: ids "3" and "7" with
                        // addressId 7 leave only "3".
                        if (addressId != ParseUtils.intValueOrDefault(addressModel.getId(), -2)) {
                            tmpAddressList.add(addressModel);
                        }
                    }
                    if (adapter != null) {
                        adapter.resetState();
                    }
                    addressList = tmpAddressList;
                    refreshAdapter();
                    // refreshAdapter skips empty lists, so the last row has to be cleared by
                    // passing the empty list to setData directly before the section is hidden.
                    if (addressList.isEmpty()) {
                        if (adapter != null) {
                            adapter.setData(addressList);
                        }
                        historyAddressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void refreshAdapter() {
        // The adapter and its two listeners are created once, on the first non-empty list; later
        // lists go through setData.
        if (addressList != null && addressList.size() > 0) {
            if (adapter == null) {
                adapter = new HistoryAddressAdapter(addressList, this);
                adapter.setOnDeleteListener(new HistoryAddressAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int id) {
                        deleteAddress(id);
                    }
                });
                adapter.setOnSelectListener(new HistoryAddressAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(ShippingAddressModel deliveryAddress) {
                        // Builds a poi from the saved address with fromType 4, copying the id,
                        // street and city code, the longitude-latitude as location, and the
                        // address text as poi name.
                        PoiItemModel poi = new PoiItemModel();
                        poi.setFromType(4);
                        poi.setAddressId(deliveryAddress.getId());
                        poi.setStreet(deliveryAddress.getStreet());
                        poi.setCityCode(deliveryAddress.getCityCode());
                        poi.setLocation(deliveryAddress.getLongitudeLatitude());
                        poi.setPoiName(deliveryAddress.getAddress());

                        // change 选择配送地址，调接口
                        if (requestCode > 0 && requestCode == 513) {
                            selectPoi(poi);
                        } else {
                            DiskCache.getInstance().put("rush_cur_poi", poi);
                            RushFragment.openRush(R_DeliveryAddressActivity.this, 2);
                        }

                    }
                });
                addressListView.setAdapter(adapter);
            } else {
                adapter.setData(addressList);
            }
        }
    }

    /**
     * 切换配送地址
     */
    private void selectPoi(final PoiItemModel poiItem) {
        LoadingDialog.show(ResourceUtils.getString(R.string.loading_text), false);
        // The current auth mode is sent along with the poi.
        ApiClient.getAddressApi().changeAddress(poiItem, AuthHelper.getMode()).enqueue(new ApiCallback<ChangeAddressPoiItemModel>() {
            @Override
            public void onSuccess(final ChangeAddressPoiItemModel result) {
                super.onSuccess(result);
                // When the store stays the same, the returned poi goes back to the caller and this
                // screen closes. When the store changes, the tips are shown in a dialog and no
                // result is set.
                if(!result.isStoreChanged()){
                    // 替换成功
                    Intent intent = new Intent();
                    intent.putExtra("rush_item_data", result.getPoiItemModel());
                    setResult(Activity.RESULT_OK, intent);
                    closeActivity();
                } else {  // 切换了门店，弹窗给出提示
                    String content = result.getTips();
                    MessageDialog.show(ParseUtils.toTrimmedString(content), ResourceUtils.getString(R.string.cut), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // On confirm, the server's poi is marked fromType 5, cached under
                            // "rush_cur_poi" and the rush screen is opened with 2, instead of a
                            // result being returned.
                            PoiItemModel poiItemModel = result.getPoiItemModel();
                            poiItemModel.setFromType(5);
                            DiskCache.getInstance().put("rush_cur_poi", poiItemModel);
                            RushFragment.openRush(R_DeliveryAddressActivity.this, 2);
                        }
                    }, ResourceUtils.getString(R.string.cut), null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 514 with data and RESULT_OK is handled: the poi from the search screen is
        // relayed to this screen's caller under the same key, and this screen closes. Other
        // results are ignored.
        if (requestCode == 514) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    PoiItemModel poiItem = (PoiItemModel)
                            data.getSerializableExtra("rush_item_data");
                    // 选择定位，返回，回调
                    Intent result = new Intent();
                    result.putExtra("rush_item_data", poiItem);
                    setResult(Activity.RESULT_OK, result);
                    closeActivity();
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_back:
                closeActivity();
                break;
            case R.id.fl_right_tv:
                // 配送范围
                Intent intent = new Intent(this, R_DeliveryMapActivity.class);
                // The map screen is started with 0 under "intent_data_key".
                intent.putExtra("intent_data_key", 0);
                ActivityNavigator.startActivity(this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case R.id.ll_input_need_delivery_address:
                // 输入配送地址
                if (requestCode > 0 && requestCode == 513) {
                    Intent addressIntent = new Intent(this, R_DeliveryAddressSearchActivity.class);
                    addressIntent.putExtra("request_code_key", 514);
                    ActivityNavigator.startActivity(this, addressIntent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, 514, false);
                } else {
                    ActivityNavigator.startActivity(this,
                            new Intent(this, R_DeliveryAddressSearchActivity.class),
                            ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                            -1,
                            false);
                }
                break;
            case R.id.ll_location_current_address:
                // 选择当前定位，即买
                RushFragment.openRush(this, 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
        super.onBackPressed();
    }
}
