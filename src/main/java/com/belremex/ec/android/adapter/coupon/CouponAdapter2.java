/*
 * Binds each coupon row. convert passes the same item to three helpers: one paints the status
 * background, one fills the rule name and date range, and one fills the amount or badge area. Each
 * helper branches on isAvailable and getRuleType. Rule types 4 and 6 get their own drawables and
 * colours, type 5 gets green, and every other type gets the orange defaults. An unavailable coupon
 * of any type falls back to the expired background and disabled grey. The helpers touch separate
 * views, so the order of the three calls does not change the result.
 */
package com.belremex.ec.android.adapter.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class CouponAdapter2 extends BaseQuickAdapter<CouponResponseModel, BaseViewHolder> {

    /**
     * The data list goes to the base adapter, and each row inflates belremex_item_coupon_2.
     */
    public CouponAdapter2(List<CouponResponseModel> data) {
        super(R.layout.belremex_item_coupon_2, data);
    }

    /**
     * This runs for every bound row, recycled rows included. That is why each helper sets every
     * property it touches instead of relying on layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, CouponResponseModel item) {
        bindStatusImage(helper, item);
        bindRuleAndDate(helper, item);
        bindBadge(helper, item);
    }

    /**
     * Rule types 4 and 6 show only the image badge, selected when the coupon is available so its
     * background can switch state. Every other type shows the symbol and amount instead, coloured
     * by availability and type.
     */
    private void bindBadge(BaseViewHolder helper, CouponResponseModel item) {
        ImageView ivBadge = helper.getView(R.id.ivBadge);
        TextView tvSymbol = helper.getView(R.id.tvSymbol);
        TextView tvAmount = helper.getView(R.id.tvAmount);

        // All three views start hidden, so a recycled row that last showed a badge does not keep
        // its amount too, or the other way round.
        tvSymbol.setVisibility(View.GONE);
        tvAmount.setVisibility(View.GONE);
        ivBadge.setVisibility(View.GONE);
        // The amount text is set for every rule type, even when the amount then stays hidden
        // behind a badge.
        tvAmount.setText(FormatUtils2.formatOneDecimal(item.getAmount()));
        if (item.getRuleType() == 4) {
            ivBadge.setVisibility(View.VISIBLE);
            BitmapUtils.setBackgroundCompat(ivBadge, ResourceUtils.getDrawableRes(R.drawable.belremex_shape_badge_drink_coupon));
            // Selection is set in both branches because a recycled row that showed an available
            // coupon would otherwise stay selected.
            if (item.isAvailable()) {
                ivBadge.setSelected(true);
            } else {
                ivBadge.setSelected(false);
            }
        } else if (item.getRuleType() == 6) {
            ivBadge.setVisibility(View.VISIBLE);
            BitmapUtils.setBackgroundCompat(ivBadge, ResourceUtils.getDrawableRes(R.drawable.belremex_shape_badge_canteen_coupon));
            if (item.isAvailable()) {
                ivBadge.setSelected(true);
            } else {
                ivBadge.setSelected(false);
            }
        } else {
            tvSymbol.setVisibility(View.VISIBLE);
            tvAmount.setVisibility(View.VISIBLE);
            // For example, an available type 5 coupon gets green text and an available type 2
            // coupon gets orange. An unavailable coupon in this branch gets disabled grey whatever
            // its type.
            if (item.isAvailable()) {
                if (item.getRuleType() == 5) {
                    tvSymbol.setTextColor(ResourceUtils.getColorRes(R.color.belremex_green_bg_2));
                    tvAmount.setTextColor(ResourceUtils.getColorRes(R.color.belremex_green_bg_2));
                } else {
                    tvSymbol.setTextColor(ResourceUtils.getColorRes(R.color.belremex_bg_orange));
                    tvAmount.setTextColor(ResourceUtils.getColorRes(R.color.belremex_bg_orange));
                }
            } else {
                tvSymbol.setTextColor(ResourceUtils.getColorRes(R.color.belremex_disabled_gray));
                tvAmount.setTextColor(ResourceUtils.getColorRes(R.color.belremex_disabled_gray));
            }
        }
    }

    /**
     * Fills the rule name and the validity dates, and gives both the same colour using the same
     * availability and rule-type split as the status image.
     */
    private void bindRuleAndDate(BaseViewHolder helper, CouponResponseModel item) {
        TextView tvRuleName = helper.getView(R.id.tvRuleName);
        tvRuleName.setText(item.getRuleName());
        TextView tvRuleDate = helper.getView(R.id.tvRuleDate);
        // The date range is the begin and end dates, both as yyyy-MM-dd, joined by the
        // belremex_name_to_name string.
        tvRuleDate.setText(DateUtils.formatDate("yyyy-MM-dd", item.getBeginDatetime())
                + ResourceUtils.getStringRes(R.string.belremex_name_to_name)
                + DateUtils.formatDate("yyyy-MM-dd", item.getEndDatetime()));
        // Colours are chosen in this order: an unavailable coupon is grey whatever its type.
        // Otherwise type 4 is yellow, type 6 red, type 5 green, and any other type orange.
        if (item.isAvailable()) {
            if (item.getRuleType() == 4) {
                tvRuleName.setTextColor(ResourceUtils.getColorRes(R.color.belremex_yellow_bg_3));
                tvRuleDate.setTextColor(ResourceUtils.getColorRes(R.color.belremex_yellow_bg_3));
            } else if (item.getRuleType() == 6) {
                tvRuleName.setTextColor(ResourceUtils.getColorRes(R.color.belremex_brand_red_2));
                tvRuleDate.setTextColor(ResourceUtils.getColorRes(R.color.belremex_brand_red_2));
            } else if (item.getRuleType() == 5) {
                tvRuleName.setTextColor(ResourceUtils.getColorRes(R.color.belremex_green_bg_2));
                tvRuleDate.setTextColor(ResourceUtils.getColorRes(R.color.belremex_green_bg_2));
            } else {
                tvRuleName.setTextColor(ResourceUtils.getColorRes(R.color.belremex_bg_orange));
                tvRuleDate.setTextColor(ResourceUtils.getColorRes(R.color.belremex_bg_orange));
            }
        } else {
            tvRuleName.setTextColor(ResourceUtils.getColorRes(R.color.belremex_disabled_gray));
            tvRuleDate.setTextColor(ResourceUtils.getColorRes(R.color.belremex_disabled_gray));
        }
    }

    /**
     * Picks one background for ivCouponStatus. Any unavailable coupon gets the expired drawable.
     * An available coupon gets a drawable per rule type, with belremex_bg_coupon_order for every
     * type other than 4, 5 and 6.
     */
    private void bindStatusImage(BaseViewHolder helper, CouponResponseModel item) {
        if (item.isAvailable()) {
            if (item.getRuleType() == 4) {
                BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCouponStatus), ResourceUtils.getDrawableRes(R.drawable.belremex_bg_coupon_rice));
            } else if (item.getRuleType() == 6) {
                BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCouponStatus), ResourceUtils.getDrawableRes(R.drawable.belremex_bg_coupon_canteen));
            } else if (item.getRuleType() == 5) {
                BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCouponStatus), ResourceUtils.getDrawableRes(R.drawable.belremex_bg_coupon_sp));
            } else {
                BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCouponStatus), ResourceUtils.getDrawableRes(R.drawable.belremex_bg_coupon_order));
            }
        } else {
            BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCouponStatus), ResourceUtils.getDrawableRes(R.drawable.belremex_bg_coupon_expired));
        }
    }

}
