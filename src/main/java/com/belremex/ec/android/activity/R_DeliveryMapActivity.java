/*
 * Shows a store map for the point cached under "rush_cur_poi", inside a RushStoreMapFragment with
 * a header above it. The "intent_data_key" extra picks the header: 1 shows the name of the
 * StoreModel passed as the serializable extra, and any other value shows the cached point's name.
 * Tapping that name opens the delivery address screen. The same type and serializable extra are
 * passed on to the fragment as arguments.
 */
package com.belremex.ec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.fragment.rush.RushStoreMapFragment;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;

/**
 * 店铺地图页
 */
public class R_DeliveryMapActivity extends BaseActivity {

    /**
     * Null when nothing was cached; updateHeader checks it before use.
     */
    private PoiItemModel currentPoi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_map);


        currentPoi = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
        // finish() does not return from onCreate, so the fragment and header are still set up.
        if (currentPoi == null)
            finish();


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        RushStoreMapFragment fragment = new RushStoreMapFragment();
        Bundle bundle = new Bundle();

        // Defaults to 0 when the extra is absent, so the store-name header appears only when 1 is
        // passed.
        int intent_data = getIntent().getIntExtra("intent_data_key", 0);
        if (intent_data == 1) {
            // Type 1 expects a StoreModel in the serializable extra.
            StoreModel store = (StoreModel) getIntent().getSerializableExtra("serializable_data_key");
            updateHeader(intent_data, "" + store.getName());
        } else {
            updateHeader(intent_data, "");
        }


        bundle.putInt("intent_data_key", intent_data);
        // The raw extra is passed on for every type; it may be null when the type isn't 1.
        bundle.putSerializable("serializable_data_key", getIntent().getSerializableExtra("serializable_data_key"));
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.map_container, fragment);
        fragmentTransaction.commit();


        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The header's back button behaves like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Type 1 shows a plain title; any other type shows the POI address, which opens the delivery
     * address screen when tapped.
     */
    private void updateHeader(int type, String title) {
        View locationAddress = findViewById(R.id.location_address);
        View locationTitle = findViewById(R.id.tv_title);

        if (type == 1) {
            locationAddress.setVisibility(View.GONE);
            locationTitle.setVisibility(View.VISIBLE);
            ((TextView) locationTitle).setText(title);
        } else {
            locationTitle.setVisibility(View.GONE);
            locationAddress.setVisibility(View.VISIBLE);
            TextView textView = (TextView) locationAddress.findViewById(R.id.tv_location_address);
            // Skipped when no point was cached, which leaves the address text as the layout has
            // it.
            if (currentPoi != null)
                textView.setText(ParseUtils.toTrimmedString(currentPoi.getPoiName()));
            locationAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Opens the delivery address screen with an up-down transition.
                    ActivityNavigator.startActivity(R_DeliveryMapActivity.this, new Intent(R_DeliveryMapActivity.this,
                            R_DeliveryAddressActivity.class), ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
                }
            });
        }

    }
}
