/*
 * Lets the user review, add, edit, delete and set a default among shipping addresses, and tells
 * the caller whether anything changed. initDatas reads the caller's address in use from
 * "intent_data_key", which is then protected from deletion, and loads the list from the manage
 * endpoint. A successful delete or a RESULT_OK from AccSAddressAddUpdateActivity sets
 * isChangeDataFlggs and reloads from the server. Setting a default instead rewrites isDefault in
 * memory and rebuilds the adapter. Rows whose getIsErpDefault() is 1 cannot be edited or removed,
 * and showErrorDialog appears instead. Leaving the page returns RESULT_OK with an empty Intent
 * only when isChangeDataFlggs is set.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ActivityUtil.AnimationType;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 个人中心-收货地址管理页面
 */
public class AccSAddressManageActivity extends BaseActivity implements OnClickListener {

    /**
     * 请求码:个人中心-收货地址管理页面
     */
    public static final int REQUEST_CODE_ACC_SADRESS_MANAGE = 0x113;

    /**
     * 常量:地址最大数量,默认1000
     */
    public static final int ADDRESS_COUNT = 1000;

    /**
     * 顶部右侧添加按钮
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
    private ShippingAddressModel currentUseShippingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadress_manage);
        getWindow().setBackgroundDrawable(null);

        // Views must exist before initDatas, since the load callbacks use contentScrollView and
        // the list views.
        initViews();
        initListeners();

        initDatas();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 初始化标题
        initTitleToolBar(R.string.acc_sadrees_manage_title);

        findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
        titleRightTextView = (TextView) findViewById(R.id.tv_right);
        // The right title button reads as "add" and opens the add page in onClick.
        titleRightTextView.setText(getString(R.string.add));
        titleRightTextView.setTextColor(getResources().getColor(R.color.text_color_black));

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
        Serializable tempSerializable = getIntent().getSerializableExtra("intent_data_key");
        // A missing or wrongly typed extra leaves currentUseShippingAddress null, and then any
        // address may be deleted.
        if (tempSerializable instanceof ShippingAddressModel) {
            currentUseShippingAddress = (ShippingAddressModel) tempSerializable;
        }

        // 加載收货地址數據
        reqShippingAddressData();
    }

    /**
     * 请求收货地址数据
     */
    private void reqShippingAddressData() {
        removeLoadingError();

        // Only the first load hides the content behind the loading dialog; reloads after a change
        // keep the old list visible until the new one arrives.
        if (!hasSuccessRequest) {
            contentScrollView.setVisibility(View.GONE);
            LoadingDialog.showLoading(this);
        }

        Type collectionType = new TypeToken<List<ShippingAddressModel>>() {
        }.getType();
        // This path differs from the pick page and asks for
        // "v0/my_account/manage/shipping_addresses?offset=0&limit=1000".
        RestHttpClient.get(true, String.format(
            "v0/my_account/manage/shipping_addresses?offset=%d&limit=%d", 0, ADDRESS_COUNT), collectionType,
            new RestCallback() {
                @Override
                public void onSuccess(Object result) {
                    shippingAddressDatas = (List<ShippingAddressModel>) result;
                    updateViews(shippingAddressDatas);
                    hasSuccessRequest = true;
                    // The dialog is closed and the content shown 1500 ms after the list is
                    // rendered.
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
                    // Once a load has succeeded, a failed reload leaves the last list on screen
                    // without an error view.
                    if (!hasSuccessRequest) {
                        showLoadingError(msg, new ReloadClickListener());
                    }
                }
            }, hasSuccessRequest);
    }

    /**
     * 请求删除收货地址数据
     * 
     * @param id
     *            收货地址ID
     */
    private void reqSAddressRemoveById(int id) {
        // Example: with the address in use having id 5, removing row 5 only shows the toast and
        // sends no request; the -2 fallback keeps a parse failure from matching a real id.
        if (currentUseShippingAddress != null
            && NullUtil.parse(currentUseShippingAddress.getId(), -2) == id) {
            ViewUtil.showInfoToast("无法删除当前正在使用的地址");
            return;
        }

        // The loading overlay is closed in onFinish, whether the delete succeeded or not.
        ActivityUtil.showActivityLoading(this, getResources().getText(R.string.loading_remove));
        RestHttpClient.delete(true, String.format("/v0/my_account/shipping_addresses/delete/%d", id),
            BooleanResultModel.class, new RestCallback() {
                @Override
                public void onSuccess(Object object) {
                    BooleanResultModel result = (BooleanResultModel) object;

                    // 如果删除成功,更新数据
                    if (result.getResult()) {
                        // Marks a change so goBack reports RESULT_OK, then reloads so the deleted
                        // row disappears.
                        isChangeDataFlggs = true;
                        reqShippingAddressData();
                    }
                }

                @Override
                public void onFinish() {
                    ActivityUtil.closeActivityLoading();
                }
            });
    }

    /**
     * 设置选中收货地址为默认地址
     * 
     * @param id
     *            收货地址ID
     */
    private void reqSetDefaultSAddressById(final int id) {
        ActivityUtil.showActivityLoading(this, getString(R.string.loading_submit_text), false);
        // %s formats the int in decimal, e.g. id 7 gives
        // "v0/my_account/shipping_addresses/set_default/7".
        RestHttpClient.get(true,
            String.format("v0/my_account/shipping_addresses/set_default/%s", id),
            BooleanResultModel.class, new RestCallback() {
                @Override
                public void onSuccess(Object tObj) {
                    BooleanResultModel resultModel = (BooleanResultModel) tObj;
                    if (resultModel.getResult()) {
                        // The server is not asked again; for id 7 the row with id 7 gets isDefault
                        // 1 and every other row gets 0. isChangeDataFlggs is not set, so this
                        // alone does not make goBack report a change.
                        for (ShippingAddressModel model : shippingAddressDatas) {
                            if (id == NullUtil.parse(model.getId(), -2)) {
                                model.setIsDefault(1);
                            } else {
                                model.setIsDefault(0);
                            }
                        }
                        // A new adapter is built so the checkboxes redraw from the updated
                        // isDefault values.
                        updateViews(shippingAddressDatas);
                    } else {
                        ViewUtil.showErrorToast("设为默认失败");
                    }
                }

                @Override
                public void onFinish() {
                    ActivityUtil.closeActivityLoading();
                }
            });
    }

