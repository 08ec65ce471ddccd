/*
 * Lists cart promotions, each with a type label, a name and a chosen label. Type 0 promotions hide
 * the label and ignore taps. Any other type shows the label and, on tap, opens
 * ReachPromotionActivity with the promotion's id and name.
 */
package com.belremex.ec.android.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ReachPromotionActivity;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.util.ResourceUtils;

public class PromotionAdapter extends BaseQuickAdapter<CartPromotionModel, BaseViewHolder> {

    public PromotionAdapter() {
        super(R.layout.item_promotion);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartPromotionModel promotion) {
        final int position = helper.getLayoutPosition();

        final TextView promotionTypeTextView = helper.getView(R.id.tv_type);
        // The receive flag picks between the cash label and the reach-limit label.
        if (promotion.isReceiveType()) {
            promotionTypeTextView.setText(ResourceUtils.getStringRes(R.string.h5_promotion_type_cash));
        } else {
            promotionTypeTextView.setText(ResourceUtils.getStringRes(R.string.h5_promotion_type_reach_limit));
        }

        helper.setText(R.id.tv_promotion_name, promotion.getName());
        // In this adapter library, setGone shows the view when its flag is true, so the label
        // appears only for nonzero types.
        helper.setGone(R.id.label_chosen, promotion.getType() != 0);

        helper.getView(R.id.layout_promotion).setTag(position);
        helper.getView(R.id.layout_promotion).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The type is checked again at click time, so type 0 rows do nothing when tapped.
                if (promotion.getType() != 0) {
                    ReachPromotionActivity.start(mContext, promotion.getId(), promotion.getName());
                }
            }
        });
    }

}
