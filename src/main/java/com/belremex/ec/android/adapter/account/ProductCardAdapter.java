/*
 * Binds the owner's product card list into rows showing image, name and quantity, with a red badge
 * when any card id behind the row has a pending red point. Tapping the image opens the card detail
 * screen by rule id, but only for status -1 or 4; other statuses ignore the tap.
 */
package com.belremex.ec.android.adapter.account;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CardLadingDetailActivity;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.productcard.ProductCardModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.util.List;

/**
 * 提货卡
 */

public class ProductCardAdapter extends BaseQuickAdapter<ProductCardModel, BaseViewHolder> {


    public ProductCardAdapter(List<ProductCardModel> data) {
        super(R.layout.item_product_card, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProductCardModel productCardModel) {
        ViewUtils.setRoundCorners(holder.getView(R.id.iv_common_image), SizeUtils.dp2px(10));
        GlideImageUtils.loadRoundedSmall(FormatUtils2.imageUrl(productCardModel.getImg(), true), (ImageView) holder.getView(R.id.iv_common_image));
        holder.setText(R.id.tv_name, productCardModel.getCardName());
        holder.setText(R.id.tv_quantity, String.valueOf(productCardModel.getQty()));
        holder.getView(R.id.iv_common_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (productCardModel.getStatus() == -1 || productCardModel.getStatus() == 4) {
                    CardLadingDetailActivity.launch(mContext, productCardModel.getRuleId());
                }

            }
        });

        // The badge is shown or hidden on every bind, so a recycled row never keeps another card's
        // badge.
        if (hasCardPermission(productCardModel.getCardIds())) {
            MsgViewUtils.show((MsgView) holder.getView(R.id.tab_msg), 0);
        } else {
            MsgViewUtils.hide((MsgView) holder.getView(R.id.tab_msg));
        }
    }

    /**
     * Checks each card id against the PRODUCT_CARD_DETAIL red points and returns true at the first
     * hit. An empty list gives false, and the list must not be null because the for-each would
     * throw.
     */
    private boolean hasCardPermission(List<Integer> productCardModels) {
        for (Integer productCardModel : productCardModels) {
            if (RedPointManager.hasRedPoint("PRODUCT_CARD_DETAIL", productCardModel)) {
                return true;
            }
        }
        return false;
    }

}
