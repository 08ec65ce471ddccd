/*
 * Lets the user pick a shipping address from a server-fetched list and returns the pick to the
 * caller as a RESULT_OK intent extra. onCreate binds the views, wires the title bar and then reads
 * the intent extras, which also starts the first load. isNormalMode chooses the endpoint: the
 * self-pick-up-aware one in normal mode, the plain choose list otherwise. In normal mode a tapped
 * address must also be accepted by changeShippingAddress before the screen finishes. Both loads
 * feed showAddresses, which marks the row whose id matches selectedAddress. The manage and pick-up
 * store screens open from here; their results either reload the list or finish with a pick-up
 * model.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.account.ShippingAddressResModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.cart.ChangeShippingAddressResModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccAddressChooseActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private ListView listView;

    /**
     * Set only when the manage screen reports RESULT_OK. It makes back press return
     * selectedAddress rather than a plain cancel, and lets computeSelections swap in the freshly
     * loaded model.
     */
    private boolean addressChanged;
    /**
     * Comes from the launch intent; it stays null if the extra is missing or of another type, and
     * then no row is marked as selected.
     */
    private ShippingAddressModel selectedAddress;
    /**
     * Defaults to false when the extra is absent, which is always the case when the screen is
     * opened through start().
     */
    private boolean isNormalMode;

    /**
     * Must run after bindViews, because it writes the title and loadAddresses uses loadingLayout.
     * The title is null when opened via start(), which puts no string extra.
     */
    private void readIntentExtras() {
        Serializable serializable = getIntent().getSerializableExtra("intent_data_key");
        if (serializable instanceof ShippingAddressModel) {
            selectedAddress = (ShippingAddressModel) serializable;
        }
        isNormalMode = getIntent().getBooleanExtra("is_normal", false);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(getIntent().getStringExtra("string_data_key"));
        loadAddresses();
    }

    private void setupTitleBarListeners() {
        // The back arrow goes through onBackPressed so the addressChanged result is not lost. The
        // right text opens the manage screen, whose result comes back as request code 275.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                AccAddressManageActivity.start(AccAddressChooseActivity.this, selectedAddress);
            }
        });
        // Whether this entry is visible is decided by the server response in
        // loadSelfPickUpAddresses.
        findViewById(R.id.address_choose_pickup_tv).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                PickupStoreListsActivity.start(AccAddressChooseActivity.this, selectedAddress);
            }
        });
    }

    private void bindViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Attached to the full-page error state so the user can retry the same load that failed.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadAddresses();
        }
    }

    /**
     * flag starts false and is set by showAddresses. The first load therefore covers the page with
     * loadingLayout, while later reloads keep the list visible under a loading dialog.
     */
    private void loadAddresses() {
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        // The endpoint is chosen from isNormalMode, so readIntentExtras must set it before the
        // first call.
        if (isNormalMode) {
            loadSelfPickUpAddresses();
        } else {
            loadShippingAddresses();
        }
    }

    private void loadSelfPickUpAddresses() {
        ApiUrls.createDefaultApiService().getAddressesWithSelfPickUp(0, 1000).enqueue(new ApiCallback<ShippingAddressResModel>() {
            // Before any list has been shown, an error replaces the page with a retry button.
            // After that, errors only toast, so the existing list stays on screen.
            @Override
            public void showToast(String message) {
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(ShippingAddressResModel result) {
                super.onSuccess(result);
                // The response carries both the list and whether to show the self pick-up entry;
                // the entry is shown or hidden on every successful load.
                if (result.isShowSelfPickUpEntrance()) {
                    findViewById(R.id.address_choose_pickup_tv).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.address_choose_pickup_tv).setVisibility(View.GONE);
                }
                showAddresses(result.getAddressList());
            }
        });
    }

    private void loadShippingAddresses() {
        ApiUrls.createDefaultApiService().getChooseAddresses(0, 1000).enqueue(new ApiCallback<List<ShippingAddressModel>>() {
            @Override
            public void showToast(String message) {
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(List<ShippingAddressModel> result) {
                super.onSuccess(result);
                showAddresses(result);
            }
        });
    }

    /**
     * 275 is the request code AccAddressManageActivity.start uses. A changed address book sets
     * addressChanged and reloads the list, so the selection picks up the edited model.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 275
                && data != null && resultCode == RESULT_OK) {
            addressChanged = true;
            loadAddresses();
        } else if (requestCode == 123
                && data != null && resultCode == RESULT_OK) {
            // A pick-up store result finishes this screen at once. It passes the
            // AddSelfPickUpReqModel under the same extra key that finishWithAddress uses, so the
            // caller must check the type.
            Serializable serializable = data.getSerializableExtra("serializable_data_key");
            if (serializable != null && serializable instanceof AddSelfPickUpReqModel) {
                AddSelfPickUpReqModel rspModel = (AddSelfPickUpReqModel) serializable;
                finishWithPickup(rspModel);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns selectedAddress only after the manage screen changed something. Otherwise the
        // back press is a normal cancel with no result set.
        if (addressChanged) {
            finishWithAddress(selectedAddress);
        } else {
            super.onBackPressed();
            finishWithSlideUp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_address_choose);
        bindViews();
        setupTitleBarListeners();
        readIntentExtras();
    }

    /**
     * Renders one address per row and shows the check mark from a parallel list of flags.
     */
    private class AddressAdapter extends ListViewAdapter<ShippingAddressModel> {

        /**
         * Holds one flag per address, in list order, indexed by position.
         */
        private final List<Boolean> selection;

        AddressAdapter(Activity activity, List<ShippingAddressModel> areaList,
                       int layoutId, List<Boolean> selection) {
            super(activity, areaList, layoutId);
            this.selection = selection;
        }

        @Override
        public void bindView(ViewHolder viewHolder, final ShippingAddressModel item, int position) {
            viewHolder.setText(R.id.item_address_name_tv, item.getName());
            viewHolder.setText(R.id.item_address_phone_tv, item.getPhone());

            if (selection.get(position)) {
                viewHolder.findView(R.id.item_address_selected_iv).setVisibility(View.VISIBLE);
            } else {
                viewHolder.findView(R.id.item_address_selected_iv).setVisibility(View.GONE);
            }

            // Only the address block is clickable. It hands the row's model to onAddressSelected.
            viewHolder.findView(R.id.item_address_address_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onAddressSelected(item);
                }
            });

            // type 3 is a self pick-up store address
            if (item.getType() == 3) {
                TextView addressTv = (TextView) viewHolder.findView(R.id.item_address_address_tv);
                StoreTextFormatter.applyStoreInfo(addressTv, item.getSelfPickUpStore());
            } else {
                viewHolder.setText(R.id.item_address_address_tv, item.getAddress());
            }
        }
    }

    /**
     * Outside normal mode the pick is returned straight away. In normal mode the server must
     * confirm the change first; on refusal the server's tip is shown in a dialog and the screen
     * stays open.
     */
    private void onAddressSelected(final ShippingAddressModel shippingAddress) {
        if (!isNormalMode) {
            finishWithAddress(shippingAddress);
        } else {
            LoadingDialog.showDefaultLoading();
            ApiUrls.createDefaultApiService().changeShippingAddress(shippingAddress.getId(),
                    RushStoreHelper.getStoreIdForMode()).enqueue(new ApiCallback<ChangeShippingAddressResModel>() {
                @Override
                public void onSuccess(ChangeShippingAddressResModel result) {
                    super.onSuccess(result);
                    if (result.isSucceed()) {
                        finishWithAddress(shippingAddress);
                    } else {
                        AlertDialogHelper.showMessageAlert(ParseUtils.toTrimmedString(result.getTip()),
                                ResourceUtils.getStringRes(R.string.i_see), null);
                    }
                }
            });
        }
    }

    /**
     * Launches with request code 274, like start, but also passes a title and the mode flag; start
     * leaves both unset, so the mode is false and the title empty.
     */
    public static void startWithTitle(Activity activity, ShippingAddressModel selected,
                                      String title, boolean isNormalMode) {
        Intent intent = new Intent(activity, AccAddressChooseActivity.class);
        intent.putExtra("intent_data_key", selected);
        intent.putExtra("string_data_key", title);
        intent.putExtra("is_normal", isNormalMode);
        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                274, true);
    }

    public static void start(Activity activity, ShippingAddressModel selected) {
        Intent intent = new Intent(activity, AccAddressChooseActivity.class);
        intent.putExtra("intent_data_key", selected);
        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                274, true);
    }

    /**
     * flag becomes true even when the list is null or empty. In that case the previous adapter, if
     * any, stays in place.
     */
    private void showAddresses(List<ShippingAddressModel> addressList) {
        loadingLayout.showCurrentLayout();
        flag = true;
        if (addressList != null) {
            if (addressList.size() > 0) {
                List<Boolean> selection = new ArrayList<>();
                computeSelections(addressList, selection);
                if (addressList.size() > 0) {
                    listView.setAdapter(new AddressAdapter(this, addressList,
                            R.layout.item_acc_address, selection));
                }
            }
        }
    }

    /**
     * For example, with selectedAddress id 7 and rows with ids 3, 7, 9, the flags are false, true,
     * false. The different fallbacks (-1 for the row, -2 for the selection) keep two fallen-back
     * ids from ever comparing equal.
     */
    private void computeSelections(List<ShippingAddressModel> addressList, List<Boolean> selection) {
        // Marks the entry matching the selected address; after a change the selection takes the fresh model
        for (ShippingAddressModel model : addressList) {
            if (selectedAddress != null) {
                if (ParseUtils.intValueOrDefault(model.getId(), -1)
                        == ParseUtils.intValueOrDefault(selectedAddress.getId(), -2)) {
                    if (addressChanged) {
                        // After an edit, the freshly loaded model replaces the stale one, so the
                        // back press returns the updated data.
                        selectedAddress = model;
                    }
                    selection.add(true);
                } else {
                    selection.add(false);
                }
            } else {
                selection.add(false);
            }
        }
    }

    /**
     * Uses the same result key and RESULT_OK as an address pick; only the payload type differs.
     */
    private void finishWithPickup(AddSelfPickUpReqModel selfPickUpRspModel) {
        Intent intent = new Intent();
        intent.putExtra("serializable_data_key", selfPickUpRspModel);
        setResult(RESULT_OK, intent);
        finishWithSlideUp();
    }

    private void finishWithAddress(ShippingAddressModel shippingAddressModel) {
        Intent intent = new Intent();
        intent.putExtra("serializable_data_key", shippingAddressModel);
        setResult(RESULT_OK, intent);
        finishWithSlideUp();
    }

}
