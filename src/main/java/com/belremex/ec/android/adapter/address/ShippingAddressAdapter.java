/*
 * Binds shipping address rows showing contact name, phone and address, in one of two color schemes
 * chosen once by the constructor flag. Tapping the row's container hands that row's model to the
 * callback set through setSelectCallback. Tapping the edit icon is routed through the adapter's
 * own child-click mechanism instead.
 */
package com.belremex.ec.android.adapter.address;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OnValueCallback;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class ShippingAddressAdapter extends BaseQuickAdapter<ShippingAddressModel, BaseViewHolder> {

    /**
     * Stays null until setSelectCallback is called, and clicks made before then are dropped by the
     * null check in onClick.
     */
    private OnValueCallback<ShippingAddressModel> listener;
    /**
     * Fixed at construction, so changing the color scheme means building a new adapter.
     */
    private boolean highlighted;

    public ShippingAddressAdapter(List<ShippingAddressModel> data, boolean highlighted) {
        super(R.layout.item_shipping_address_select, data);
        this.highlighted = highlighted;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShippingAddressModel model) {
        holder.setText(R.id.tv_contact_name, model.getName());
        holder.setText(R.id.tv_contact_phone, model.getPhone());
        holder.setText(R.id.tv_contact_address, model.getAddress());

        // Every row sets all three colors in both branches, because a recycled holder would
        // otherwise keep the colors from its previous bind.
        if (highlighted) {
            holder.setTextColor(R.id.tv_contact_name, ResourceUtils.getColorRes(R.color.text_dark2));
            holder.setTextColor(R.id.tv_contact_phone, ResourceUtils.getColorRes(R.color.text_dark2));
            holder.setTextColor(R.id.tv_contact_address, ResourceUtils.getColorRes(R.color.text_dark));
        } else {
            holder.setTextColor(R.id.tv_contact_name, ResourceUtils.getColorRes(R.color.text_normal));
            holder.setTextColor(R.id.tv_contact_phone, ResourceUtils.getColorRes(R.color.text_normal));
            holder.setTextColor(R.id.tv_contact_address, ResourceUtils.getColorRes(R.color.text_normal));
        }

        // Hide the divider on the last item
        holder.setGone(R.id.view_line, holder.getLayoutPosition() != (getData().size() - 1));

        // A new listener is attached on every bind, which captures this row's model so a recycled
        // view never reports the item it showed before.
        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The VdsAgent hook sees the click before the callback runs, whether or not a
                // callback is set.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onValue(model);
                }
            }
        });

        // The edit icon does not go through the select callback; its taps reach whatever
        // item-child click listener is registered on the adapter.
        holder.addOnClickListener(R.id.iv_edit);
    }

    public void setSelectCallback(OnValueCallback<ShippingAddressModel> onValueCallback) {
        this.listener = onValueCallback;
    }
}
