/*
 * Lists the delivery plans of a recurring purchase as numbered rows and passes row taps to
 * listeners the host sets. convert first works out the row's data index. It then styles the number
 * badge, the date or cancelled text and the action label from getCanModify, the plan status and
 * the linked order's statusFlag. Finally it runs three helpers for the finance result, the comment
 * button and the certificate entrance. Only modifiable rows respond to a tap on the whole row.
 * Either listener may be left null, in which case its taps are ignored.
 */
package com.belremex.ec.android.adapter.cyclebuy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OrderActionClickListener;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

/**
 * 常驻 购物清单 列表 适配器
 *
 */
public class CycleBuyPlanAdapter extends BaseQuickAdapter<CycleBuyPlanModel, BaseViewHolder> {

    /**
     * Host callback for a tap on a modifiable plan row; position is the index in the data list,
     * not the layout position.
     */
    public interface PlanClickListener {
        void onPlanClick(CycleBuyPlanModel planModel, int position);
    }

    /**
     * Host callback for a tap on the ivExpand view of a row whose certEntrance is non-zero.
     */
    public interface CertClickListener {
        void onCertClick(CycleBuyPlanModel planModel, int position);
    }

    private PlanClickListener planListener;
    private CertClickListener certListener;

    /**
     * This may be called before or after rows are bound, because the click handlers read the field
     * at tap time.
     */
    public void setCertListener(CertClickListener certListener) {
        this.certListener = certListener;
    }

    public void setPlanListener(PlanClickListener planListener) {
        this.planListener = planListener;
    }

