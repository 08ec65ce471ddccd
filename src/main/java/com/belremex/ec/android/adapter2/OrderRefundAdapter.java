/*
 * Binds each refund record: reason, apply time as yyyy-MM-dd HH:mm:ss, ERP order code, and two
 * optional blocks for refunded items and refunded cards. Each block is hidden when its list is
 * empty. Otherwise it is built as one HTML string, with entries separated by <br/>, names
 * HTML-escaped and amounts coloured, then rendered through Html.fromHtml.
 */
package com.belremex.ec.android.adapter2;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.order.OrderRefundCardModel;
import com.belremex.ec.android.model.order.OrderRefundDetailModel;
import com.belremex.ec.android.model.order.OrderRefundItemModel;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;

// 订单退货
public class OrderRefundAdapter extends BaseQuickAdapter<OrderRefundDetailModel, BaseViewHolder> {

    /**
     * No data list is passed, so rows come from data supplied to the adapter later.
     */
    public OrderRefundAdapter() {
        super(R.layout.order_list_refund_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderRefundDetailModel item) {
        helper.setText(R.id.txt_refund_reason, item.getRefundReason());

        helper.setText(R.id.txt_refund_datetime,
                DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", item.getApplyDatetime()));

        helper.setText(R.id.txt_refund_code, item.getErpOrderCode());

        // 商品
        helper.setGone(R.id.layout_refund_items, EmptyUtils2.isNotEmpty(item.getRefundItems()));
        // The text is rebuilt only when items exist. A hidden block keeps whatever text its
        // recycled view last had.
        if (EmptyUtils2.isNotEmpty(item.getRefundItems())) {
            StringBuilder itemBuilder = new StringBuilder();
            for (OrderRefundItemModel refundItem : item.getRefundItems()) {
                if (itemBuilder.length() != 0) {
                    itemBuilder.append("<br/>");
                }
                // String.valueOf turns a null name into the text "null" before escaping, so
                // htmlEncode never receives null.
                itemBuilder.append(TextUtils.htmlEncode(String.valueOf(refundItem.getItemName())));
                // The quantity is shown only when it is positive, e.g. "name x 2" followed by the
                // amount. &#160; survives Html.fromHtml, where plain spaces would collapse.
                if (refundItem.getQty() > 0) {
                    itemBuilder.append("&#160;x&#160;");
                    itemBuilder.append(ParseUtils.doubleToString(refundItem.getQty()));
                }
                // The two non-breaking spaces separate the name or quantity from the coloured
                // amount.
                itemBuilder.append("&#160;&#160;<font color=\"#fc3758\">");
                itemBuilder.append(FormatUtils2.formatPriceWithSymbol(refundItem.getRefundAmount()));
                itemBuilder.append("</font>");
            }
            helper.setText(R.id.txt_refund_items, Html.fromHtml(itemBuilder.toString()));
        }

        // 卡券
        helper.setGone(R.id.layout_refund_cards, EmptyUtils2.isNotEmpty(item.getRefundCards()));
        if (EmptyUtils2.isNotEmpty(item.getRefundCards())) {
            StringBuilder cardBuilder = new StringBuilder();
            for (OrderRefundCardModel card : item.getRefundCards()) {
                if (cardBuilder.length() != 0) {
                    cardBuilder.append("<br/>");
                }
                // Card names are escaped the same way as item names.
                cardBuilder.append(TextUtils.htmlEncode(String.valueOf(card.getCardName())));
                cardBuilder.append("&#160;&#160;<font color=\"#fc3758\">");
                cardBuilder.append(FormatUtils2.formatPriceWithSymbol(card.getRefundAmount()));
                cardBuilder.append("</font>");
                // A non-empty memo goes on its own line, escaped, small, in a second colour and
                // inside full-width parentheses, below the card's name and amount.
                if (EmptyUtils2.isNotEmpty(card.getMemo())) {
                    cardBuilder.append("<br/><font color=\"#d07e2e\"><small>（");
                    cardBuilder.append(TextUtils.htmlEncode(card.getMemo()));
                    cardBuilder.append("）</small></font>");
                }
            }
            helper.setText(R.id.txt_refund_cards, Html.fromHtml(cardBuilder.toString()));
        }
    }
}
