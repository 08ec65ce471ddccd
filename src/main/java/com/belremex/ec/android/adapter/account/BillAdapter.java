/*
 * Shows a collapsible list of monthly bills, where each month row expands into its transaction
 * rows. It is built on the library's multi-item adapter, with view type 0 for months and 1 for
 * details. A month's details are fetched from the API the first time its row is tapped, attached
 * as sub items, and the row is then expanded; later taps only toggle expand and collapse. The
 * expandedPosition field carries the tapped position from the click handler to the next bind, so
 * only that row animates its arrow. Detail rows open an order screen for some entry types and
 * colour their amounts by type.
 */
package com.belremex.ec.android.adapter.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.florent37.viewanimator.ViewAnimator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderDetailProductCardActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.BillDetailModel;
import com.belremex.ec.android.model.account.BillListModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.List;

public class BillAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Adapter position of the month row tapped last, or -1 when none is pending. The click handler
     * sets it, and convertListItem reads it to turn that row's arrow over 300 ms and then resets
     * it.
     */
    private int expandedPosition = -1;

    public BillAdapter() {
        // Starts with no data; the owner supplies the month list later. convert casts each item by
        // its view type, so a type-0 item must be a BillListModel and a type-1 item a
        // BillDetailModel.
        super(null);
        addItemType(0, R.layout.item_bill_list);
        addItemType(1, R.layout.item_bill_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // 0：月账单，1：账单明细
        switch (holder.getItemViewType()) {
            case 0:
                convertListItem(holder, (BillListModel) item);
                break;
            case 1:
                convertDetailItem(holder, (BillDetailModel) item);
                break;
        }

    }

    private void convertListItem(BaseViewHolder holder, BillListModel billListModel) {

        // An expanded month drops its bottom margin and uses a top-only background, so its first
        // detail row sits flush beneath it; a collapsed month keeps a 5 dp gap and the full
        // background.
        FrameLayout flv = holder.getView(R.id.fl_item_bottom_container);
        FrameLayout.MarginLayoutParams marginLayoutParams = (FrameLayout.MarginLayoutParams) flv.getLayoutParams();

        if (billListModel.isExpanded()) {
            marginLayoutParams.bottomMargin = 0;
            holder.setBackgroundRes(R.id.fl_item_bottom_container, R.drawable.bg_tag_top);
        } else {
            marginLayoutParams.bottomMargin = SizeUtils.dp2px(5);
            holder.setBackgroundRes(R.id.fl_item_bottom_container, R.drawable.bg_tag);
        }

        holder.setText(R.id.tv_bill_month, String.valueOf(billListModel.getMonth()));

        // In this library setGone(id, false) hides the view. For the current year only the month
        // number shows; for any other year the month label and the year text are shown as well.
        if (DateUtils.currentYear() == billListModel.getYear()) {
            holder.setGone(R.id.tv_month_text, false);
            holder.setGone(R.id.tv_bill_year, false);
        } else {
            holder.setGone(R.id.tv_month_text, true);
            holder.setGone(R.id.tv_bill_year, true);
            holder.setText(R.id.tv_bill_year, String.valueOf(billListModel.getYear()));
        }

        // The arrow is set to match the state on every bind, but rebinds from scrolling or from
        // other rows get a 1 ms duration, so the arrow just snaps into place; only the row at
        // expandedPosition turns over 300 ms.
        if (billListModel.isExpanded()) {
            ViewAnimator.animate(holder.getView(R.id.iv_bill_list_expand_icon))
                    .rotation(0f, -180f)
                    .duration(expandedPosition == holder.getAdapterPosition() ? 300 : 1)
                    .start();
        } else {
            ViewAnimator.animate(holder.getView(R.id.iv_bill_list_expand_icon))
                    .rotation(-180f, 0f)
                    .duration(expandedPosition == holder.getAdapterPosition() ? 300 : 1)
                    .start();
        }

       // Clearing here makes the slow turn happen once; without it, every later rebind of this
       // position would animate again.
       if (expandedPosition == holder.getAdapterPosition()) {
            expandedPosition = -1;
        }

        holder.setText(R.id.tv_bill_amount, FormatUtils2.formatPriceWithSymbol(billListModel.getAmount()));
        holder.setText(R.id.tv_bill_avg, FormatUtils2.formatPriceWithSymbol(billListModel.getAvg()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The position is read at click time, not bind time, because expanding earlier
                // months inserts sub items and shifts it.
                final int pos = holder.getAdapterPosition();
                expandedPosition = pos;

                // No sub items means the details were never fetched or came back empty, so the tap
                // fetches them and the expand happens in the callback; otherwise the tap toggles
                // the current state.
                if (!billListModel.hasSubItem()) {
                    loadDetails(billListModel, pos);
                } else {
                    if (billListModel.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                }
            }
        });
    }

    private void convertDetailItem(BaseViewHolder holder, final BillDetailModel detailModel) {
        GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(detailModel.getImg(), false),
                                    (ImageView) holder.getView(R.id.iv_detail_item_image));

        holder.setText(R.id.tv_detail_item_type, detailModel.getTypeStr());

        // 显示详情的箭头
        holder.setGone(R.id.iv_detail_item_arrow, detailModel.getType() == 1 || detailModel.getType() == 4);
        // Only types 1 and 4 show the arrow and respond to taps, opening the order screen chosen
        // by order type 5, 1 or 3. Any other order type does nothing on tap.
        if (detailModel.getType() == 1 || detailModel.getType() == 4) {
            holder.itemView.setOnClickListener(new TitleBarClickListener() {
                @Override
                public void onViewClick(View v) {
                    // 生鲜卡
                    if (detailModel.getOrderType() == 5) {
                        OrderDetailProductCardActivity.launch((Activity) mContext, detailModel.getOrderId());
                    }else if(detailModel.getOrderType()==1){//普通订单
                        OrderDetailNormalActivity.start(mContext, detailModel.getOrderId());
                    }else if(detailModel.getOrderType()==3){//周期购
                        Intent intent = new Intent(mContext, OrderDetailCycleActivity.class);
                        intent.putExtra("intent_data_key", detailModel.getOrderId());
                        ActivityNavigator.startActivityWithLogin(mContext, intent,  ActivityNavigator.TransitionAnim.LEFT_RIGHT,-1,true);

                    }

                }
            });
        } else {
            // Holders are recycled between rows, so a listener left from an earlier type 1 or 4
            // row must be cleared here.
            holder.itemView.setOnClickListener(null);
        }

        // 支出/收入
        if (detailModel.getType() == 1 || detailModel.getType() == 3) {
            // Types 1 and 3 get the increase prefix and all others the reduce prefix. Colour is
            // chosen separately below, so type 3 shows the increase sign in black text.
            holder.setText(R.id.tv_detail_item_amount,
                    ResourceUtils.getStringRes(R.string.increase) + FormatUtils2.formatPrice(detailModel.getAmount()));
        } else {
            holder.setText(R.id.tv_detail_item_amount,
                    ResourceUtils.getStringRes(R.string.reduce) + FormatUtils2.formatPrice(detailModel.getAmount()));
        }

        // 颜色处理
        if (detailModel.getType() == 1) {
            holder.setTextColor(R.id.tv_detail_item_amount, ResourceUtils.getColorRes(R.color.green));
        } else if (detailModel.getType() == 0 || detailModel.getType() == 2 || detailModel.getType() == 4) {
            holder.setTextColor(R.id.tv_detail_item_amount, ResourceUtils.getColorRes(R.color.red));
        } else {
            holder.setTextColor(R.id.tv_detail_item_amount, ResourceUtils.getColorRes(R.color.text_black));
        }

        holder.setText(R.id.tv_detail_item_time_stamp, DateUtils.formatDate("yyyy-MM-dd HH:mm", detailModel.getTime()));

        // 底部的物理位置处理
        FrameLayout flv = holder.getView(R.id.fl_item_container);
        FrameLayout.MarginLayoutParams marginLayoutParams = (FrameLayout.MarginLayoutParams) flv.getLayoutParams();

        // Only the last detail of a month, flagged by loadDetails, gets the 5 dp gap and the
        // bottom background, which closes the card opened by the month row's top-only background.
        if (detailModel.isLastPosition()) {
            marginLayoutParams.bottomMargin = SizeUtils.dp2px(5);
            holder.setBackgroundRes(R.id.fl_item_container, R.drawable.bg_tag_bottom);
        } else {
            marginLayoutParams.bottomMargin = 0;
            holder.setBackgroundRes(R.id.fl_item_container, R.drawable.bg_tag_no_line);
        }
    }

    private void loadDetails(final BillListModel billListModel, final int position) {
        LoadingDialog.showDefaultLoading();
        // Details are requested by the month model's year and month.
        ApiUrls.createDefaultApiService()
                .getBillDetails(billListModel.getYear(), billListModel.getMonth())
                .enqueue(new ApiCallback<List<BillDetailModel>>() {
                    @Override
                    public void onSuccess(List<BillDetailModel> billDetailModels) {
                        super.onSuccess(billDetailModels);
                        // An empty result adds nothing and leaves the row collapsed, so hasSubItem
                        // stays false and the next tap fetches again. Otherwise only the final
                        // element is flagged (with 3 details, index 2 gets setLastPosition(true)),
                        // and all are appended in order before expand(position) inserts them under
                        // the month row.
                        if (EmptyUtils2.isNotEmpty(billDetailModels)) {
                            int len = billDetailModels.size();
                            for (int i = 0; i < len; i++) {
                                if (i == len - 1) {
                                    billDetailModels.get(i).setLastPosition(true);
                                }
                                billListModel.addSubItem(billDetailModels.get(i));
                            }

                            expand(position);
                        }
                    }
                });
    }

}
