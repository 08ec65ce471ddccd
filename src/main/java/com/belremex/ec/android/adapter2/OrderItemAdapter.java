/*
 * Binds the OrderItemModel rows of an order's goods list. A constructor flag turns off the
 * item-page link, and an optional listener receives certificate taps. convert picks the display
 * image, quantity and line amount, with fallbacks for missing fields, and toggles the divider,
 * process, gift and certificate views on each row. The listener is read when the tap happens, so
 * setListener can be called after rows are already bound.
 */
package com.belremex.ec.android.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;

import java.math.BigDecimal;
import java.util.List;

/**
 * Goods rows of an order detail: image, name, "specification ×qty", line amount, processing and a
 * gift mark. Items with a certificate entrance show a certificate link reported to the
 * CertClickListener. The image opens the item page, except for timed-shipping orders.
 */
public class OrderItemAdapter extends BaseQuickAdapter<OrderItemModel, BaseViewHolder> {

    /**
     * Callback for taps on a row's certificate link; it receives that row's item.
     */
    public interface CertClickListener {
        void onCertClick(OrderItemModel model);
    }

    /**
     * Fixed at construction. When true, no image in the list opens the item page.
     */
    private final boolean isTimedShipping;
    /**
     * May be null, in which case certificate taps do nothing.
     */
    private CertClickListener listener;

    /**
     * The given list becomes the adapter's data.
     */
    public OrderItemAdapter(List<OrderItemModel> orderItems, boolean isTimedShipping) {
        super(R.layout.order_detail_goods_item, orderItems);
        this.isTimedShipping = isTimedShipping;
    }

    /**
     * Can be replaced at any time; the next tap uses the new listener.
     */
    public void setListener(CertClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets every view state in both branches, because rows are recycled.
     */
    @Override
    protected void convert(BaseViewHolder helper, final OrderItemModel item) {
        // Only the first row hides its top divider.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() - getHeaderLayoutCount() != 0);

        ImageView imageView = helper.getView(R.id.iv_item_image);
        GlideImageUtils.loadImage(firstImage(item), imageView);
        // Images of timed-shipping orders and of items without an id get no click handler.
        // Clearing the handler also resets recycled rows.
        if (isTimedShipping || item.getItemId() == null) {
            imageView.setOnClickListener(null);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDetailActivity.start(mContext, item.getItemId());
                }
            });
        }

        helper.setText(R.id.item_name, item.getItemName());
        // A null quantity counts as zero, so the spec text and the fallback amount can still be
        // computed.
        BigDecimal qty = item.getQty() != null ? item.getQty() : BigDecimal.ZERO;
        // intValue drops any fraction, so a quantity of 2.5 shows as 2. A null specification
        // leaves only the separating space before the symbol.
        helper.setText(R.id.item_spec_num, (item.getSpecification() == null ? "" : item.getSpecification())
                + " " + mContext.getString(R.string.account_ride_symbol) + qty.intValue());
        // The sub-amount is preferred. Otherwise it is the unit price times the quantity, for
        // example 12.50 × 2 = 25.00. If both are null, null is passed to formatPrice.
        BigDecimal amount = item.getSubAmount();
        if (amount == null && item.getUnitPrice() != null) {
            amount = item.getUnitPrice().multiply(qty);
        }
        helper.setText(R.id.item_price, FormatUtils2.formatPrice(amount));

        // The process label is visible only when the process name is non-empty.
        helper.setGone(R.id.tv_process_name, !TextUtils.isEmpty(item.getProcessName()));
        helper.setText(R.id.tv_process_name, item.getProcessName());
        // Calling equals on the constant means a null gift flag hides the tag instead of throwing.
        helper.setGone(R.id.tv_gift_tag, OrderItemModel.GIFT_ITEM_YES.equals(item.getGiftItem()));

        View certView = helper.getView(R.id.tv_cert);
        // Any non-zero entrance value shows the certificate link.
        if (item.getCertEntrance() != 0) {
            certView.setVisibility(View.VISIBLE);
            certView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when tapped, not when bound.
                    if (listener != null) {
                        listener.onCertClick(item);
                    }
                }
            });
        } else {
            certView.setVisibility(View.GONE);
            certView.setOnClickListener(null);
        }
    }

    /**
     * Prefers img1. Otherwise it takes the first entry of the comma-separated imgs, and returns
     * null when both are empty.
     */
    private static String firstImage(OrderItemModel item) {
        if (!TextUtils.isEmpty(item.getImg1())) {
            return item.getImg1();
        }
        String imgs = item.getImgs();
        return TextUtils.isEmpty(imgs) ? null : imgs.split(",")[0];
    }
}
