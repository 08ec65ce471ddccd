/*
 * Renders each delivery in a cycle-buy plan as one list row. Each row has a numbered badge, the
 * planned shipping date with its weekday, a status label, a refund area and an optional comment
 * button. The constructor takes the plan list from the order model, notifyDatas can swap it later,
 * and getCount, getItem and getView all read that same list by position. getView reuses rows
 * through a ViewHolder kept in the view's tag, so every call must set each view's visibility,
 * color and listener again, or values from a recycled row would carry over. Rows whose plan can be
 * modified look active, while the rest are styled from the order's status flag and disabled.
 */
package com.belremex.ec.android.adapter.cycle;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OrderActionClickListener;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.List;

/**
 * 配送时间一览adapter
 *
 */
public class DeliveryTimeListVAdapter extends BaseAdapter {
    /**
     * Backing list of plans with one row per element; every adapter method indexes into it by
     * position.
     */
    private List<CycleBuyPlanModel> cycleBuyPlans;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Cached from the activity so getView can look up drawables, colors and strings for each row.
     */
    private Resources res;

    public DeliveryTimeListVAdapter(CycleBuyOrderModel cycleBuyOrderModel, Activity context) {
        this.cycleBuyPlans = cycleBuyOrderModel.getCycleBuyPlans();
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        this.res = context.getResources();
    }

