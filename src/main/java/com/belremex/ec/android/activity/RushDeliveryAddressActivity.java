/*
 * Lets the user pick a delivery address for rush orders. Addresses the server marks as available
 * and unavailable are listed in two separate groups. When not logged in, the page shows a login
 * prompt and reloads once login returns; adding a new address opens the edit page, and the address
 * it returns is picked directly. A picked address gets a PoiItemModel attached and goes back
 * either as a broadcast or as an activity result, chosen by the request code stored in the launch
 * intent. The inherited flag and RushStoreHelper's refresh flag are shared state that steer the
 * loading view and the back-press broadcast.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.address.ShippingAddressAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnValueCallback;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.account.ShippingAddressResultModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 配送地址选择
 */
public class RushDeliveryAddressActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_rush_delivery_address);
        initViews();
        // Runs after initViews because both branches use loadingLayout.
        checkLoginAndLoad();
        initListeners();
    }

    private void checkLoginAndLoad() {
        if (AuthSession.isLoggedIn()) {
            loadAddresses();
        } else {
            loadingLayout.showError(
                    ResourceUtils.getString(R.string.acc_login_required),
                    ResourceUtils.getString(R.string.login_top_up_button),
                    new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // 1127 is the request code that onActivityResult matches to reload the
                            // addresses after login.
                            AccLoginActivity.start(RushDeliveryAddressActivity.this, 1127);
                        }
                    }
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so a cancelled login leaves the
        // login prompt in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 276: {
                    // The add/edit page returns the new address under a different key from this
                    // page's own intent_data_key, and it is picked straight away.
                    ShippingAddressModel addressModel = (ShippingAddressModel) data.getSerializableExtra("serializable_data_key");
                    returnSelectedAddress(addressModel);
                    break;
                }

                case 1127: {
                    loadAddresses();
                    break;
                }
            }
        }
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();

                // The right title text opens the delivery range page.
                RushDeliveryRangeActivity.start(RushDeliveryAddressActivity.this);
            }
        });

        // Kept in a local so the anonymous listener can pass the activity as context.
        RushDeliveryAddressActivity activity = this;
        findViewById(R.id.tv_add_new_address).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, AccAddressAddUpdateActivity.class);
                // Request code 276 makes onActivityResult hand the saved address to
                // returnSelectedAddress.
                ActivityNavigator.startActivityWithLogin(
                        activity,
                        intent,
                        ActivityNavigator.TransitionAnim.UP_DOWN,
                        276,
                        false);
            }
        });
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
    }

    private void loadAddresses() {
        // The full-screen loading view appears only until a load has succeeded once.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getShippingAddresses()
                .enqueue(new ApiCallback<ShippingAddressResultModel>() {

                    @Override
                    public void showToast(String error) {
                        // On failure both groups are hidden and the page is shown empty rather
                        // than as an error page, and no retry is offered.
                        findViewById(R.id.available_address_group).setVisibility(View.GONE);
                        findViewById(R.id.unavailable_address_group).setVisibility(View.GONE);

                        loadingLayout.showCurrentLayout();
                    }

                    @Override
                    public void onSuccess(ShippingAddressResultModel response) {
                        super.onSuccess(response);
                        // flag is set before the lists are built, so later reloads, such as the
                        // one after a delete, skip the full-screen loading view.
                        flag = true;
                        showAddressLists(response);
                        loadingLayout.showCurrentLayout();
                    }
                });
    }

    /**
     * 返回上级页面
     */
    private void returnSelectedAddress(ShippingAddressModel address) {
        if (address == null) {
            return;
        }

        // 填充PoiItemModel
        PoiItemModel poiItem = new PoiItemModel();
        // The address id, street, city code, coordinates and name are copied into a PoiItemModel
        // with from-type 4, which travels with the address.
        poiItem.setFromType(4);
        poiItem.setAddressId(address.getId());
        poiItem.setStreet(address.getStreet());
        poiItem.setCityCode(address.getCityCode());
        poiItem.setLocation(address.getLongitudeLatitude());
        poiItem.setPoiName(address.getAddress());

        address.setPoiItem(poiItem);

        // The launch extra decides the return path. When it is 515, or missing (515 is also the
        // default), the address is broadcast; any other request code gets the address back as a
        // result. Example: start() stores 515, so a pick is broadcast; startForResult(ctx, 200)
        // stores 200, so setResult is used.
        if (515 == getIntent().getIntExtra("intent_data_key", 515)) {
            Intent intent = new Intent("ACTION_RUSH_CHANGE_ADDRESS");
            intent.putExtra("intent_data_key", address);
            sendBroadcast(intent);
        } else {
            // 回传地址信息
            Intent intent = new Intent();
            intent.putExtra("intent_data_key", address);
            setResult(Activity.RESULT_OK, intent);
        }

        // Both paths end in onBackPressed, which may send a second broadcast, without an address,
        // when RushStoreHelper's refresh flag is set.
        onBackPressed();
    }

    /**
     * 显示地址
     */
    private void showAddressLists(ShippingAddressResultModel response) {
        if (EmptyUtils2.isEmpty(response.getAvailableAddressList()) && EmptyUtils2.isEmpty(response.getUnAvailableAddressList())){
            // Raised only when both lists are empty; onBackPressed checks
            // RushStoreHelper.isRefreshFlag before broadcasting.
            RushStoreHelper.setRefreshFlag();
        }
        if (EmptyUtils2.isEmpty(response.getAvailableAddressList())) {
            findViewById(R.id.available_address_group).setVisibility(View.GONE);
        } else {
            findViewById(R.id.available_address_group).setVisibility(View.VISIBLE);

            // A new layout manager and adapter are created on every load and replace the previous
            // ones.
            RecyclerView recyclerView = findViewById(R.id.address_list_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);

            // Built with true here and false for the unavailable list below.
            ShippingAddressAdapter adapter = new ShippingAddressAdapter(response.getAvailableAddressList(), true);
            // The select callback deletes the given address by id, then reloads the lists.
            adapter.setSelectCallback(new OnValueCallback<ShippingAddressModel>() {
                @Override
                public void onValue(ShippingAddressModel value) {
                    deleteAddress(value.getId());
                }
            });

            // Only the available list reacts to child clicks. The position indexes the same list
            // the adapter was built from, since no header is added, so the tapped address is
            // returned.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    returnSelectedAddress(response.getAvailableAddressList().get(position));
                }
            });

            recyclerView.setAdapter(adapter);
        }

        if (EmptyUtils2.isEmpty(response.getUnAvailableAddressList())) {
            findViewById(R.id.unavailable_address_group).setVisibility(View.GONE);
        } else {
            findViewById(R.id.unavailable_address_group).setVisibility(View.VISIBLE);

            RecyclerView recyclerView = findViewById(R.id.unavailable_address_list_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);

            // Unavailable addresses can be deleted but not picked; no child click listener is set
            // here.
            ShippingAddressAdapter adapter = new ShippingAddressAdapter(response.getUnAvailableAddressList(), false);
            adapter.setSelectCallback(new OnValueCallback<ShippingAddressModel>() {
                @Override
                public void onValue(ShippingAddressModel value) {
                    deleteAddress(value.getId());
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    private void deleteAddress(int addressId) {
        // A loading dialog with a message from resources is shown while the delete call runs.
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getString(R.string.release_shopping_pay));
        ApiUrls.createSecondaryApiService().deleteShippingAddress(addressId)
                .enqueue(new ApiCallback<BooleanResultModel>() {
                    @Override
                    public void onSuccess(BooleanResultModel response) {
                        super.onSuccess(response);
                        // Only a true result reloads both lists; otherwise the old lists stay on
                        // screen.
                        if (response.getResult()) {
                            loadAddresses();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When opened via start() (extra 515) with the refresh flag set, leaving sends the
        // change-address broadcast with no address, so listeners are told even when nothing was
        // picked.
        if (515 == getIntent().getIntExtra("intent_data_key", 515) && RushStoreHelper.isRefreshFlag()) {
            Intent intent = new Intent("ACTION_RUSH_CHANGE_ADDRESS");
            sendBroadcast(intent);
        }
        finishWithFadeOut();
    }

    /**
     * 显示地址列表<br>
     * @param context activity
     */
    public static void start(Context context) {
        // 515 serves both as the stored extra and as the request code.
        startForResult(context, 515);
    }

    /**
     * 选择地址后返回上级页面
     * @param context activity
     * @param requestCode 带返回值的请求码
     */
    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, RushDeliveryAddressActivity.class);
        intent.putExtra("intent_data_key", requestCode);
        // The same request code goes into the intent extra, where returnSelectedAddress and
        // onBackPressed read it.
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, false);
    }
}
