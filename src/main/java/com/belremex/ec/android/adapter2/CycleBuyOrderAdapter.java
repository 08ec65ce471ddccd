/*
 * Binds each CycleBuyOrderModel to one order-list row and wires two click targets: the comment
 * button and the whole row. convert first collects image URLs and names from the plain items and
 * then the combos. For cycle-type orders it throws those away and uses the cycle item's image, the
 * order's item name and its total count instead. The collected images fill four fixed ImageViews,
 * and openDetail chooses the detail screen from the order type. Both passes use firstImage to take
 * the leading entry of a comma-separated image string.
 */
package com.belremex.ec.android.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.OrderCommentActivity;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderDetailProductCardActivity;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.FormatUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Order list rows: order code, status, time, up to four goods images with their names and count,
 * order amount, refund state and the comment button. A cycle-buy order shows its plan description
 * instead of goods names. Tapping a row opens the detail page for the order's type.
 */
public class CycleBuyOrderAdapter extends BaseQuickAdapter<CycleBuyOrderModel, BaseViewHolder> {

    /**
     * Only the row layout goes to the super constructor; no item list is passed here.
     */
    public CycleBuyOrderAdapter() {
        super(R.layout.order_list_order_item);
    }

    /**
     * Runs for every bound row, including recycled views. Each view's text, visibility and
     * listener is set in every branch so that nothing from a previous order stays on the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, final CycleBuyOrderModel order) {
        // The ERP code wins when it is non-empty; a null or empty ERP code falls back to the order
        // code.
        helper.setText(R.id.tv_order_code, TextUtils.isEmpty(order.getErpOrderCode())
                ? order.getOrderCode() : order.getErpOrderCode());
        helper.setText(R.id.tv_order_status, order.getStatusDescription());
        // A null create time shows an empty label. Otherwise the time is formatted to minute
        // precision with a new formatter on each bind.
        helper.setText(R.id.tv_order_time, order.getCreateTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(order.getCreateTime()));

        // Plain items first, then each combo as one entry.
        List<String> images = new ArrayList<String>();
        // Each name is followed by one space, and the trailing space is trimmed when the text is
        // set further down.
        StringBuilder names = new StringBuilder();
        if (order.getOrderItems() != null) {
            for (OrderItemModel item : order.getOrderItems()) {
                // firstImage returns null when the item has no images. That null still takes an
                // image slot and still counts toward the item count.
                images.add(firstImage(item.getImgs()));
                names.append(item.getItemName()).append(' ');
            }
        }
        if (order.getOrderCombos() != null) {
            for (OrderComboModel combo : order.getOrderCombos()) {
                images.add(firstImage(combo.getImg()));
                names.append(combo.getComboName()).append(' ');
            }
        }
        // The count is taken before the cycle override and includes every item and combo. For
        // example, 3 items and 2 combos give "(共5件)" even though only four images can show.
        int count = images.size();
        // For cycle orders the collected lists are replaced. With no cycle item the image list
        // stays empty, so all four slots are hidden.
        if (order.getOrderType() == OrderModel.ORDER_TYPE_CYCLE) {
            images.clear();
            if (order.getCycleBuyItem() != null) {
                images.add(firstImage(order.getCycleBuyItem().getImgs()));
            }
            names.setLength(0);
            names.append(order.getItemName() == null ? "" : order.getItemName());
            // For cycle orders the count comes from the order's own total, not from the number of
            // images.
            count = order.getItemTotalCount();
        }
        ImageView[] imageViews = {(ImageView) helper.getView(R.id.iv_image1), (ImageView) helper.getView(R.id.iv_image2),
                (ImageView) helper.getView(R.id.iv_image3), (ImageView) helper.getView(R.id.iv_image4)};
        // Slots past the end of the image list are set to GONE. With one image, for instance,
        // slots 2 to 4 are hidden, and a recycled row loses the extra images it showed before.
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = imageViews[i];
            if (i < images.size()) {
                imageView.setVisibility(View.VISIBLE);
                GlideImageUtils.loadImage(images.get(i), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_item_names, names.toString().trim());
        helper.setText(R.id.tv_item_count, "(共" + count + "件)");
        helper.setText(R.id.tv_order_amount, FormatUtils2.formatPriceWithSymbol(order.getOrderAmount()));

        // Only the two refund states get a label. Any other finance status clears the text so it
        // does not carry over from a reused row.
        if (order.getFinanceStatus() == OrderModel.STATUS_FINANCE_REFUNDING) {
            helper.setText(R.id.tv_finance, mContext.getString(R.string.refunding));
        } else if (order.getFinanceStatus() == OrderModel.STATUS_FINANCE_REFUNDED) {
            helper.setText(R.id.tv_finance, mContext.getString(R.string.refunded));
        } else {
            helper.setText(R.id.tv_finance, "");
        }

        View commentView = helper.getView(R.id.tv_comment);
        // Comparing through Boolean.TRUE treats a null flag as false, which hides the button.
        if (Boolean.TRUE.equals(order.getShowCommentButton())) {
            commentView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_comment, order.getShowCommentButtonName());
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCommentActivity.launch(mContext, order.getOrderId(), 1);
                }
            });
        } else {
            commentView.setVisibility(View.GONE);
            // The listener is cleared when the button is hidden, so a recycled row does not keep a
            // handler for an earlier order.
            commentView.setOnClickListener(null);
        }

        // A new listener is set on each bind so that it captures this row's order.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(mContext, order);
            }
        });
    }

    /**
     * Dispatches on the order type: cycle orders through an explicit intent, product-card orders
     * through that activity's launch, and all other types to the normal detail page. The
     * product-card branch casts the context to Activity, so it fails with a ClassCastException
     * when the adapter's context is not an Activity.
     */
    private static void openDetail(Context context, CycleBuyOrderModel order) {
        if (order.getOrderType() == OrderModel.ORDER_TYPE_CYCLE) {
            Intent intent = new Intent(context, OrderDetailCycleActivity.class);
            // The cycle detail intent carries only the order id, under the key "intent_data_key".
            intent.putExtra("intent_data_key", order.getOrderId());
            ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                    -1, true);
        } else if (order.getOrderType() == OrderModel.ORDER_TYPE_PRODUCT_CARD) {
            // launch takes the order id as its data.
            OrderDetailProductCardActivity.launch((Activity) context, order.getOrderId());
        } else {
            OrderDetailNormalActivity.start(context, order.getOrderId());
        }
    }

    /**
     * Takes the first comma-separated entry, for example "a.jpg,b.jpg" gives "a.jpg". A null or
     * empty string gives null.
     */
    private static String firstImage(String imgs) {
        return TextUtils.isEmpty(imgs) ? null : imgs.split(",")[0];
    }
}
