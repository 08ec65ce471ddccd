/*
 * Lists self-pickup stores for a shipping address and returns the one the user submits. With a
 * non-empty address passed in, stores are fetched with the address's coordinates; without one,
 * LocationHelper first gets the device location. The result fills SelfPickUpStoreAdapter, whose
 * submit callback sets the result and closes the page. Errors and empty lists show the
 * LoadingLayout error view, whose reload button repeats the load for the same address. The
 * inherited isLogin flag, set true after the first list is shown, chooses between the full-page
 * loader and a loading dialog and between the error view and a toast.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart2.SelfPickUpStoreAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.LocationHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

public class PickupStoreListsActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private SelfPickUpStoreAdapter storeAdapter;
    /**
     * Created only when there is no address; released in onPause and before each new location
     * request.
     */
    private LocationHelper locationHelper;
    /**
     * Kept so the reload button can repeat the same load.
     */
    private ShippingAddressModel address;

    private void loadAddress() {
        address = (ShippingAddressModel) getIntent().getSerializableExtra("intent_data_key");
        loadStores(address);
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new SelfPickUpStoreAdapter();
        storeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(storeAdapter);
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.activity_title_bar);
        initRecyclerView();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_stores);
        bindViews();
        initTitleBar();//标题
        loadAddress();//加载地址
    }

    @Override
    public void onPause() {
        super.onPause();
        if(locationHelper != null) {
            locationHelper.release();
        }
    }

    /**
     * Uses request code 123, so the caller gets the chosen store in onActivityResult under
     * serializable_data_key.
     */
    public static void start(Activity activity, ShippingAddressModel shippingAddress) {
        Intent intent = new Intent(activity, PickupStoreListsActivity.class);
        intent.putExtra("intent_data_key", shippingAddress);
        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, 123, false);
    }

    private void loadStores(ShippingAddressModel shippingAddress) {
        // Before the first list has been shown, progress fills the page; after that, a loading
        // dialog appears over the list.
        if(!isLogin) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        if(EmptyUtils2.isNotEmpty(shippingAddress)) {
            fetchStores(shippingAddress, shippingAddress.getLongitudeLatitude());
        } else {
            // Any earlier helper is released first, so only one location request is active.
            if(locationHelper != null) {
                locationHelper.release();
                locationHelper = null;
            }
            locationHelper = new LocationHelper();
            locationHelper.requestLocation(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(AMapLocation aMapLocation) {
                    // With no location, "0" is sent as the coordinate string; otherwise longitude
                    // and latitude are joined into one string.
                    String longitudeLatitude = EmptyUtils2.isEmpty(aMapLocation) ? "0" :
                            aMapLocation.getLongitude() + "" + aMapLocation.getLatitude();
                    fetchStores(shippingAddress, longitudeLatitude);
                }
            });
        }
    }

    private void fetchStores(ShippingAddressModel shippingAddress, String longitudeLatitude) {
        // Address id 0 is sent when there is no address, as on the location path.
        final int addressId = EmptyUtils2.isEmpty(shippingAddress) ? 0 : shippingAddress.getId();
        ApiUrls.createDefaultApiService().getSelfPickUpStores(addressId, longitudeLatitude)
                .enqueue(new ApiCallback<List<StoreModel>>() {
                    // Until the first list is shown, an error message replaces the page with a
                    // reload view; after that, it goes to the default toast.
                    @Override
                    public void showToast(String message) {
                        if(!isLogin) {
                            loadingLayout.showError(message, new ReloadClickListener());
                        } else {
                            super.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(List<StoreModel> storeModels) {
                        super.onSuccess(storeModels);
                        // An empty list shows a no-stores error with reload and leaves isLogin
                        // unchanged, so a retry still uses the full-page loader.
                        if(EmptyUtils2.isEmpty(storeModels)) {
                            loadingLayout.showError("抱歉，没有自提点", new ReloadClickListener());
                        } else {
                            // The adapter gets the current address and a submit listener before
                            // its data is replaced; isLogin then becomes true and the list is
                            // shown.
                            storeAdapter.setSelectedAddress(shippingAddress);
                            storeAdapter.setListener(new SelfPickUpStoreAdapter.OnSelfPickUpListener() {
                                @Override
                                public void onSubmit(AddSelfPickUpReqModel addSelfPickUpReq) {
                                    // 返回选中的自提点
                                    returnSelectedStore(addSelfPickUpReq);
                                }
                            });
                            storeAdapter.setNewData(storeModels);
                            isLogin = true;
                            loadingLayout.showCurrentLayout();
                        }
                    }
                });
    }

    /**
     * 将选中的自提点作为结果返回
     */
    private void returnSelectedStore(AddSelfPickUpReqModel data) {
        Intent intent = new Intent();
        intent.putExtra("serializable_data_key", data);
        setResult(RESULT_OK, intent);
        finishWithSlideUp();
    }

    /**
     * Attached to each error view; it reloads with the address kept from the intent.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            loadStores(address);
        }
    }

}
