/*
 * Binds a sectioned list of shipping time slots, with headers carrying an optional title and tip
 * and items carrying one ShippingTimeModel each. Item clicks pass three checks in order. An
 * unavailable slot shows its reason, an overloaded slot shows a generic checkout error, and only a
 * slot passing both is handed, with its position, to the callback given at construction.
 */
package com.belremex.ec.android.adapter.cart2;

import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.cart.ChooseShippingTimeSection;
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class ChooseShippingTimeAdapter extends BaseSectionQuickAdapter<ChooseShippingTimeSection, BaseViewHolder> {

    /**
     * May be null, in which case clicks on valid slots do nothing.
     */
    private OnResultCallback<ShippingTimeModel> listener;

    public ChooseShippingTimeAdapter(List<ChooseShippingTimeSection> data, OnResultCallback<ShippingTimeModel> listener) {
        super(R.layout.item_choose_shipping_time, R.layout.item_choose_shipping_time_header, data);
        this.listener = listener;
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, ChooseShippingTimeSection shippingTimeSection) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.llParent).getLayoutParams();
        // The first header gets no top margin and each later one 32dp, so the gap appears only
        // between sections.
        if (baseViewHolder.getAdapterPosition() == 0) {
            params.topMargin = SizeUtils.dp2px(0);
        } else {
            params.topMargin = SizeUtils.dp2px(32);
        }
        // setGone shows the view when the flag is true and hides it otherwise, so title and tip
        // appear only when they have text.
        baseViewHolder.setGone(R.id.tvTitle, EmptyUtils2.isNotEmpty(shippingTimeSection.header));
        if (EmptyUtils2.isNotEmpty(shippingTimeSection.header)) {
            baseViewHolder.setText(R.id.tvTitle, shippingTimeSection.header);
        }
        if (EmptyUtils2.isNotEmpty(shippingTimeSection.getHeaderTips())) {
            // Tips are wrapped in full-width parentheses, e.g. a tip X shows as （X）.
            baseViewHolder.setText(R.id.tvReason, "（" + shippingTimeSection.getHeaderTips() + "）");
        }
        baseViewHolder.setGone(R.id.tvReason, EmptyUtils2.isNotEmpty(shippingTimeSection.getHeaderTips()));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ChooseShippingTimeSection shippingTimeSection) {
        // The default slot is disabled and shows the check icon, so taps on it never reach the
        // click listener below.
        baseViewHolder.itemView.setEnabled(!shippingTimeSection.t.isDefault());
        baseViewHolder.setText(R.id.tvName, shippingTimeSection.t.getShippingDescription());
        baseViewHolder.setTextColor(R.id.tvName, ResourceUtils.getColorRes(shippingTimeSection.t.getIsOverLoad() ? R.color.text_shipping_time_overload : R.color.text_shipping_time_normal));
        baseViewHolder.setGone(R.id.timeTv, shippingTimeSection.t.getIsOverLoad());
        baseViewHolder.setGone(R.id.ivCheck, shippingTimeSection.t.isDefault());
        baseViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!shippingTimeSection.t.isAvailable()) {
                    ToastHelper.showToast(ParseUtils.toTrimmedString(shippingTimeSection.t.getReason()), R.mipmap.icon_toast_input_warning);
                    return;
                }
                if (shippingTimeSection.t.getIsOverLoad()) {
                    ToastHelper.showToast(ResourceUtils.getStringRes(R.string.checkout_order_error), R.mipmap.icon_toast_input_warning);
                    return;
                }
                if (listener != null) {
                    // The position counts header rows too; e.g. with no extra header views, the
                    // first slot under the first section header is position 1.
                    listener.onResult(baseViewHolder.getAdapterPosition(), shippingTimeSection.t);
                }

            }
        });
    }
}
