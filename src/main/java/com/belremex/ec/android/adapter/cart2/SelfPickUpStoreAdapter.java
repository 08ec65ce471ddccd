/*
 * Binds a list of self-pick-up stores and collects the contact details needed to choose one. Each
 * row shows name, distance, address, an underlined phone label that opens a call dialog, and
 * opening hours, plus directions and choose buttons. The selected shipping address, set from
 * outside, is shared by both paths: it decides whether directions include that address and
 * pre-fills the contact dialog. Choosing a store opens that dialog, validates name and phone, and
 * passes a request built from the store id and contact to the listener.
 */
package com.belremex.ec.android.adapter.cart2;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.MapGuideActivity;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.PopupDialog;

import java.util.Locale;

public class SelfPickUpStoreAdapter extends BaseQuickAdapter<StoreModel, BaseViewHolder> {

    /**
     * Receives the built pick-up request; if never set, a confirmed dialog produces no callback.
     */
    private OnSelfPickUpListener listener;

    /**
     * When EmptyUtils2 finds it empty, directions get only the store and the contact dialog opens
     * blank.
     */
    private ShippingAddressModel selectedAddress;

    public void setSelectedAddress(ShippingAddressModel selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public SelfPickUpStoreAdapter() {
        super(R.layout.item_self_pick_up_store);
    }

    public void setListener(OnSelfPickUpListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final StoreModel store) {
        int position = baseViewHolder.getLayoutPosition();
        // the last item hides the divider and shows the bottom line instead
        if (getItemCount() - 1 == position) {
            baseViewHolder.getView(R.id.vDivider).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.vLine).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.vDivider).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.vLine).setVisibility(View.GONE);
        }
        baseViewHolder.setText(R.id.tvStoreName, store.getName());
        // Formatting uses Locale.CHINA so numbers format the same on every device; when
        // trimOrDefault finds no usable distance, the map string is shown instead.
        baseViewHolder.setText(R.id.tvDistance, String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.distance), ParseUtils.trimOrDefault(store.getDistanceStr(), ResourceUtils.getStringRes(R.string.map))));
        baseViewHolder.setText(R.id.tvAddress, String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.address), store.getAddress()));
        String phoneStr = String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.phone_b), store.getLinkPhone());
        SpannableString spannableString = new SpannableString(phoneStr);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline starts at index 3, leaving the first three characters of the label plain;
        // phoneStr must be at least three characters long or setSpan throws.
        spannableString.setSpan(underlineSpan, 3, phoneStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.tvPhone, spannableString);
        baseViewHolder.getView(R.id.tvPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent.onClick reports each tap to the GrowingIO agent before the real
                // handling runs.
                VdsAgent.onClick(this, view);
                // These handlers cast mContext, so the adapter needs an Activity context, and a
                // BaseActivity for the call dialog.
                PhoneDialog.showCallDialogForNumber((BaseActivity) mContext, store.getLinkPhone());
            }
        });
        baseViewHolder.setText(R.id.tvHours, String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.open_time), store.getOpeningTime()));
        baseViewHolder.getView(R.id.vDirection).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // With a selected address, its address and coordinates are passed as well so a
                // route can be drawn.
                if (EmptyUtils2.isEmpty(selectedAddress)) {
                    MapGuideActivity.startGuide((Activity) mContext, store.getName(), store.getAddress(), store.getLongitudeLatitude());
                } else {
                    MapGuideActivity.startGuideWithRoute((Activity) mContext, store.getName(), store.getAddress(), store.getLongitudeLatitude(),
                            selectedAddress.getAddress(), selectedAddress.getLongitudeLatitude());
                }
            }
        });
        baseViewHolder.getView(R.id.vChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showSelfPickUpDialog(store);
            }
        });
    }


    /**
     * Builds and shows the contact dialog centred over the activity's content view; any exception
     * during setup is printed and swallowed, so no dialog appears and the listener is never
     * called.
     */
    private void showSelfPickUpDialog(final StoreModel store) {
        PopupDialog.Builder builder;
        try {
            builder = new PopupDialog.Builder(mContext);
            builder.setLayoutRes(R.layout.popup_self_pick_up_contact);
            final PopupDialog dialog = builder.build();
            dialog.show(((Activity) mContext).findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            final EditText etName = (EditText) dialog.findViewById(R.id.etName);
            final EditText etPhone = (EditText) dialog.findViewById(R.id.etPhone);
            if (EmptyUtils2.isNotEmpty(selectedAddress)) {
                etName.setText(selectedAddress.getName());
                if (EmptyUtils2.isNotEmpty(selectedAddress.getName())) {
                    // Moves the cursor after the pre-filled name so typing continues at its end.
                    etName.setSelection(selectedAddress.getName().length());
                }
                etPhone.setText(selectedAddress.getPhone());
            }
            // The store line reuses the address template with name and address joined by a dash,
            // e.g. Store A - 1 Main St.
            dialog.setText(R.id.tvStore, String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.address), store.getName() + " - " + store.getAddress()));

            dialog.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The dialog closes before validation, so a failed check shows its warning
                    // with the dialog already gone and the user must open it again.
                    dialog.dismiss();
                    // Checks run as name, empty phone, then phone format, and the first failure
                    // stops the submit.
                    if (TextUtils.isEmpty(etName.getText())) {
                        ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.add_shipping_address_result_name));
                        return;
                    }
                    String phone = etPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.add_shipping_address_result_phone));
                        return;
                    } else if (!FormatUtils.isPhoneNumber(phone)) {
                        ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.add_shipping_address_result_phone_num));
                        return;
                    }
                    // The request carries only the store id and the two contact fields exactly as
                    // typed.
                    AddSelfPickUpReqModel reqModel = new AddSelfPickUpReqModel();
                    reqModel.setStoreId(store.getId());
                    reqModel.setContactName(etName.getText().toString());
                    reqModel.setContactPhone(etPhone.getText().toString());
                    if (listener != null) {
                        listener.onSubmit(reqModel);
                    }
                }
            });
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implemented by the adapter's owner to send the pick-up request; called at most once per
     * confirm tap.
     */
    public interface OnSelfPickUpListener {
        void onSubmit(AddSelfPickUpReqModel reqModel);
    }
}
