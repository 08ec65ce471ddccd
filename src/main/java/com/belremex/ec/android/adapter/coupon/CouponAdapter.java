/*
 * Lists coupons and colours each row by its rule type and availability. Each row also shows an
 * unread badge when one is recorded, begin and end dates, extra notes and a used or expired stamp.
 * The mode passed to the constructor decides how clicks behave. In mode 1, tapping the row reports
 * the coupon to the select listener. In mode 3, a tag shown for rule types 4 and 6 does so. In
 * modes 2, 3 and 4, tapping the row toggles that row's checked state. A parallel Boolean list
 * holds the checked state for each data position, and addData and setNewData keep it growing and
 * resetting with the data.
 */
package com.belremex.ec.android.adapter.coupon;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgBadgeUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 优惠券列表
 * <p>
 * 模式1：显示选择图标，点击条目回调选择监听
 * <p>
 * 模式2、4：不显示选择图标
 * <p>
 * 模式3：部分优惠券显示标记，点击标记回调选择监听
 */
public class CouponAdapter extends BaseQuickAdapter<CouponResponseModel, BaseViewHolder> {
    /**
     * One entry per data item, indexed by data position (layout position minus header rows). True
     * shows the row's expanded container and the check-on icon.
     */
    private List<Boolean> checkedStates;
    /**
     * Set once in the constructor. Modes 1 to 4 are handled. Any other value adds no select or
     * toggle listener to the whole row and leaves the select icon and tag as the layout sets them.
     */
    private int mode;
    /**
     * 优惠券选择状态的监听器，主要用于通知当前选択的优惠券的信息
     */
    public interface CouponSelectListener {
        void onSelected(CouponResponseModel couponModel);
    }

    /**
     * May stay null, in which case select clicks report nothing.
     */
    private CouponSelectListener selectListener;

    /**
     * Read only in mode 1. There, the row whose coupon id equals this model's id is shown selected
     * and its container is disabled.
     */
    private CouponResponseModel selectedModel;

    public CouponResponseModel getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(CouponResponseModel selectedModel) {
        this.selectedModel = selectedModel;
    }

    public void setSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public CouponAdapter(List<CouponResponseModel> items, int mode) {
        super(R.layout.list_item_coupon, items);
        this.mode = mode;
        checkedStates = new ArrayList<>();
        // Fills the checked list for the initial items, so it is as long as the data from the
        // start.
        if (EmptyUtils2.isNotEmpty(getData())) {
            initCheckedStates(getData());
        }
    }


    @Override
    public void addData(Collection<? extends CouponResponseModel> newData) {
        // New entries go at the end, where the base adapter appends the items, so existing checked
        // states keep their indexes.
        super.addData(newData);
        if (EmptyUtils2.isNotEmpty(newData)) {
            initCheckedStates(newData);
        }
    }

    @Override
    public void setNewData(List<CouponResponseModel> data) {
        super.setNewData(data);
        // Replacing the data clears every checked state before one false is added per new item.
        checkedStates.clear();
        if (EmptyUtils2.isNotEmpty(data)) {
            initCheckedStates(data);
        }
    }

    /**
     * 为新数据初始化未选中的状态
     */
    private void initCheckedStates(Collection<? extends CouponResponseModel> newData) {
        // Only the size of newData matters: one false is appended for each item.
        for (int i = 0; i < newData.size(); i++) {
            checkedStates.add(false);
        }
    }


