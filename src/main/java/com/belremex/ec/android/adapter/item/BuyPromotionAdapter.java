/*
 * Shows a list of promotion items, each with an image, a name, a promotion tip, a price, a
 * specification and one action button. The constructor copies the given items into the adapter's
 * own list; getCount, getView and addItems work on that copy, and clear empties it. getView binds
 * a row, sets the button's text and look through updateBtnBackground, and wires the button to
 * checkout or cart and the promotion area to the item detail screen. If setBadgeView is called,
 * adding to the cart also updates the cart badge views.
 */
package com.belremex.ec.android.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CheckoutCycleBuyActivity;
import com.belremex.ec.android.activity.CheckoutPreSaleActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销活动中的商品一览列表的适配器
 */
public class BuyPromotionAdapter extends BaseListAdapter {
    /**
     * The adapter's own copy of the items. getCount and getView read this list, not the one handed
     * to the base class.
     */
    private List<ItemBaseModel> itemList = new ArrayList<>();

    private static class ViewHolder {
        View promotionMsg;//促销信息

        ImageView itemImg;

        TextView itemName;

        TextView itemPrice;

        TextView itemSpecification;

        Button addToCart;

        TextView promotionTip;
    }

    /**
     * 购物车view
     */
    private CartBadgeView badgeView;

    /**
     * 购物车红色背景
     */
    private View cartRedBg;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BuyPromotionAdapter(Context context, List<ItemBaseModel> itemList) {
        // The list also goes to the base class, but the rows shown come from the copy made below.
        // A null list leaves the copy empty.
        super(context , itemList);

        if (itemList != null) {
            this.itemList.addAll(itemList);
        }
    }

    /**
     * 设置购物车view
     */
    public void setBadgeView(CartBadgeView badgeView, View cartRedBg) {
        // Both fields stay null until this is called. While badgeView is null, adding to the cart
        // uses the call without badge views.
        this.badgeView = badgeView;
        this.cartRedBg = cartRedBg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A recycled row carries its holder in the tag. A new row is inflated into the container
        // without being attached, and its views are looked up once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_buy_promotion, container, false);
            holder.promotionMsg = convertView.findViewById(R.id.layout_reach_promotion);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
            holder.itemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.itemPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
            holder.itemSpecification = (TextView) convertView.findViewById(
                    R.id.tv_item_specification);
            holder.addToCart = (Button) convertView.findViewById(R.id.btn_add_to_cart);
            holder.promotionTip = (TextView) convertView.findViewById(R.id.tv_buy_promotion_tip);
            convertView.setTag(holder);
        }

        final ItemBaseModel item = itemList.get(position);

        ImageLoaderUtil.displayItemListImage(item.getImg1(), holder.itemImg);
        holder.itemName.setText(item.getName());
        holder.promotionTip.setText(item.getPromotionTipForBuy());
        holder.itemPrice.setText(StringUtil.getFormatedPrice(item.getFinalPrice()));
        holder.itemSpecification.setText(context.getString(R.string.slash_separater)
                + item.getSpecification());
        // True when the item has a shipping date. It is passed as the itemOutOfStock argument of
        // updateBtnBackground, where true picks an active button and false picks the gray
        // out-of-stock one.
        boolean Preferential = (item.getShippingDate() != null) ? true : false;
        updateBtnBackground(Preferential, item.getIsPresale(), item.getIsCycleBuy(), item.getIsSupplyFor(),
                holder.addToCart);

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled button always acts on the item now shown.
        holder.addToCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Presale and cycle-buy items go to their own checkout screens, as the button's
                // text says; only other items go to the cart.
                if (item.getIsPresale()) {
                    CheckoutPreSaleActivity.start(context, item.getId());
                } else if (item.getIsCycleBuy()) {
                    CheckoutCycleBuyActivity.start(context, item.getId());
                } else if (badgeView == null) {
                    CartBiz.addToCart(context, item.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true);
                } else {
                    CartBiz.addToCart(context, item.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, badgeView, cartRedBg);
                }

                // The event label is the item name followed by its id in parentheses; for example,
                // the name Milk and id 12 give "Milk(12)". The cast requires the context to be an
                // Activity.
                EventUtil.onEventCount((Activity)context, "EVT_TYPE_C", item.getName() + "(" + item.getId() + ")");
            }
        });

        holder.promotionMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the detail screen with the item id and a left-right animation; the context
                // must be an Activity here too.
                ActivityUtil.redirect((Activity) context, item.getId(),
                        ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
            }
        });
        return convertView;
    }
    /**
     * 添加购物车按钮状态更新
     *
     * @param itemOutOfStock
     *            Boolean 是否是缺货状态
     * @param itemPresell
     *            Boolean 是否是预售
     * @param itemCycleBuy
     *            Boolean 是否是定期送
     * @param addToCartBtn
     *            Button 添加购物车按钮
     */
    private void updateBtnBackground(boolean itemOutOfStock, boolean itemPresell,
                                     boolean itemCycleBuy, boolean itemSupplyFor, Button addToCartBtn) {
        // Supply-for comes before every other state and gives a gray button with the supply text.
        // Otherwise, when itemOutOfStock is true, presale and then cycle-buy give an orange button
        // and any other item a green add-to-cart button; when it is false, the button is gray with
        // the out-of-stock text. The third argument is true for the orange and green cases and
        // false for the gray ones.
        if (itemSupplyFor) {
            ViewUtil.setBtnBackground(context, R.string.item_supply_for, false, R.drawable.bg_btn_gray_drawable, addToCartBtn);
        } else if (itemOutOfStock) {
            if (itemPresell) {
                //是预售
                ViewUtil.setBtnBackground(context, R.string.item_presale, true,
                        R.drawable.bg_btn_orange_drawable, addToCartBtn);
            } else if (itemCycleBuy) {
                //定期送
                ViewUtil.setBtnBackground(context, R.string.item_cyclebuy, true,
                        R.drawable.bg_btn_orange_drawable, addToCartBtn);
            } else {
                ViewUtil.setBtnBackground(context, R.string.item_add_to_cart, true,
                        R.drawable.bg_btn_green_drawable, addToCartBtn);
            }
        } else {
            //缺货
            ViewUtil.setBtnBackground(context, R.string.item_temp_out_of_stock, false,
                    R.drawable.bg_btn_gray_drawable, addToCartBtn);
        }
    }

    @Override
    public int getCount() {
        // Counts the adapter's own copy, so items appended through addItems are included.
        return itemList.size();
    }

    /**
     * 添加商品的列表项
     *
     * @param newItemList 商品列表项
     */
    public void addItems(List<ItemBaseModel> newItemList) {
        // Null or empty input is ignored and causes no redraw; otherwise the new items are
        // appended after the current ones.
        if (newItemList != null && !newItemList.isEmpty()) {
            itemList.addAll(newItemList);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空商品数据列表
     */
    public void clear() {
        // This calls notifyDataSetChanged, so the list on screen is redrawn empty at once.
        itemList.clear();
        notifyDataSetChanged();
    }
}