    /**
     * 更新views
     * 
     * @param shippingAddressDatas
     *            收货地址数据
     */
    private void updateViews(List<ShippingAddressModel> shippingAddressDatas) {
        // A null or empty list hides the address block and shows the no-data view, whose button
        // opens the add page through NullClickListener.
        if (shippingAddressDatas == null || shippingAddressDatas.size() <= 0) {
            addressLinearLayout.setVisibility(View.GONE);
            showNotDataError(getString(R.string.account_shipping_address_prompt),
                getString(R.string.add_text), new NullClickListener());
            return;
        } else {
            if (shippingAddressDatas.size() > 0) {
                addressLinearLayout.setVisibility(View.VISIBLE);
                addressListView.setAdapter(new SAddressChooseListAdapter(this, shippingAddressDatas,
                    R.layout.list_item_shipping_address_manage));
            } else {
                addressLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ErpDefault异常编辑提醒
     */
    public static void showErrorDialog(Context context) {
        // 弹出弹出层
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.system_notify);
        builder.setMessage(R.string.account_shipping_address_update_msg);

        // A null listener means the button only dismisses the dialog.
        builder.setNegativeButton(R.string.ensure, null);
        builder.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                goBack();
                break;
            case R.id.fl_right_tv:
                // 跳转至添加地址页面
                ActivityUtil.redirect(this, AccSAddressAddUpdateActivity.class, AnimationType.UP_DOWN, AccSAddressAddUpdateActivity.REQUEST_CODE_ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Update and add results are handled alike, and each needs both RESULT_OK and a non-null
        // Intent before the list is reloaded.
        if (requestCode == AccSAddressAddUpdateActivity.REQUEST_CODE_UPDATE
            && resultCode == RESULT_OK && data != null) {
            // 收货地址更新的情况
            isChangeDataFlggs = true;
            reqShippingAddressData();
        } else if (requestCode == AccSAddressAddUpdateActivity.REQUEST_CODE_ADD
            && resultCode == RESULT_OK && data != null) {

            // 收货地址添加的情况
            isChangeDataFlggs = true;
            reqShippingAddressData();
        }
    }

    /**
     * 声明:返回上一级页面
     */
    private void goBack() {
        if (isChangeDataFlggs) {
            // The Intent carries no extras; it only exists so the pick page's data != null check
            // passes.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        goBackR();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key uses the same goBack as the toolbar, and returning true
            // consumes the event.
            goBack();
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

        public SAddressChooseListAdapter(final Context context, final List<ShippingAddressModel> mDatas,
            int mItemLayoutId) {
            super(context, mDatas, mItemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, final ShippingAddressModel item, int position) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_phone, item.getPhone());
            helper.setText(R.id.tv_address, item.getAddress());

            CheckBox checkBox = (CheckBox) helper.getView(R.id.rb_set_default_address);

            // 编辑地址
            helper.getView(R.id.iv_edit_address_cover).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getIsErpDefault() equal to 1 blocks editing; the same check guards removal
                    // below.
                    if (item.getIsErpDefault() == 1) {
                        showErrorDialog(AccSAddressManageActivity.this);
                    } else {
                        // 跳转至地址编辑更新页面
                        ActivityUtil.redirect(AccSAddressManageActivity.this, item,
                            AccSAddressAddUpdateActivity.class, AnimationType.LEFT_RIGHT, AccSAddressAddUpdateActivity.REQUEST_CODE_UPDATE);
                    }
                }
            });

            // 移除地址
            helper.getView(R.id.iv_address_remove_cover).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIsErpDefault() == 1) {
                        showErrorDialog(AccSAddressManageActivity.this);
                    } else {
                        // Removal goes through reqSAddressRemoveById, which still refuses the
                        // caller's address in use.
                        reqSAddressRemoveById(item.getId());
                    }
                }
            });

            // The default row is shown checked and disabled so it cannot be set again. Every other
            // row gets the same set-default request on both the row and the checkbox.
            if (NullUtil.parse(item.getIsDefault(), -1) == 1) {
                helper.getView(R.id.rl_set_default_address).setEnabled(false);
                checkBox.setEnabled(false);
                checkBox.setChecked(true);
            } else {
                helper.getView(R.id.rl_set_default_address).setEnabled(true);
                checkBox.setEnabled(true);
                checkBox.setChecked(false);

                helper.getView(R.id.rl_set_default_address).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqSetDefaultSAddressById(item.getId());
                    }
                });

                // 设置默认地址
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqSetDefaultSAddressById(item.getId());
                    }
                });
            }
        }
    }

    /**
     * Used by the error view's retry action to run the load again.
     */
    private class ReloadClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            reqShippingAddressData();
        }
    }

    /**
     * Used by the empty-list view's button; it opens the add page with the same request code as
     * the title button, so the result goes through the same reload path.
     */
    private class NullClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            ActivityUtil.redirect(AccSAddressManageActivity.this, AccSAddressAddUpdateActivity.class,
                AnimationType.UP_DOWN, AccSAddressAddUpdateActivity.REQUEST_CODE_ADD);
        }

    }
}
