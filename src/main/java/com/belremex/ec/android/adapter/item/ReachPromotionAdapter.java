/*
 * Renders the rows of a reach-promotion list. Each row shows a promotion's name. For a non-zero
 * type, a tap builds a ReqItemsModel from that promotion and redirects to ReachPromotionActivity
 * with a left-right animation. Row views are recycled: the views looked up once are cached in a
 * ViewHolder stored as the row's tag, and every bind rewrites any state a previous row may have
 * left behind.
 */
package com.belremex.ec.android.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ReachPromotionActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.other.ActivityUtil;

import java.util.List;

/**
 * Binds each CartPromotionModel to one row. A row is tappable only when its type is not 0.
 */
public class ReachPromotionAdapter extends BaseListAdapter {

    /**
     * getView reads rows from this reference by adapter position, so each position it receives
     * must be within this list's size.
     */
    private List<CartPromotionModel> reachPromotionList;

    public ReachPromotionAdapter(Context context, List<CartPromotionModel> reachPromotionList) {
        super(context, reachPromotionList);
        this.reachPromotionList = reachPromotionList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may come from a type-0 promotion whose marker was set to GONE.
            // Restoring VISIBLE first lets the type check below decide afresh for the promotion
            // now bound.
            holder.promotionSee.setVisibility(View.VISIBLE);
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_reach_promotion,
                    parent, false);
            holder.promotionView = convertView.findViewById(R.id.layout_reach_promotion);
            holder.promotionTip = (TextView) convertView.findViewById(R.id.tv_reach_promotion_tip);
            holder.promotionSee = convertView.findViewById(R.id.tv_reach_promotion_see);
            convertView.setTag(holder);
        }
        // Captured by the click listener, so a tap acts on the promotion bound at this bind and
        // not on whatever the position holds later.
        final CartPromotionModel promotion = reachPromotionList.get(position);
        holder.promotionTip.setText(promotion.getName());
        // type 0 has no detail page to open
        if (promotion.getType().shortValue() == 0) {
            holder.promotionSee.setVisibility(View.GONE);
        }

        holder.promotionView.setTag(position);

        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // promotion now bound to it rather than the one it showed before.
        holder.promotionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotion.getType().shortValue() != 0) {
                    ReqItemsModel data = new ReqItemsModel();
                    data.setReqId(promotion.getId());
                    data.setDescription(promotion.getName());
                    data.setTitle(context.getString(R.string.reach_promotion));
                    data.setBackTitle(R.string.promotion);
                    // The adapter's context is cast to Activity here, so the adapter must be built
                    // with an Activity rather than an application context.
                    ActivityUtil.redirect((Activity) context, data,
                            ReachPromotionActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private View promotionView;
        private TextView promotionTip;
        private View promotionSee;
    }
}
