/*
 * Binds coupon rows whose label and tag icon depend on whether the coupon is a cash type.
 */
package com.belremex.ec.android.adapter.pay;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.pay.PolicieCouponModel;

public class PolicyCouponAdapter extends BaseQuickAdapter<PolicieCouponModel, BaseViewHolder> {
    public PolicyCouponAdapter() {
        super(R.layout.item_policy_coupon);
    }

    @Override
    protected void convert(BaseViewHolder holder, PolicieCouponModel model) {

        // Non-cash coupons get a count suffix, so a title "Voucher" with count 3 shows as "Voucher
        // x 3", while cash coupons show the title alone.
        holder.setText(R.id.tv_coupon_name, model.getTitle() + (model.isCashType()? "" : " x " + model.getCount()));

        if (model.isCashType()){
            holder.setImageResource(R.id.iv_coupon_tag, R.mipmap.icon_cash_coupon);
        }else {
            holder.setImageResource(R.id.iv_coupon_tag, R.mipmap.icon_discount_coupon);
        }
    }
}
