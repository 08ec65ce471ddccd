/*
 * Binds product rows from small helpers that fill the image, name, specification, final price,
 * promotion badges and a shipping tip. Each row then gets two click targets. The buy area calls
 * DeepLinkRouter.buyItem with the page name and the CartCallback set through setListener, and the
 * rest of the row opens the item detail screen. The page name is shared with the routing and
 * shipping helpers, so setPageName should run before rows bind. The adapter's context is cast to
 * Activity, so it must be created from an Activity.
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
import com.belremex.ec.android.cart.CartManager.CartCallback;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

public class ItemListAdapter extends BaseQuickAdapter<ItemBaseModel, BaseViewHolder> {

    /**
     * Optional cart callback passed through to DeepLinkRouter.buyItem; it is null unless
     * setListener is called.
     */
    private CartCallback listener;
    /**
     * Default page label used by the buy flow and the shipping helper until setPageName replaces
     * it.
     */
    private String pageName = "分类列表页";

    public ItemListAdapter() {
        super(R.layout.item_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBaseModel item) {
        bindImage(helper.itemView, item);
        bindName(helper.itemView, item);
        bindSpecification(helper.itemView, item);
        bindPrice(helper.itemView, item);
        bindPromotion(helper.itemView, item);

        // Both the label and its color come from ArrivalNoticeHelper; the color call passes false
        // and then true as its flags.
        TextView shippingView = helper.itemView.findViewById(R.id.tv_shipping_tip);
        shippingView.setText(ArrivalNoticeHelper.getShippingLabel(item));
        shippingView.setTextColor(ArrivalNoticeHelper.getShippingTextColor(item, false, true));

        LinearLayout linearLayout = helper.itemView.findViewById(R.id.linear_layout);
        // The buy area has its own listener, so taps there start the buy flow rather than the
        // row-level detail listener.
        linearLayout.setOnClickListener(new ItemClickListener(item));
        // The row's model is stored as the tag of the buy area before ArrivalNoticeHelper binds
        // it.
        linearLayout.setTag(item);
        ArrivalNoticeHelper.bindItemShippingView((Activity) mContext, pageName, linearLayout, item);

        helper.itemView.setOnClickListener(new ItemDetailClickListener(item));
    }

    private void bindImage(View itemView, ItemBaseModel item) {
        ImageView imageView = itemView.findViewById(R.id.iv_image);
        GlideImageUtils.loadRoundedTiny(item.getImg1(), imageView);
    }

    private void bindName(View itemView, ItemBaseModel item) {
        TextView nameTextView = itemView.findViewById(R.id.tv_product_name);
        nameTextView.setText(item.getName());
    }

    private void bindSpecification(View itemView, ItemBaseModel item) {
        TextView nameTextView = itemView.findViewById(R.id.tv_specification);
        nameTextView.setText(item.getSpecification());
    }

    private void bindPrice(View itemView, ItemBaseModel item) {
        TextView view = itemView.findViewById(R.id.tv_price);
        view.setText(FormatUtils2.formatPrice(item.getFinalPrice()));
    }

    private void bindPromotion(View itemView, ItemBaseModel item) {
        TextView promotionTextView = itemView.findViewById(R.id.promotionTextView);
        // The buy badge shows only for a non-empty tip. The receive type picks the cash label with
        // the f39900 border, otherwise the reach label with the e51c23 border.
        if (!TextUtils.isEmpty(item.getPromotionTipForBuy())) {
            promotionTextView.setVisibility(View.VISIBLE);
            if (item.isPromotionReceiveTypeForBuy()) {
                promotionTextView.setText(ResourceUtils.getStringRes(R.string.h5_promotion_type_cash));
                promotionTextView.setBackground(ResourceUtils.getDrawableRes(R.drawable.shape_corner_3_border_f39900));
            } else {
                promotionTextView.setText(ResourceUtils.getStringRes(R.string.h5_promotion_type_reach));
                promotionTextView.setBackground(ResourceUtils.getDrawableRes(R.drawable.shape_corner_3_border_e51c23));
            }
        } else {
            promotionTextView.setVisibility(View.GONE);
        }
        // The bargain tip is shown when present and hidden otherwise, so a recycled row never
        // keeps the previous item's tip.
        if (!TextUtils.isEmpty(item.getPromotionTipForBargain())) {
            itemView.findViewById(R.id.bookedPromotionTextView).setVisibility(View.VISIBLE);
            ((TextView)itemView.findViewById(R.id.bookedPromotionTextView)).setText(item.getPromotionTipForBargain());
        } else {
            itemView.findViewById(R.id.bookedPromotionTextView).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's model so the buy flow acts on the item this row was bound to.
     */
    private class ItemClickListener implements View.OnClickListener {

        private ItemBaseModel item;

        private ItemClickListener(ItemBaseModel item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            DeepLinkRouter.buyItem((Activity) mContext, pageName, item, listener);
        }
    }

    /**
     * Opens ItemDetailActivity with the bound item's id.
     */
    private class ItemDetailClickListener implements View.OnClickListener {

        private ItemBaseModel item;

        private ItemDetailClickListener(ItemBaseModel item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ItemDetailActivity.start(mContext, item.getId());
        }
    }

    public void setListener(CartCallback listener) {
        this.listener = listener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
