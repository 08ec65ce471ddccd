/*
 * Lays out combos two per list row. getCount returns the number of rows, and getView maps a row to
 * two consecutive combos, filling a child view for each and hiding any slot that has no combo. A
 * filled slot shows either an add-to-cart button or a not-goods button, depending on whether the
 * combo has a shipping date. Clicks on the slot or on its image cover open the combo detail
 * screen. setBadgeView switches add-to-cart to the overload that also takes the cart badge views.
 * The inherited context must be an Activity because the click handlers cast it.
 */
package com.belremex.ec.android.adapter.combo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

public class ComboAdapter extends BaseListAdapter {
    private static final int COMBO_COUNT_PER_LINE = 2;

    private List<ComboDetailModel> comboList = new ArrayList<ComboDetailModel>();

    private CartBadgeView badgeView;
    private View cartRedBg;

    public ComboAdapter(Context context, List<ComboDetailModel> comboList) {
        super(context, comboList);
        if (comboList != null) {
            this.comboList.addAll(comboList);
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 5 combos give 5 / 2 = 2, plus 1 for the remainder, so 3 rows, and the last
        // row holds one combo.
        int count = comboList.size() / 2;
        if ((comboList.size() % 2) != 0) {
            count++;
        }
        return count;
    }

    public void setBadgeView(final CartBadgeView badgeView, final View cartRedBg) {
        this.badgeView = badgeView;
        this.cartRedBg = cartRedBg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_combo_group, parent, false);
            // The inflated root is treated as a group whose children are the slots, in order; it
            // must have at least COMBO_COUNT_PER_LINE children, since slot i is read with get(i).
            ViewGroup combosGroup = (ViewGroup) convertView;
            int subViewCount = combosGroup.getChildCount();
            holder.combosViews = new ArrayList<View>();
            for (int i = 0; i < subViewCount; i++) {
                holder.combosViews.add(combosGroup.getChildAt(i));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 默认让所有项都隐藏，在循环中判断哪一项是真正需要显示的
        for (View combo : holder.combosViews) {
            // Slots from a recycled row may still show an earlier combo, so all of them are hidden
            // and only filled slots are shown again.
            combo.setVisibility(View.INVISIBLE);
        }

        // Turns the row index into the index of its first combo: row 2 starts at combo 4, and with
        // 5 combos the second slot fails the size check and stays invisible.
        position *= COMBO_COUNT_PER_LINE;
        // 循环为每项（共有COMBO_COUNT_PER_LINE项）填数据
        for (int i = 0; i < COMBO_COUNT_PER_LINE; i++) {
            if (position < this.comboList.size()) {
                View comboView = holder.combosViews.get(i);
                comboView.setVisibility(View.VISIBLE);
                ImageView comboImg = (ImageView) comboView.findViewById(R.id.iv_combo_img);
                TextView comboName = (TextView) comboView.findViewById(R.id.tv_combo_name);
                TextView comboPrice = (TextView) comboView.findViewById(R.id.tv_combos_price);
                Button addToCart = (Button) comboView.findViewById(R.id.btn_add_to_cart);
                Button notGoods = (Button) comboView.findViewById(R.id.btn_not_goods);

                // 填数据
                final ComboDetailModel combo = this.comboList.get(position++);
                comboView.setTag(combo.getId());
                ImageLoaderUtil.displayItemListImage(combo.getImg(), comboImg);
                comboName.setText(combo.getName());
                String price = StringUtil.getFormatedPrice(combo.getFinalPrice());
                comboPrice.setText(price);

                // Both buttons are set on each bind because a recycled slot may have shown the
                // other one.
                if(combo.getShippingDate() == null ){
                    notGoods.setVisibility(View.VISIBLE);
                    addToCart.setVisibility(View.GONE);
                }else{
                    addToCart.setVisibility(View.VISIBLE);
                    notGoods.setVisibility(View.GONE);
                }

                addToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a badge view, the plain addToCart overload is used; otherwise
                        // the badge and red background views are passed as well.
                        if(badgeView == null) {
                            CartBiz.addToCart(context, combo.getId(), 0, 0, null,
                                    CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true);
                        } else {
                            CartBiz.addToCart(context, combo.getId(), 0, 0, null,
                                    CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true, badgeView, cartRedBg);
                        }

                        EventUtil.onEventCount((Activity) context, "EVT_TYPE_C",
                                combo.getName() + "(" + combo.getId() + ")");
                    }
                });

                comboView.findViewById(R.id.iv_combo_img_cover).setOnClickListener(new ComboClickListener(combo));
                comboView.setOnClickListener(new ComboClickListener(combo));
            }
        }

        return convertView;
    }

    public int getCombosCount() {
        return this.comboList.size();
    }

    public void addCombos(List<ComboDetailModel> comboList) {
        if (comboList != null && !comboList.isEmpty()) {
            this.comboList.addAll(comboList);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the constructor and addCombos, this stores the given list by reference, so later
     * addCombos and clear calls change the caller's list.
     */
    public void setCombos(List<ComboDetailModel> comboList) {
        this.comboList = comboList;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without requesting a redraw.
     */
    public void clear() {
        this.comboList.clear();
    }

    private static class ViewHolder {
        List<View> combosViews;
    }

    class ComboClickListener implements View.OnClickListener{

        private  ComboDetailModel combo;

        public ComboClickListener(ComboDetailModel combo){
            this.combo = combo;
        }

        @Override
        public void onClick(View v) {
            ActivityUtil.redirect((Activity) context, combo.getId(), ComboDetailActivity.class,
                    ActivityUtil.AnimationType.LEFT_RIGHT);
        }

    }
}