    /**
     * 绑定金额显示
     */
    private void bindAmount(BaseViewHolder helper, CouponResponseModel item) {
        ImageView ivAmount = helper.getView(R.id.iv_amount_coupon);
        TextView tvSymbol = helper.getView(R.id.tv_amount_symbol_coupon);
        TextView tvAmount = helper.getView(R.id.tv_amount_value_coupon);

        // All three amount views are hidden first, so a recycled row shows only what the branch
        // below enables. The amount text is set even when the icon branch keeps it hidden.
        tvSymbol.setVisibility(View.GONE);
        tvAmount.setVisibility(View.GONE);
        ivAmount.setVisibility(View.GONE);

        tvAmount.setText(FormatUtils2.formatPriceWithSymbol(item.getAmount()));
        if (item.getRuleType() == 4) {
            ivAmount.setVisibility(View.VISIBLE);
            ViewUtils.setBackground(ivAmount, ResourceUtils.getDrawable(R.drawable.ic_item_coupon_foods));

            // The icon's selected flag mirrors isAvailable().
            if (item.isAvailable()) {
                ivAmount.setSelected(true);
            } else {
                ivAmount.setSelected(false);
            }

        } else if (item.getRuleType() == 6) {
            ivAmount.setVisibility(View.VISIBLE);
            ViewUtils.setBackground(ivAmount, ResourceUtils.getDrawable(R.drawable.ic_item_coupon_percentage));

            if (item.isAvailable()) {
                ivAmount.setSelected(true);
            } else {
                ivAmount.setSelected(false);
            }
        } else {
            tvSymbol.setVisibility(View.VISIBLE);
            tvAmount.setVisibility(View.VISIBLE);
            if (item.isAvailable()) {
                // Available coupons use amber for rule type 5 and blue otherwise. Unavailable ones
                // are grey whatever their type.
                if (item.getRuleType() == 5) {
                    tvSymbol.setTextColor(ResourceUtils.getColor(R.color.amber_69_200_226));
                    tvAmount.setTextColor(ResourceUtils.getColor(R.color.amber_69_200_226));
                } else {
                    tvSymbol.setTextColor(ResourceUtils.getColor(R.color.blue_41_133_238));
                    tvAmount.setTextColor(ResourceUtils.getColor(R.color.blue_41_133_238));
                }
            } else {
                tvSymbol.setTextColor(ResourceUtils.getColor(R.color.light_grey_179));
                tvAmount.setTextColor(ResourceUtils.getColor(R.color.light_grey_179));
            }
        }
    }


