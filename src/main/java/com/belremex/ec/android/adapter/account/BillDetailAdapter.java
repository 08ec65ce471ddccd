/*
 * Binds each bill record to a list row that shows a title, a signed amount, a time, and a colour
 * chosen by bill type. Rows of type 1 or 4 show an arrow and open an order detail screen when
 * tapped. The screen is chosen by order type: 5 for product card, 1 for normal, 3 for cycle
 * purchase.
 */
package com.belremex.ec.android.adapter.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderDetailProductCardActivity;
import com.belremex.ec.android.model.account.BillDetailModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class BillDetailAdapter extends BaseQuickAdapter<BillDetailModel, BaseViewHolder> {


    public BillDetailAdapter() {
        super(R.layout.list_item_bill_detail);
    }


    @Override
    protected void convert(BaseViewHolder helper, final BillDetailModel bill) {
        helper.setText(R.id.bill_title_text, bill.getTypeStr());

        // 显示箭头
        boolean showOrderLink = bill.getType().intValue() == 1 || bill.getType().intValue() == 4;
        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides it, so the
        // arrow shows only for types 1 and 4.
        helper.setGone(R.id.arrow_img, showOrderLink);
        // 打开订单详情页
        if (bill.getType().intValue() == 1 || bill.getType().intValue() == 4) {
            helper.itemView.setOnClickListener(new TitleBarClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Order types other than 5, 1 and 3 leave the click with no action.
                    if (bill.getOrderType().intValue() == 5) {//产品卡
                        OrderDetailProductCardActivity.launch((Activity) mContext, bill.getOrderId());
                    } else if (bill.getOrderType().intValue() == 1) {// 普通订单
                        OrderDetailNormalActivity.start(mContext, bill.getOrderId());
                    } else if (bill.getOrderType().intValue() == 3) { //周期购
                        final Intent intent = new Intent(mContext, OrderDetailCycleActivity.class);
                        intent.putExtra("intent_data_key", bill.getOrderId());
                        // Request code -1 starts the detail screen without expecting a result.
                        ActivityNavigator.startActivity(mContext, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                    }
                }
            });
        } else {
            // The listener is cleared here because rows are reused. Without this, a recycled row
            // could keep an order link from an earlier bill.
            helper.itemView.setOnClickListener(null);
        }

        // 金额
        if (bill.getType().intValue() != 1 && bill.getType().intValue() != 3) {
            helper.setText(R.id.amount_text, ResourceUtils.getString(R.string.order_cancel_desc_amount_plus) + FormatUtils2.formatPrice(bill.getAmount()));
        } else {
            helper.setText(R.id.amount_text, ResourceUtils.getString(R.string.order_cancel_desc_amount_minus) + FormatUtils2.formatPrice(bill.getAmount()));
        }
        // 金额颜色
        if (bill.getType().intValue() == 1) {
            // Type 1 uses c_33cc99; types 0, 2 and 4 use c_ff7a5c; any other type, 3 included,
            // uses c_ff9d42.
            helper.setTextColor(R.id.amount_text, ResourceUtils.getColor(R.color.c_33cc99));
        } else if (bill.getType().intValue() == 0 || bill.getType().intValue() == 2 || bill.getType().intValue() == 4) {
            helper.setTextColor(R.id.amount_text, ResourceUtils.getColor(R.color.c_ff7a5c));
        } else {
            helper.setTextColor(R.id.amount_text, ResourceUtils.getColor(R.color.c_ff9d42));
        }

        // 时间
        helper.setText(R.id.time_text, DateUtils.format("yyyy-MM-dd HH:mm", bill.getTime()));
    }
}
