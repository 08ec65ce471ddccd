/*
 * Binds product rows for a promotion listing. Each row shows the name, image, promotion panels,
 * specification, final price and shipping tip from its ItemBaseModel. Tapping the image opens the
 * item detail screen. Tapping the buy area calls DeepLinkRouter.buyItem with a fixed page label
 * and no cart callback. The adapter's context is cast to Activity, so it must come from an
 * Activity.
 */
package com.belremex.ec.android.adapter.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.cart.ArrivalNoticeHelper;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

public class ItemPromotionAdapter extends BaseQuickAdapter<ItemBaseModel, BaseViewHolder> {

    public ItemPromotionAdapter() {
        super(R.layout.item_product_vertical_compat);
    }

    /**
     * Both panels are toggled on every bind, so a recycled row hides any panel the new item has no
     * tip for.
     */
    private void bindPromotion(BaseViewHolder helper, final ItemBaseModel item) {
        if (TextUtils.isEmpty(item.getPromotionTipForBuy())) {
            helper.getView(R.id.platinumPromotionLayout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.platinumPromotionLayout).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_promotion, item.getPromotionTipForBuy());
            // The receive type picks both the type label and its background: the cash label with
            // the cash background, otherwise the reach label with the reach background.
            if (item.isPromotionReceiveTypeForBuy()) {
                helper.setText(R.id.promotionTypeTextView, ResourceUtils.getStringRes(R.string.h5_promotion_type_cash));
                helper.setBackgroundRes(R.id.promotionTypeTextView, R.drawable.shape_promotion_cash_bg);
            } else {
                helper.setText(R.id.promotionTypeTextView, ResourceUtils.getStringRes(R.string.h5_promotion_type_reach));
                helper.setBackgroundRes(R.id.promotionTypeTextView, R.drawable.shape_promotion_reach_bg);
            }
        }
        if (TextUtils.isEmpty(item.getPromotionTipForBargain())) {
            helper.getView(R.id.bookedPromotionLayout).setVisibility(View.GONE);
        } else {
            // Unlike the buy panel, the bargain panel shows both the tip and its name.
            helper.getView(R.id.bookedPromotionLayout).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_promotion_booked, item.getPromotionTipForBargain());
            helper.setText(R.id.tv_promotion_name_booked, item.getPromotionTipForBargainName());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBaseModel item) {
        helper.setText(R.id.tv_product_name, item.getName());
        bindImage((ImageView) helper.getView(R.id.iv_image), item);
        bindPromotion(helper, item);
        bindSpecification(helper.itemView, item);
        bindPrice(helper.itemView, item);

        // The same fixed page label goes to the shipping helper and to the buy flow.
        ArrivalNoticeHelper.bindItemShippingView((Activity) mContext, "实时优惠页", (LinearLayout) helper.getView(R.id.linear_layout), item);

        TextView shippingView = (TextView) helper.getView(R.id.tv_shipping_tip);
        shippingView.setText(ArrivalNoticeHelper.getShippingLabel(item));
        shippingView.setTextColor(ArrivalNoticeHelper.getShippingTextColor(item, false, true));

        helper.itemView.findViewById(R.id.linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Null is passed as the cart callback, so this page hands no callback to the buy
                // flow.
                DeepLinkRouter.buyItem((Activity) mContext, "实时优惠页", item, null);
            }
        });
    }

    /**
     * Loads the first image field directly, with no comma splitting, and makes the image open the
     * detail screen.
     */
    private void bindImage(ImageView imageView, final ItemBaseModel item) {
        GlideImageUtils.loadRoundedTiny(item.getImg1(), imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ItemDetailActivity.start(mContext, item.getId());
            }
        });
    }

    private void bindPrice(final View view, final ItemBaseModel item) {
        TextView priceTextView = view.findViewById(R.id.tv_price);
        priceTextView.setText(FormatUtils2.formatPrice(item.getFinalPrice()));
    }

    private void bindSpecification(View view, ItemBaseModel item) {
        TextView specificationTextView = view.findViewById(R.id.tv_specification);
        specificationTextView.setText(item.getSpecification());
    }

}
