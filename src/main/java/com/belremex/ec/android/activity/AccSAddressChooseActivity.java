/*
 * Shows the user's shipping addresses as a pick list, marks the address passed in under
 * "intent_data_key", and hands the tapped address back to the caller under
 * "serializable_data_key". initDatas reads the preselected address and starts
 * reqShippingAddressData. A successful load goes through updateViews, where processShippingAddress
 * builds a Boolean flag per address, index-aligned with the data, for the adapter's check mark.
 * The right title button opens AccSAddressManageActivity. When that page reports a change,
 * isChangeDataFlggs is set and the list reloads, and from then on leaving this page also returns
 * the refreshed chooseShippingAddress. The inherited hasSuccessRequest decides whether the loading
 * dialog and the error view appear.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ActivityUtil.AnimationType;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-收货地址选择页面
 */
public class AccSAddressChooseActivity extends BaseActivity implements OnClickListener {

    /**
     * 请求码:个人中心-收货地址选择页面
     */
    public static final int REQUEST_CODE_ACC_SADRESS_CHOOSE = 0x112;

    /**
     * 常量:地址最大数量,默认1000
     */
    public static final int ADDRESS_COUNT = 1000;

    /**
     * 右侧按钮
     */
    private TextView titleRightTextView;

    /**
     * 收货地址数据
     */
    private List<ShippingAddressModel> shippingAddressDatas;

    /**
     * 滚动控键
     */
    private ScrollView contentScrollView;

    /**
     * 收货地址LinearLayout
     */
    private LinearLayout addressLinearLayout;

    /**
     * 收货地址ListView
     */
    private ListView addressListView;

    /**
     * 声明:是否改变数据标志变量
     */
    private boolean isChangeDataFlggs;

