/*
 * Shows the user's shipping addresses for management (add, edit, delete and set default) and
 * reports RESULT_OK to the caller only when the address book changed. addressList holds the last
 * fetched list; a default change edits it in place and rebinds the adapter without a reload. Add
 * and edit results (276 and 277) and successful deletes set addressChanged and refetch the list.
 * currentAddress, the address passed in by the caller, is blocked from deletion. Rows of type 3 or
 * with isErpDefault set cannot be changed from here.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.ListViewAdapter;
import com.belremex.ec.android.adapter.ViewHolder;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.StoreTextFormatter;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.util.List;

public class AccAddressManageActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private ListView listView;

    /**
     * Read by finishWithResult to decide whether the caller gets RESULT_OK.
     */
    private boolean addressChanged;
    /**
     * The address the caller is currently using; deleteAddress refuses its id.
     */
    private ShippingAddressModel currentAddress;
    /**
     * Kept so setDefaultAddress can flip the isDefault flags locally; it is replaced on every
     * successful load.
     */
    private List<ShippingAddressModel> addressList;

    /**
     * The check runs before any request is made; a matching id only shows a toast. A false server
     * result leaves the list and addressChanged as they were.
     */
    private void deleteAddress(int addressId) {
        if (currentAddress != null &&
                ParseUtils.intValueOrDefault(currentAddress.getId(), -2) == addressId) {
            ToastHelper.showSuccess("\u65e0\u6cd5\u5220\u9664\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u7684\u5730\u5740");
            return;
        }
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.address_deleting));
        ApiUrls.createSecondaryApiService().deleteShippingAddress(addressId).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    addressChanged = true;
                    loadAddresses();
                }
            }
        });
    }

    /**
     * On success each row's isDefault is rewritten; for example, rows 5, 8, 9 with addressId 8
     * become 0, 1, 0. The adapter is then rebuilt from addressList. A default change alone leaves
     * addressChanged untouched, so it sends no RESULT_OK to the caller.
     */
    private void setDefaultAddress(final int addressId) {
        LoadingDialog.show(ResourceUtils.getStringRes(R.string.address_set_default_ing), false);
        ApiUrls.createDefaultApiService().setDefaultAddress(addressId).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    for (ShippingAddressModel model : addressList) {
                        if (addressId == ParseUtils.intValueOrDefault(model.getId(), -2)) {
                            model.setIsDefault(1);
                        } else {
                            model.setIsDefault(0);
                        }
                    }
                    showAddresses(addressList);
                } else {
                    ToastHelper.showWarning("\u8bbe\u4e3a\u9ed8\u8ba4\u5931\u8d25");
                }
            }
        });
    }

    /**
     * The empty intent is enough for the choose screen, which checks only for RESULT_OK and
     * non-null data. If nothing changed, no result is set.
     */
    private void finishWithResult() {
        if (addressChanged) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finishWithSlideUp();
    }

    private void readIntentExtras() {
        Serializable serializable = getIntent().getSerializableExtra("intent_data_key");
        if (serializable instanceof ShippingAddressModel) {
            currentAddress = (ShippingAddressModel) serializable;
        }
        loadAddresses();
    }

    /**
     * The right text opens the add screen with request code 276, the same as the empty-state
     * action.
     */
    private void setupTitleBarListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                ActivityNavigator.startActivityWithLogin(AccAddressManageActivity.this,
                        new Intent(AccAddressManageActivity.this, AccAddressAddUpdateActivity.class),
                        ActivityNavigator.TransitionAnim.UP_DOWN, 276, false);
            }
        });
    }

    private void bindViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
    }

    private class RefreshClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadAddresses();
        }
    }

    /**
     * The first load uses the full-page loading state and later loads use a dialog. flag becomes
     * true only after a successful show, so a failed first load keeps the full-page error and its
     * retry button.
     */
    private void loadAddresses() {
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        ApiUrls.createDefaultApiService().getAddresses(0, 1000).enqueue(new ApiCallback<List<ShippingAddressModel>>() {
            @Override
            public void showToast(String message) {
                if (!flag) {
                    loadingLayout.showError(message, new RefreshClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(List<ShippingAddressModel> result) {
                super.onSuccess(result);
                // Must be stored before showing, because setDefaultAddress iterates this field.
                addressList = result;
                showAddresses(addressList);
                flag = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 276 comes from the add screen opened here, 277 from its edit (the row's edit button). Both need
        // RESULT_OK and a non-null intent.
        if ((requestCode == 277
                || requestCode == 276)
                && resultCode == Activity.RESULT_OK && data != null) {
            addressChanged = true;
            loadAddresses();
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through finishWithResult so that both the system back button and the title bar
        // arrow report changes.
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_address_manage);
        bindViews();
        setupTitleBarListeners();
        readIntentExtras();
    }

    /**
     * Shown as the action on the empty-list page; it opens the add screen with request code 276.
     */
    private class AddAddressClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ActivityNavigator.startActivityWithLogin(AccAddressManageActivity.this,
                    new Intent(AccAddressManageActivity.this, AccAddressAddUpdateActivity.class),
                    ActivityNavigator.TransitionAnim.UP_DOWN, 276, false);
        }
    }

    /**
     * Binds each row with its address text, edit and delete actions, and default checkbox; which
     * of these are shown and enabled depends on the row's type and flags.
     */
    private class AddressAdapter extends ListViewAdapter<ShippingAddressModel> {

        AddressAdapter(Activity activity, List<ShippingAddressModel> areaList, int layoutId) {
            super(activity, areaList, layoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, final ShippingAddressModel item, int position) {
            viewHolder.setText(R.id.item_address_name_tv, item.getName());
            viewHolder.setText(R.id.item_address_phone_tv, item.getPhone());
            // type 3 is a self pick-up store address, which can't be edited or deleted here
            if (item.getType() == 3) {
                TextView addressTv = (TextView) viewHolder.findView(R.id.item_address_address_tv);
                StoreTextFormatter.applyStoreInfo(addressTv, item.getSelfPickUpStore());
                viewHolder.findView(R.id.item_address_delete_ll).setVisibility(View.GONE);
                viewHolder.findView(R.id.item_address_edit_ll).setVisibility(View.GONE);
            } else {
                viewHolder.setText(R.id.item_address_address_tv, item.getAddress());
                viewHolder.findView(R.id.item_address_delete_ll).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.item_address_edit_ll).setVisibility(View.VISIBLE);
            }

            // The default container and the checkbox share the same action, so either can be
            // tapped.
            final CheckBox checkBox = (CheckBox) viewHolder.findView(R.id.item_acc_address_default_cb);

            viewHolder.findView(R.id.item_address_edit_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Rows flagged isErpDefault 1 show a tip instead of opening the editor. The
                    // editor's result returns as request code 277.
                    if (item.getIsErpDefault() == 1) {
                        showDefaultAddressTip(AccAddressManageActivity.this);
                    } else {
                        AccAddressAddUpdateActivity.start(AccAddressManageActivity.this, item);
                    }
                }
            });

            viewHolder.findView(R.id.item_address_delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The same isErpDefault guard protects deletion; other rows go through
                    // deleteAddress's current-address check.
                    if (item.getIsErpDefault() == 1) {
                        showDefaultAddressTip(AccAddressManageActivity.this);
                    } else {
                        deleteAddress(item.getId());
                    }
                }
            });

            // The current default row is shown checked and disabled, so it cannot be set again.
            // Every other row is unchecked and enabled, with both views calling setDefaultAddress.
            if (ParseUtils.intValueOrDefault(item.getIsDefault(), -1) == 1) {
                viewHolder.findView(R.id.item_acc_address_default_ll).setEnabled(false);
                checkBox.setEnabled(false);
                checkBox.setChecked(true);
            } else {
                viewHolder.findView(R.id.item_acc_address_default_ll).setEnabled(true);
                checkBox.setEnabled(true);
                checkBox.setChecked(false);
                viewHolder.findView(R.id.item_acc_address_default_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        setDefaultAddress(item.getId());
                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        setDefaultAddress(item.getId());
                    }
                });
            }
        }
    }

    /**
     * The activity parameter is not used; the dialog is built from string resources alone.
     */
    private static void showDefaultAddressTip(Activity activity) {
        AlertDialogHelper.showTitledMessageAlert(ResourceUtils.getStringRes(R.string.address_7_tip),
                ResourceUtils.getStringRes(R.string.tip),
                ResourceUtils.getStringRes(R.string.i_see), null);
    }

    /**
     * Request code 275 is the value the choose screen's onActivityResult checks. The address
     * passed here becomes currentAddress.
     */
    public static void start(Context context, ShippingAddressModel address) {
        Intent intent = new Intent(context, AccAddressManageActivity.class);
        intent.putExtra("intent_data_key", address);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                275, true);
    }

    private void showAddresses(List<ShippingAddressModel> addressList) {
        // When there are no addresses, RushStoreHelper.setRefreshFlag is called and the page
        // switches to an error state whose action adds an address.
        if (EmptyUtils2.isEmpty(addressList)) {
            RushStoreHelper.setRefreshFlag();
            loadingLayout.showError(getString(R.string.address_empty_option),
                    getString(R.string.address_empty_action), new AddAddressClickListener());
        } else {
            listView.setAdapter(new AddressAdapter(this, addressList, R.layout.item_acc_address2));
            loadingLayout.showCurrentLayout();
        }
    }

}