    /**
     * 基本信息的绑定
     */
    private void bindInfo(BaseViewHolder helper, CouponResponseModel item) {
        //优惠券名字
        TextView tvName = helper.getView(R.id.tv_name_coupon);
        tvName.setText(item.getRuleName());
        //日期
        TextView tvDate = helper.getView(R.id.tv_date_coupon);
        // Shows the begin and end times as yyyy-MM-dd, joined by the date_split string resource.
        tvDate.setText(DateUtils.format("yyyy-MM-dd", item.getBeginDatetime()) + ResourceUtils.getString(R.string.date_split) + DateUtils.format("yyyy-MM-dd", item.getEndDatetime()));
        if (item.isAvailable()) {
            // Name and date share one colour: amber for type 5, green for 4, purple for 6, blue
            // otherwise, and grey when unavailable.
            if (item.getRuleType() == 5) {
                tvName.setTextColor(ResourceUtils.getColor(R.color.amber_69_200_226));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.amber_69_200_226));
            } else if (item.getRuleType() == 4) {
                tvName.setTextColor(ResourceUtils.getColor(R.color.green_63_190_163));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.green_63_190_163));
            } else if (item.getRuleType() == 6) {
                tvName.setTextColor(ResourceUtils.getColor(R.color.purple_191_104_243));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.purple_191_104_243));
            } else {
                tvName.setTextColor(ResourceUtils.getColor(R.color.blue_41_133_238));
                tvDate.setTextColor(ResourceUtils.getColor(R.color.blue_41_133_238));
            }
        } else {
            tvName.setTextColor(ResourceUtils.getColor(R.color.light_grey_179));
            tvDate.setTextColor(ResourceUtils.getColor(R.color.light_grey_179));
        }
    }

    /**
     * 消息气泡
     */
    private void bindMsgBadge(BaseViewHolder helper, CouponResponseModel item) {
        //未读的标记
        if (RedPointManager.hasRedPoint("COUPON_DETAIL", item.getId())) {
            // The badge is shown when RedPointManager holds a mark for this coupon id under the
            // "COUPON_DETAIL" key. Otherwise it is hidden, so a recycled row loses an old badge.
            MsgBadgeUtils.showBadge((MsgView) helper.getView(R.id.mv_msg_coupon), 0);
        } else {
            MsgBadgeUtils.hideBadge((MsgView) helper.getView(R.id.mv_msg_coupon));
        }
    }


    private void bindBackground(BaseViewHolder helper, CouponResponseModel item) {
        //Coupon背景
        if (item.isAvailable()) {
            if (item.getRuleType() == 5) {
                ViewUtils.setBackground(helper.getView(R.id.v_bg_coupons), ResourceUtils.getDrawable(R.drawable.bg_item_coupons_new_user));
            } else if (item.getRuleType() == 4) {
                ViewUtils.setBackground(helper.getView(R.id.v_bg_coupons), ResourceUtils.getDrawable(R.drawable.bg_item_coupons_full_gift));
            } else if (item.getRuleType() == 6) {
                ViewUtils.setBackground(helper.getView(R.id.v_bg_coupons), ResourceUtils.getDrawable(R.drawable.bg_item_coupons_purple_fund));
            } else {
                ViewUtils.setBackground(helper.getView(R.id.v_bg_coupons), ResourceUtils.getDrawable(R.drawable.bg_item_coupons_blue_fund));
            }
        } else {
            //不可用的优惠券
            ViewUtils.setBackground(helper.getView(R.id.v_bg_coupons), ResourceUtils.getDrawable(R.drawable.bg_item_coupons_invalid));
        }
    }

    private void bindSelectState(BaseViewHolder helper, CouponResponseModel item) {
        ImageView ivSelectImg = helper.getView(R.id.iv_select_img_coupon);
        TextView tvSelectDesc = helper.getView(R.id.tv_select_desc_coupon);
        switch (mode) {
            case 1:
                tvSelectDesc.setVisibility(View.GONE);
                ivSelectImg.setVisibility(View.VISIBLE);
                // In mode 1 the select icon is always shown, and rule type 5 uses a different
                // drawable from the rest.
                if (item.getRuleType() == 5) {
                    ViewUtils.setBackground(ivSelectImg, ResourceUtils.getDrawable(R.drawable.ic_coupon_select));
                } else {
                    ViewUtils.setBackground(ivSelectImg, ResourceUtils.getDrawable(R.drawable.ic_coupon_select_for_failed));
                }
                //当前选中的优惠券显示选中状态，且不可再点击
                if (EmptyUtils2.isNotEmpty(getSelectedModel()) && item.getId().equals(getSelectedModel().getId())) {
                    ivSelectImg.setSelected(true);
                    helper.getView(R.id.cl_container_id).setEnabled(false);
                } else {
                    ivSelectImg.setSelected(false);
                    helper.getView(R.id.cl_container_id).setEnabled(true);
                }
                break;
            case 2:
                //全部不显示
                ivSelectImg.setVisibility(View.GONE);
                tvSelectDesc.setVisibility(View.GONE);
                break;
            // Mode 3 shows the tag only for rule types 4 and 6, each with its own background and
            // text colours. This tag is the select target wired in bindClickListener.
            case 3:
                ivSelectImg.setVisibility(View.GONE);
                if (item.getRuleType() == 4) {
                    tvSelectDesc.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(tvSelectDesc, ResourceUtils.getDrawable(R.drawable.bg_szt_line_grey));
                    tvSelectDesc.setTextColor(ResourceUtils.getColorStateList(R.drawable.text_color_999999));
                } else if (item.getRuleType() == 6) {
                    tvSelectDesc.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(tvSelectDesc, ResourceUtils.getDrawable(R.drawable.bg_szt_line_red));
                    tvSelectDesc.setTextColor(ResourceUtils.getColorStateList(R.drawable.text_color_f83e3e));
                } else {
                    tvSelectDesc.setVisibility(View.GONE);
                }
                break;
            case 4:
                ivSelectImg.setVisibility(View.GONE);
                tvSelectDesc.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs before bindActions. In mode 3, bindActions then replaces the row container's listener
     * with a toggle, while the tag keeps its select listener. In mode 1, the row container keeps
     * the select listener.
     */
    private void bindClickListener(BaseViewHolder helper, CouponResponseModel item) {
        switch (mode) {
            case 1:
                //点击整个item，回调选择的优惠券
                helper.getView(R.id.cl_container_id).setOnClickListener(new SelectClickListener(item));
                break;
            case 3:
                //点击标记，回调选择的优惠券
                helper.getView(R.id.tv_select_desc_coupon).setOnClickListener(new SelectClickListener(item));
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponResponseModel item) {
        //背景
        bindBackground(helper, item);
        //未读的气泡
        bindMsgBadge(helper, item);
        //基本信息的绑定
        bindInfo(helper, item);
        //金额显示
        bindAmount(helper, item);
        //绑定单选状态
        bindSelectState(helper, item);
        //绑定item的点击事件
        bindClickListener(helper, item);
        //优惠券的附加说明
        bindAttachDescs(helper, item.getAttachDescList());
        //绑定选择点击事件
        bindActions(helper.getLayoutPosition() - getHeaderLayoutCount(), helper, item);

        // The source line appears only when the source description is non-empty, and it is hidden
        // otherwise so a recycled row drops an old one.
        if (EmptyUtils2.isNotEmpty(item.getSourceTypeDesc())) {
            helper.setText(R.id.tv_sourceType_coupon, ResourceUtils.formatString(R.string.coupon_source_type, item.getSourceTypeDesc()));
            helper.getView(R.id.tv_sourceType_coupon).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_sourceType_coupon).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_useDesc_coupon, item.getUseDesc());

    }

    /**
     * 绑定选择事件
     */
    private void bindActions(int position, BaseViewHolder helper, CouponResponseModel item) {
        // The position passed in is the data index, the layout position minus the header count, so
        // it lines up with checkedStates.
        bindCheckState(helper, position);
        //事件，选择点击，改变选中状态
        helper.getView(R.id.ll_container_coupon).setOnClickListener(new CheckToggleListener(position));
        switch (mode) {
            case 2:
            case 3:
            case 4:
                //选择点击，改变状态
                helper.getView(R.id.cl_container_id).setOnClickListener(new CheckToggleListener(position));
                break;
            default:
                break;
        }
        //已使用和已过期
        ImageView ivState = helper.getView(R.id.iv_state_coupon);
        // A used coupon shows the used stamp even if it has also expired; expiry is checked only
        // when the coupon is not used.
        if (item.isHasUsed()) {
            ivState.setImageResource(R.mipmap.ic_item_coupon_used);
            ivState.setVisibility(View.VISIBLE);
        } else if (item.isHasExpired()) {
            ivState.setImageResource(R.mipmap.ic_item_coupon_expired);
            ivState.setVisibility(View.VISIBLE);
        } else {
            ivState.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选中状态切换显示
     */
    private void bindCheckState(BaseViewHolder helper, int position) {
        RelativeLayout rlContainer = helper.getView(R.id.rl_container_coupon);
        ImageView ivCheckOn = helper.getView(R.id.iv_checkOn_coupon);
        ImageView ivCheckOff = helper.getView(R.id.iv_checkOff_coupon);
        //根据状态显示对应的图标
        if (checkedStates.get(position)) {
            ivCheckOff.setVisibility(View.GONE);
            ivCheckOn.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.VISIBLE);
        } else {
            ivCheckOff.setVisibility(View.VISIBLE);
            ivCheckOn.setVisibility(View.GONE);
            rlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 根据字符串列表，显示优惠券的附加说明
     */
    private void bindAttachDescs(BaseViewHolder helper, List<String> attachDescList) {
        LinearLayout layout = helper.getView(R.id.ll_container_attachDesc);
        layout.removeAllViews();
        // The list must be non-null. An empty list leaves the container empty after the clear
        // above, which also keeps a recycled row from repeating old notes.
        if (attachDescList.size() <= 0) {
            return;
        }

        for (int i = 0; i < attachDescList.size(); i++) {
            // Each note becomes one grey small-text line, formatted through the coupon_attach_name
            // string, with dp6 of bottom padding.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(ResourceUtils.getColor(R.color.light_grey_179));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.text_size_small));
            textView.setText(ResourceUtils.formatString(R.string.coupon_attach_name, attachDescList.get(i)));
            textView.setPadding(0, 0, 0, ResourceUtils.getDimension(R.dimen.dp6));
            layout.addView(textView);
        }
    }


    /**
     * 优惠券选择的点击事件监听
     */
    private class SelectClickListener implements View.OnClickListener {
        /**
         * Only a weak reference to the coupon is held. The coupon stays reachable while the
         * adapter's data list holds it.
         */
        private WeakReference<CouponResponseModel> modelRef;

        private SelectClickListener(CouponResponseModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            //model和监听器都有效时才回调
            if (modelRef != null && modelRef.get() != null && selectListener != null) {
                selectListener.onSelected(modelRef.get());
            }
        }
    }

    /**
     * 点击切换对应位置的选中状态
     */
    private class CheckToggleListener implements View.OnClickListener {
        /**
         * The position is fixed at bind time. Each rebind after notifyDataSetChanged creates fresh
         * listeners with the current positions.
         */
        private final int position;

        private CheckToggleListener(int position) {
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Flips the entry, then rebinds every row so bindCheckState shows the new state. The
            // bind-time index must still lie inside checkedStates.
            if (checkedStates.get(position)) {
                checkedStates.set(position, false);
            } else {
                checkedStates.set(position, true);
            }
            notifyDataSetChanged();
        }
    }
}
