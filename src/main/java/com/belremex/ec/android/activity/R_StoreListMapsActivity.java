/*
 * Lists stores near the cached location inside a RushStoreFragment and lets the title-bar button
 * flip that fragment between its two views. onCreate finds the label views, shows the cached
 * location name and adds the fragment once, then binds clicks. After each flip, the right-hand
 * title is chosen again from the fragment's current tab.
 */
package com.belremex.ec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.fragment.rush.RushStoreFragment;
import com.belremex.ec.android.model.rush.PoiItemModel;

public class R_StoreListMapsActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightTitleText;
    private TextView locationText;
    private RushStoreFragment storeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_lists_maps);
        initViews();
        loadPoi(); // 更新当前位置
        bindClickListeners();
    }

    private void initViews() {
        locationText = (TextView) findViewById(R.id.tv_location_address);
        rightTitleText = (TextView) findViewById(R.id.tv_right_title);
    }

    /**
     * 显示当前位置并加载店铺页面
     */
    private void loadPoi() {
        // The cached location may be null; the label then keeps its layout text, and the fragment
        // still receives the null poi with fromType 0.
        PoiItemModel dataCache = (PoiItemModel) DiskCache.getInstance().get
                ("rush_cur_poi");
        if (dataCache != null) {
            locationText.setText(dataCache.getPoiName());
        }
        // 显示店铺
        showStoreFragment(dataCache, 0);
    }

    private void bindClickListeners() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.fl_right_tv).setOnClickListener(this);
        findViewById(R.id.rl_location_address).setOnClickListener(this);
    }

    /**
     * 显示所有店铺页面
     *
     */
    private void showStoreFragment(PoiItemModel poi, int fromType) {
        try {
            // An existing RushStoreFragment in the container is adopted as storeFragment, and the
            // method returns before any transaction.
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.notSupportRushFragmentContainer);
            if (existing instanceof RushStoreFragment) {
                storeFragment = (RushStoreFragment) existing;
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            storeFragment = RushStoreFragment.newInstance(poi, fromType);
            // Adds rather than replaces; a store fragment restored with the activity is reused instead.
            transaction.add(R.id.notSupportRushFragmentContainer, storeFragment);
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the add being lost if the activity is then restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            // Failures are only printed.
            ex.printStackTrace();
        }
    }

    private void refreshRightTitle() { // 换标题
        // Tab 0 shows the map label and tab 1 the columns label; any other value leaves the title
        // as it was.
        int tab = storeFragment.getCurrentTab();
        switch (tab) {
            case 0:
                rightTitleText.setText(getResources().getString(R.string.map));
                break;
            case 1:
                rightTitleText.setText(getResources().getString(R.string.columns));
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rl_location_address: // 更换地址
                ActivityNavigator.startActivity(this, new Intent(this, R_DeliveryAddressActivity.class)
                        ,ActivityNavigator
                        .TransitionAnim.UP_DOWN, -1, false);
                break;
            case R.id.layout_back: // 返回
                closeActivity();
                break;
            case R.id.fl_right_tv:  // 切换视图   地图模式  |  列表模式
                // The title is read from the fragment after the flip is started, so it follows the
                // tab the fragment reports at that moment.
                storeFragment.playFlipAnimation();
                refreshRightTitle();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
