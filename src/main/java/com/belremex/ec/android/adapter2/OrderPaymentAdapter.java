package com.belremex.ec.android.adapter2;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderPaymentWayModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;

/**
 * Payment rows of an order (also a cycle-buy order): card image, card name, amount paid and pay
 * status, one row per payment way the order lists.
 */
public class OrderPaymentAdapter extends BaseQuickAdapter<OrderPaymentWayModel, BaseViewHolder> {

    public OrderPaymentAdapter(OrderModel order) {
        super(R.layout.order_detail_payment_item, order.getOrderPaymentWayList());
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderPaymentWayModel item) {
        GlideImageUtils.loadImage(FormatUtils2.imageUrl(item.getCardImg(), true),
                (ImageView) helper.getView(R.id.iv_card_img));
        helper.setText(R.id.tv_card_name, item.getCardName());
        helper.setText(R.id.tv_pay_amount, FormatUtils2.formatPriceWithSymbol(item.getPayAmount()));
        helper.setGone(R.id.tv_pay_status, !TextUtils.isEmpty(item.getPayStatusDesc()));
        helper.setText(R.id.tv_pay_status, item.getPayStatusDesc());
    }
}