    /**
     * 已经选择的收货地址
     */
    private ShippingAddressModel chooseShippingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sadress_choose);
        getWindow().setBackgroundDrawable(null);

        // Views must be looked up before initDatas, because the request and its callbacks touch
        // contentScrollView and the list views.
        initViews();
        initListeners();

        initDatas();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 初始化标题
        initTitleToolBar(R.string.acc_sadrees_choose_title);

        // The right frame is made visible here, and onClick handles clicks on the frame rather
        // than on the inner TextView.
        findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
        titleRightTextView = (TextView) findViewById(R.id.tv_right);
        titleRightTextView.setText(getString(R.string.acc_sadrees_choose_title_right));
        titleRightTextView.setTextColor(getColor_(R.color.text_color_black));

        contentScrollView = (ScrollView) findViewById(R.id.sl_activity_sadreess_main);
        addressLinearLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressListView = (ListView) findViewById(R.id.lv_address);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.fl_right_tv).setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initDatas() {
        // 初始化变量
        Serializable tempSerializable = getIntent().getSerializableExtra("intent_data_key");
        // instanceof is also false for a missing extra, so chooseShippingAddress stays null and
        // processShippingAddress marks no row.
        if (tempSerializable instanceof ShippingAddressModel) {
            chooseShippingAddress = (ShippingAddressModel) tempSerializable;
        }

        // 加載收货地址數據
        reqShippingAddressData();
    }

    /**
     * 请求收货地址数据
     */
    private void reqShippingAddressData() {
        // Clears an error view left by an earlier failed load, for example before a retry from
        // ReloadClickListener.
        removeLoadingError();
        
        // Only the first load hides the content and shows the dialog; a reload after returning
        // from the manage page keeps the current list on screen.
        if (!hasSuccessRequest) {
            contentScrollView.setVisibility(View.GONE);
            LoadingDialog.showLoading(this);
        }

        Type collectionType = new TypeToken<List<ShippingAddressModel>>() {
        }.getType();
        // With the constants the path is "v0/my_account/shipping_addresses?offset=0&limit=1000",
        // so at most the first 1000 addresses are listed.
        RestHttpClient.get(true, String.format("v0/my_account/shipping_addresses?offset=%d&limit=%d", 0,
            ADDRESS_COUNT), collectionType, new RestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast relies on collectionType telling the client to build a List of
                // ShippingAddressModel.
                shippingAddressDatas = (List<ShippingAddressModel>) result;
                updateViews(shippingAddressDatas);
                hasSuccessRequest = true;
                // The dialog is closed and the content revealed 1500 ms after the list is set, on
                // reloads as well.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeLoading();
                        contentScrollView.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(boolean isBizError, String msg) {
                LoadingDialog.closeLoading();
                // After one successful load, later failures keep the old list and show no error
                // view.
                if (!hasSuccessRequest) {
                    showLoadingError(msg, new ReloadClickListener());
                }
            }
        }, hasSuccessRequest);
    }

    /**
     * 更新views
     * 
     * @param shippingAddressDatas
     *            收货地址数据
     */
    private void updateViews(List<ShippingAddressModel> shippingAddressDatas) {
        // A null result changes nothing, so the previous adapter and visibility stay as
        // they were.
        if (shippingAddressDatas != null) {
            // Holds exactly one flag per address, in list order, so flag i belongs to address i;
            // the adapter reads it by position.
            List<Boolean> myChooseFalgs = new ArrayList<>();
            processShippingAddress(shippingAddressDatas, myChooseFalgs);

            if (shippingAddressDatas.size() > 0) {
                addressLinearLayout.setVisibility(View.VISIBLE);
                addressListView.setAdapter(new SAddressChooseListAdapter(this, shippingAddressDatas,
                    R.layout.list_item_shipping_address_choose, myChooseFalgs));
            } else {
                addressLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理收货地址数据
     * 
     * @param shippingAddressDatas
     *            收货地址数据
     * @param myChooseFalgs
     *            选择模式选择标识数据
     */
    private void processShippingAddress(List<ShippingAddressModel> shippingAddressDatas,
        List<Boolean> myChooseFalgs) {
        for (ShippingAddressModel shippingAddress : shippingAddressDatas) {
            if (chooseShippingAddress != null) {
                // The two fallbacks differ (-1 and -2), so two addresses whose ids both fall back
                // never count as a match.
                if (NullUtil.parse(shippingAddress.getId(), -1) == NullUtil.parse(
                    chooseShippingAddress.getId(), -2)) {

                    // After a change on the manage page, the fetched object with the same id
                    // replaces the old choice so the caller gets current fields; if the id is gone
                    // from the list, the old object is kept.
                    if (isChangeDataFlggs) {
                        chooseShippingAddress = shippingAddress;
                    }
                    // Every address with a matching id is flagged, so duplicate ids would show
                    // several check marks.
                    myChooseFalgs.add(true);
                } else {
                    myChooseFalgs.add(false);
                }
            } else {
                myChooseFalgs.add(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Without a change no result is set, so the caller keeps its own address.
                if (isChangeDataFlggs) {
                    goBack(chooseShippingAddress);
                } else {
                    goBackR();
                }
                break;
            case R.id.fl_right_tv:
                // Passes the current choice on to the manage page, which uses it to block deleting
                // that address.
                ActivityUtil.redirect(this, chooseShippingAddress, AccSAddressManageActivity.class,
                    AnimationType.LEFT_RIGHT, AccSAddressManageActivity.REQUEST_CODE_ACC_SADRESS_MANAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manage page only sets a result Intent when it changed something, so RESULT_OK with
        // non-null data means the list must be refetched.
        if (requestCode == AccSAddressManageActivity.REQUEST_CODE_ACC_SADRESS_MANAGE && data != null
            && resultCode == RESULT_OK) {

            // Set before the reload so processShippingAddress swaps in the refreshed object for
            // the chosen id.
            isChangeDataFlggs = true;
            reqShippingAddressData();
        }
    }

    /**
     * 声明:返回上一级页面
     */
    private void goBack(ShippingAddressModel shippingAddressModel) {
        Intent intent = new Intent();
        // The caller reads the chosen address back under this key.
        intent.putExtra("serializable_data_key", shippingAddressModel);
        setResult(RESULT_OK, intent);
        goBackR();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key follows the same rule as the toolbar back button; returning
            // true consumes the event.
            if (isChangeDataFlggs) {
                goBack(chooseShippingAddress);
            } else {
                goBackR();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*************************** 收货地址列表数据适配器 *********************************/
    private class SAddressChooseListAdapter extends CommonAdapter<ShippingAddressModel> {
        private List<Boolean> chooseFalgs;

        public SAddressChooseListAdapter(Context context, List<ShippingAddressModel> mDatas, int mItemLayoutId) {
            super(context, mDatas, mItemLayoutId);
        }

        public SAddressChooseListAdapter(Context context, List<ShippingAddressModel> mDatas, int mItemLayoutId,
            List<Boolean> chooseFalgs) {
            super(context, mDatas, mItemLayoutId);
            this.chooseFalgs = chooseFalgs;
        }

        @Override
        public void convert(CommonViewHolder helper, final ShippingAddressModel item, final int position) {

            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_phone, item.getPhone());
            helper.setText(R.id.tv_address, item.getAddress());

            // The flag list must be at least as long as the data list, otherwise get(position)
            // throws. Without one, every row shows unmarked.
            if (chooseFalgs != null && chooseFalgs.get(position)) {
                helper.getView(R.id.iv_choose_flags).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_choose_flags).setVisibility(View.GONE);
            }

            // Tapping any row returns that row's address at once, whether or not data changed.
            helper.getView(R.id.rl_list_item_address_choose).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(item);
                }
            });
        }
    }

    /**
     * Used by the error view's retry action to run the same load again.
     */
    private class ReloadClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            reqShippingAddressData();
        }
    }
}
