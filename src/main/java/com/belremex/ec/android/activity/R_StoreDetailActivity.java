/*
 * Shows one store's details. onCreate finds the views first, then binds data, then wires clicks;
 * bindStoreInfo writes into the view fields that initViews fills, so that order must hold. Data
 * comes from two places: a StoreModel passed in the launching intent and the current PoiItemModel
 * read from DiskCache. Sections are shown or hidden by store type and by whether optional fields
 * are empty. Clicks close the screen, open the delivery-address or map screens, or show a bottom
 * popup that can call the store.
 */
package com.belremex.ec.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.store.Adp_StorePromotion;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.model.rush.StorePromotionModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.util.List;

public class R_StoreDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView locationAddressText;
    private ImageView storeImage;
    private TextView storeAddressText;
    private TextView storeNameText;
    private TextView deliveryDescriptionText;
    private TextView storePhoneText;
    private TextView rushTimeText;
    private TextView openTimeText;

    /**
     * Set once in initData from the intent extra. It stays null when the extra is absent, and
     * bindStoreInfo then leaves every view as the layout defines it.
     */
    private StoreModel store;
    /**
     * Read from the shared DiskCache under "rush_cur_poi". It is used only for the header location
     * text.
     */
    private PoiItemModel poiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        initViews();
        initData();
        initClickListeners();
    }

    private void initViews() {
        locationAddressText = (TextView) findViewById(R.id.tv_location_address);
        storeImage = (ImageView) findViewById(R.id.iv_store_img);
        storeAddressText = (TextView) findViewById(R.id.tv_store_address);
        storeNameText = (TextView) findViewById(R.id.tv_store_name);
        deliveryDescriptionText = (TextView) findViewById(R.id.tv_delivery_description);
        storePhoneText = (TextView) findViewById(R.id.tv_store_phone);
        rushTimeText = (TextView) findViewById(R.id.tv_store_rush_time);
        openTimeText = (TextView) findViewById(R.id.tv_store_open_time);
    }

    private void initData() {
        // getSerializableExtra returns null when no extra was stored under "rush_store_item", so
        // the cast yields null instead of failing.
        store = (StoreModel) getIntent().getSerializableExtra("rush_store_item");
        poiItem = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
        // With no cached POI, the location text keeps whatever the layout gives it.
        if (poiItem != null) {
            locationAddressText.setText(poiItem.getPoiName());
        }
        bindStoreInfo();
    }

    private void initClickListeners() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.rl_location_address).setOnClickListener(this);
        findViewById(R.id.rl_watch_address).setOnClickListener(this);
        findViewById(R.id.rl_call_phone).setOnClickListener(this);
    }

    private void bindStoreInfo() {
        if (store != null) {
            // For type 2 the map row and its divider are hidden, and a fixed label replaces the
            // opening time. The address text is not set in this branch, so that view keeps its
            // layout content. Every other type shows the map row and fills both the address and
            // the opening time.
            if (store.getType() == 2) {
                findViewById(R.id.rl_watch_address).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_3).setVisibility(View.GONE);

                openTimeText.setText("营业时间: 未开放到店服务");
            } else {
                findViewById(R.id.rl_watch_address).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_3).setVisibility(View.VISIBLE);

                storeAddressText.setText("地址: " + store.getAddress());
                openTimeText.setText("营业时间: " + store.getOpeningTime());
            }

            // The image source is store.getImgs() passed through firstCommaPart, then imageUrl
            // with the flag true. Glide then loads the result into storeImage.
            GlideImageUtils.loadImage(FormatUtils2.imageUrl(FormatUtils2.firstCommaPart(store.getImgs()), true), storeImage);
            storeNameText.setText(store.getName());

            // The whole description block is hidden, not just its text, when the description is
            // empty.
            if(EmptyUtils2.isEmpty(store.getDeliveryDescription())){
                findViewById(R.id.ll_delivery_description).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_delivery_description).setVisibility(View.VISIBLE);
                deliveryDescriptionText.setText(store.getDeliveryDescription());
            }

            storePhoneText.setText("电话: " + store.getLinkPhone());
            // The rush-time row and its divider are toggled together, so an empty rush time leaves
            // no stray separator.
            if(EmptyUtils2.isEmpty(store.getRushingTime())){
                findViewById(R.id.rl_store_rush_time).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_4).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_store_rush_time).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_4).setVisibility(View.VISIBLE);
                rushTimeText.setText("夜市时间: " + store.getRushingTime());
            }

            List<StorePromotionModel> storePromotionList = store.getStorePromotionList();
            RecyclerView promotionView = (RecyclerView) findViewById(R.id.lv_rush_promotion);
            // A null list and an empty list are handled the same way: the list and both dividers
            // are hidden. Visibility is set explicitly in both branches rather than relying on the
            // layout default.
            if(storePromotionList != null && storePromotionList.size() > 0){
                findViewById(R.id.v_line_rush_head_7).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_rush_head_8).setVisibility(View.VISIBLE);
                promotionView.setVisibility(View.VISIBLE);

                promotionView.setLayoutManager(new LinearLayoutManager(this));
                // Turning off nested scrolling stops this list from handling nested scroll on its
                // own inside its parent.
                promotionView.setNestedScrollingEnabled(false);
                promotionView.setAdapter(new Adp_StorePromotion(store.getStorePromotionList()));
            } else {
                promotionView.setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_7).setVisibility(View.GONE);
                findViewById(R.id.v_line_rush_head_8).setVisibility(View.GONE);
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // The tracking hook runs before dispatch, so every click on the four registered views is
        // reported, including ids the switch ignores.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.layout_back:
                closeActivity();
                break;

            case R.id.rl_location_address:
                // -1 and false are passed as they stand; the delivery-address screen gets no
                // extras from here.
                ActivityNavigator.navigate(this, new Intent(this, R_DeliveryAddressActivity.class),
                        ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                break;

            case R.id.rl_watch_address:
                Intent intent = new Intent(this, R_DeliveryMapActivity.class);
                // The map screen gets the int 1 under "intent_data_key" and the whole store as a
                // serializable extra. This row is only reachable when the store type is not 2,
                // since that branch hides it.
                intent.putExtra("intent_data_key", 1);
                intent.putExtra("serializable_data_key", store);
                ActivityNavigator.navigate(this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;

            case R.id.rl_call_phone:
                // Each tap builds a new anonymous popup subclass, anchored at the bottom and using
                // the bottom-in/out animation style. Its convert callback fills the phone number
                // and wires the two buttons.
                new CommonPopuoWindow(this,
                        R.layout.popupwindow_call_customer,
                        Gravity.BOTTOM,
                        R.style.bottom_in_bottom_out_anim_style,
                        null) {
                    @Override
                    public void convert(final CommonPopuoWindow popup, Object item) {
                        popup.setText(R.id.tv_phone_number, R_StoreDetailActivity.this.store.getLinkPhone());
                        popup.getView(R.id.tv_call_customer).setOnClickListener(
                                new View.OnClickListener() {
                                    @Instrumented
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        // The call is placed only when CALL_PHONE is already
                                        // granted; no permission request is made here. The popup
                                        // is hidden in either case.
                                        if (ActivityCompat.checkSelfPermission(R_StoreDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            // ACTION_CALL dials at once rather than opening the
                                            // dialer. The number is appended to "tel:" without any
                                            // formatting.
                                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + R_StoreDetailActivity.this.store.getLinkPhone()));
                                            R_StoreDetailActivity.this.startActivity(callIntent);
                                        }
                                        popup.hidePopuoWindow();
                                    }
                                });

                        popup.getView(R.id.tv_exit).setOnClickListener(
                                new View.OnClickListener() {
                                    @Instrumented
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        // The exit button only dismisses the popup.
                                        popup.hidePopuoWindow();
                                    }
                                });
                    }
                };
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity and then the default handling. The on-screen back button
        // calls closeActivity alone.
        closeActivity();
        super.onBackPressed();
    }
}