    /**
     * Replaces the whole list rather than merging, then asks the list to redraw; getCount picks up
     * the new size immediately.
     */
    public void notifyDatas (List<CycleBuyPlanModel> cycleBuyPlans) {
        this.cycleBuyPlans = cycleBuyPlans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cycleBuyPlans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cycleBuyPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order and shift if notifyDatas
        // supplies the plans in a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.initConvertView(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider under the last row is made invisible but keeps its space; with 5 plans, only
        // position 4 hides it. Both branches are needed because rows are recycled.
        if (position == getCount() - 1) {
            holder.cutLineView.setVisibility(View.INVISIBLE);
        } else {
            holder.cutLineView.setVisibility(View.VISIBLE);
        }
        // The order is dereferenced below with no null check, so every plan is expected to carry
        // one.
        OrderModel sykOrder = cycleBuyPlans.get(position).getSykOrder();
        boolean canModify = cycleBuyPlans.get(position).getCanModify();

        /**
         * 1. 可以修改的订单和不可修改的订单要区分显示
         * 2. 已取消的订单要按照退款状态显示
         *
         */
        int numberDrawable, dateTextColor;
        // Modifiable plans get the black badge and text; otherwise status flag 1 selects green and
        // any other flag selects gray.
        if (canModify) {
            numberDrawable = R.drawable.bg_text_oval_back;
            dateTextColor = R.color.text_color_black;
        } else {
            if (sykOrder.getStatusFlag() == 1) {
                numberDrawable = R.drawable.bg_text_oval_green;
                dateTextColor = R.color.text_color_green;
            } else {
                numberDrawable = R.drawable.bg_text_oval_gray;
                dateTextColor = R.color.text_color_gray;
            }
        }
        // 显示 次数
        holder.numberTextViw.setText(String.valueOf(position + 1));
        // The badge text is position + 1, so the first row reads 1, and the oval chosen above
        // becomes its background.
        BitmapUtils.setBackgroundCompat(holder.numberTextViw, res.getDrawable(numberDrawable));
        // 显示文字颜色
        holder.dateTextView.setTextColor(res.getColor(dateTextColor));
        // 信息
        holder.stateTextView.setText(sykOrder.getStatusDescription().trim());
        // Modifiable rows show the date as yyyy-MM-dd followed by the weekday name, reveal the
        // arrow and update label, and hide the status text that was just filled in.
        if (canModify) {
            // 显示日期
            holder.dateTextView.setText(DateUtil.parseDateToString("yyyy-MM-dd", cycleBuyPlans.get(position).getPlanShippingDate()) + " "
                    + DateUtil.getWeekName(cycleBuyPlans.get(position).getPlanShippingDate()));
            // 箭头
            holder.arrowImageView.setVisibility(View.VISIBLE);
            // 维护
            holder.updateTextView.setVisibility(View.VISIBLE);
            // 状态与备注
            holder.stateTextView.setVisibility(View.GONE);
            // The row itself does not consume clicks and stays enabled, so the containing list can
            // handle taps on it.
            convertView.setClickable(false);
            convertView.setEnabled(true);
        } else {
            // 显示日期
            if (cycleBuyPlans.get(position).getStatus() == 3) {
                // Plan status 3 replaces the date with the pause string and hides the status
                // label.
                holder.dateTextView.setText(res.getString(R.string.pause));
                // 状态与备注
                holder.stateTextView.setVisibility(View.GONE);
            } else {
                holder.dateTextView.setText(DateUtil.parseDateToString("yyyy-MM-dd", cycleBuyPlans.get(position).getPlanShippingDate()) + " "
                        + DateUtil.getWeekName(cycleBuyPlans.get(position).getPlanShippingDate()));
                // 状态与备注
                holder.stateTextView.setVisibility(View.VISIBLE);
                // Other non-modifiable rows show the date and a white status label; its background
                // is gray for status flag -1 and blue for any other flag.
                holder.stateTextView.setTextColor(res.getColor(R.color.text_color_white));

                // 显示背景颜色
                // 状态与备注
                if (sykOrder.getStatusFlag() == -1) {
                    BitmapUtils.setBackgroundCompat(holder.stateTextView, res.getDrawable(R.drawable.bg_text_squre_corner_gray));
                } else {
                    BitmapUtils.setBackgroundCompat(holder.stateTextView, res.getDrawable(R.drawable.bg_text_squre_corner_blue));
                }
            }

            // 不显示
            // 维护
            holder.updateTextView.setVisibility(View.GONE);
            // 箭头
            holder.arrowImageView.setVisibility(View.GONE);
            // Clearing the listener and disabling the row stops a recycled view from keeping the
            // handler or enabled state of a modifiable row.
            convertView.setOnClickListener(null);
            convertView.setEnabled(false);
        }

        // Runs after the branch above for every row, so the refund area is also reset on
        // modifiable rows.
        processRefund(holder, sykOrder);

        // A fresh OrderActionClickListener is attached on each bind, so the button acts on this
        // row's order rather than the one a recycled view last showed.
        if (sykOrder.getShowCommentButton()) {
            holder.goCommentLL.setVisibility(View.VISIBLE);
            holder.goCommentTextView.setText(sykOrder.getShowCommentButtonName());
            holder.goCommentTextView.setOnClickListener(new OrderActionClickListener(this.context, sykOrder, 2, true));
        } else {
            holder.goCommentLL.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Shows the refund area only for status flag -1. For any other flag the container is
     * hidden.
     */
    private void processRefund(ViewHolder holder, OrderModel sykOrder) {

        if (sykOrder.getStatusFlag() == -1) {
            holder.refundContainer.setVisibility(View.VISIBLE);

            // The payment label depends on the old flag and card id: old flag 2 with card id 1
            // picks the zhifubao string, old flag 2 with any other card id picks the weixin
            // string, and any other old flag picks the account string.
            int oldFlag = sykOrder.getOldFlag();
            int cardId = NullUtil.parse(sykOrder.getCardId(), -1);
            String pay = null;
            if (oldFlag == 2) {
                if (cardId == 1) {
                    pay = res.getString(R.string.zhifubao);
                } else {
                    pay = res.getString(R.string.weixin);
                }
            } else {
                pay = res.getString(R.string.account);
            }

            TextView refundStatus = (TextView)holder.refundContainer.findViewById(R.id.order_status_refund);
            TextView refundStatusDesc = (TextView)holder.refundContainer.findViewById(R.id.order_status_refund_desc);
            // Finance status 1 shows the refunding text plus a description formatted with the
            // payment label. Status 2 shows refunded and hides the description. Any other value,
            // including the -1 default, hides the whole container even though the flag was -1.
            int financeStatus = NullUtil.parse(sykOrder.getFinanceStatus(), -1);
            if (financeStatus == 1) {
                refundStatus.setText(res.getString(R.string.refunding));
                refundStatusDesc.setVisibility(View.VISIBLE);
                refundStatusDesc.setText(res.getString(R.string.refunded_desc, pay));
            } else if (financeStatus == 2) {
                refundStatus.setText(res.getString(R.string.refunded));
                refundStatusDesc.setVisibility(View.GONE);
            } else {
                holder.refundContainer.setVisibility(View.GONE);
            }
        } else {
            holder.refundContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化convertView 并保存在holder中
     * @param holder
     * @return
     */
    private View initConvertView ( ViewHolder holder) {
        // Inflates the row without a parent and fills the holder; the tag set below is what
        // getView reads back when the view is recycled.
        View convertView = inflater.inflate(R.layout.list_item_delivery_time, null);

        holder.dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
        holder.numberTextViw = (TextView) convertView.findViewById(R.id.tv_numer);
        holder.cutLineView = convertView.findViewById(R.id.view_cut_line);
        holder.arrowImageView = (ImageView) convertView.findViewById(R.id.iv_arrow);
        holder.updateTextView = (TextView) convertView.findViewById(R.id.tv_update);
        holder.stateTextView = (TextView) convertView.findViewById(R.id.tv_state);
        holder.goCommentTextView = (TextView)convertView.findViewById(R.id.order_go_comment);
        holder.goCommentLL = (LinearLayout)convertView.findViewById(R.id.order_go_comment_container);
        holder.refundContainer = (LinearLayout)convertView.findViewById(R.id.order_refund_container);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Caches a row's child views so each lookup runs once per inflated row instead of once per
     * bind.
     */
    class ViewHolder {
        TextView dateTextView;
        TextView numberTextViw;
        View cutLineView;
        ImageView arrowImageView;
        TextView updateTextView;
        TextView stateTextView;
        TextView goCommentTextView;
        LinearLayout goCommentLL;
        LinearLayout refundContainer;
    }
}