    public CycleBuyPlanAdapter(List<CycleBuyPlanModel> data) {
        super(R.layout.belremex_item_cyclebuy_plan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CycleBuyPlanModel item) {
        // Subtracting the header count turns the layout position into a data index. For example,
        // with one header, layout position 3 becomes index 2 and the row is labelled 3.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // The last data row hides its divider but keeps its space by using INVISIBLE. Every other
        // row shows the divider again, which recycled rows need.
        if (position == getData().size() - 1) {
            helper.getView(R.id.divider).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tvPlanCount, position + 1 + "");
        helper.setBackgroundRes(R.id.tvPlanCount, this.getPlanBackgroundRes(item));
        helper.setTextColor(R.id.tvStatus, ResourceUtils.getColorRes(this.getStatusTextColor(item)));
        // The linked order is dereferenced here and in the helpers, so getSykOrder must not be
        // null. Its status text is set on every row, but the action label is shown only for plans
        // that are neither modifiable nor cancelled.
        helper.setText(R.id.tvAction, item.getSykOrder().getStatusDescription().trim());
        // A modifiable plan shows its shipping date and weekday with the dot and arrow visible and
        // no action label, and the whole row becomes clickable.
        if (item.getCanModify()) {
            // 可修改
            helper.getView(R.id.tvAction).setVisibility(View.GONE);
            // date + 星期
            helper.setText(R.id.tvStatus, DateUtils.formatDate("yyyy-MM-dd", item.getPlanShippingDate())
                    + " " + DateUtils.weekdayOf(item.getPlanShippingDate()));
            helper.getView(R.id.dot).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivArrow).setVisibility(View.VISIBLE);

            // The handler captures this bind's item and position. Rebinding a recycled row
            // replaces the listener, so a tap always reports the plan currently shown.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (planListener != null) {
                        planListener.onPlanClick(item, position);
                    }
                }
            });
        } else {
            // Status 3 replaces the date with the cancelled text and hides the action label. Any
            // other status shows the date and a green action label, outlined when statusFlag is -1
            // and filled otherwise.
            if (item.getStatus() == 3) {
                // 已取消
                helper.setText(R.id.tvStatus, ResourceUtils.getStringRes(R.string.belremex_text_calcel));
                helper.getView(R.id.tvAction).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tvStatus, DateUtils.formatDate("yyyy-MM-dd", item.getPlanShippingDate())
                        + " " + DateUtils.weekdayOf(item.getPlanShippingDate()));
                helper.getView(R.id.tvAction).setVisibility(View.VISIBLE);
                helper.setTextColor(R.id.tvAction, ResourceUtils.getColorRes(R.color.belremex_green));
                if (item.getSykOrder().getStatusFlag() == -1) {
                    helper.setBackgroundRes(R.id.tvAction, R.drawable.belremex_shape_stroke_green_corner_16);
                } else {
                    helper.setBackgroundRes(R.id.tvAction, R.drawable.belremex_shape_fill_green_corner_16);
                }
            }
            helper.getView(R.id.dot).setVisibility(View.GONE);
            helper.getView(R.id.ivArrow).setVisibility(View.GONE);
            // Clearing the listener stops a recycled row that was last bound to a modifiable plan
            // from still reporting taps.
            helper.itemView.setOnClickListener(null);
        }

        bindFinanceStatus(helper, item.getSykOrder());
        bindCommentButton(helper, item.getSykOrder());
        bindCertEntrance(helper, item, position);

    }

    /**
     * The badge drawable is notshipping for a modifiable plan, fillshipping when the order's
     * statusFlag is 1, and fillcancel for any other flag.
     */
    private int getPlanBackgroundRes(CycleBuyPlanModel planModel) {
        if (planModel.getCanModify()) {
            return R.drawable.belremex_shape_cyclebuy_plan_notshipping;
        } else {
            if (planModel.getSykOrder().getStatusFlag() == 1) {
                return R.drawable.belremex_shape_cyclebuy_plan_fillshipping;
            } else {
                return R.drawable.belremex_shape_cyclebuy_plan_fillcancel;
            }
        }
    }

    /**
     * Uses the same three-way split as the badge: orange grey for a modifiable plan, orange for
     * statusFlag 1, and text grey for any other flag.
     */
    private int getStatusTextColor(CycleBuyPlanModel planModel) {
        if (planModel.getCanModify()) {
            return R.color.belremex_bg_orange_grey;
        } else {
            if (planModel.getSykOrder().getStatusFlag() == 1) {
                return R.color.belremex_bg_orange;
            } else {
                return R.color.belremex_text_grey;
            }
        }
    }

    /**
     * Only statusFlag -1 shows the finance result, and flags 1 and 2 hide it. Any other flag
     * hides it too.
     */
    private void bindFinanceStatus(BaseViewHolder helper, OrderModel order) {
        if (order.getStatusFlag() == -1) {
            helper.getView(R.id.layoutFinanceResult).setVisibility(View.VISIBLE);
            String payType;
            // Only orders with oldFlag 2 show the title of their own payType; all others show the
            // system purse string.
            if (order.getOldFlag() == 2) {
                // 财务老订单有 支付方式
                payType = PayLauncher.getPayTitle(order.getPayType());
            } else {
                payType = ResourceUtils.getStringRes(R.string.belremex_pay_type_system_purse);
            }
            TextView tvFinanceResult = helper.getView(R.id.layoutFinanceResult).findViewById(R.id.tvFinanceResult);
            TextView tvPayWay = helper.getView(R.id.layoutFinanceResult).findViewById(R.id.tvPayWay);
            int financeStatus = ParseUtils.intValueOrDefault(order.getFinanceStatus(), -1);
            // A value of 1 shows the pass title and a pay line naming payType. A value of 2 shows
            // the unpass title and hides the pay line. Any other value, including the -1 default,
            // hides the whole finance block that was just made visible.
            if (financeStatus == 1) {
                tvFinanceResult.setText(ResourceUtils.getStringRes(R.string.belremex_finance_pass_title));
                tvPayWay.setVisibility(View.VISIBLE);
                tvPayWay.setText(ResourceUtils.getFormattedString(R.string.belremex_finance_pay_type_title, payType));
            } else if (financeStatus == 2) {
                tvFinanceResult.setText(ResourceUtils.getStringRes(R.string.belremex_finance_unpass_title));
                tvPayWay.setVisibility(View.GONE);
            } else {
                helper.getView(R.id.layoutFinanceResult).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.layoutFinanceResult).setVisibility(View.GONE);
        }
    }

    /**
     * A certEntrance of 0 hides the entrance. Any other value shows it and sends ivExpand taps to
     * the certificate listener with this bind's item and position.
     */
    private void bindCertEntrance(BaseViewHolder helper, final CycleBuyPlanModel item, final int position) {
        if (item.getCertEntrance() == 0) {
            // 没有 凭证入口
            helper.getView(R.id.llCertEntrance).setVisibility(View.GONE);
        } else {
            // 有 凭证入口
            helper.getView(R.id.llCertEntrance).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (certListener != null) {
                        certListener.onCertClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * When getShowCommentButton is true, shows the comment area with the button name taken from
     * the order. The click handler casts the adapter's context to Activity, so the list must live
     * in an Activity context or that cast throws.
     */
    private void bindCommentButton(BaseViewHolder helper, final OrderModel item) {
        if (item.getShowCommentButton()) {
            // 显示 评论、晒单
            helper.getView(R.id.layoutComment).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvComment, item.getShowCommentButtonName());
            helper.getView(R.id.tvComment)
                    .setOnClickListener(new OrderActionClickListener((Activity) mContext, item, 2, true));
        } else {
            // 不显示 评论、晒单
            helper.getView(R.id.layoutComment).setVisibility(View.GONE);
        }
    }
}
