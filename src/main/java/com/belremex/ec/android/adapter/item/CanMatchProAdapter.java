/*
 * Shows at most three matching products, each with a rounded image, a name, the price and
 * specification on one line, and one action button. getView reuses rows through a ViewHolder built
 * from the inflated view, styles the price line with a span, sets the button's state through
 * updateBtnBackground, and attaches click handlers for checkout or cart and for the detail screen.
 * The list given to the constructor is kept by reference and read by position. If setBadgeView is
 * called, adding to the cart updates the cart badge views.
 */
package com.belremex.ec.android.adapter.item;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CheckoutCycleBuyActivity;
import com.belremex.ec.android.activity.CheckoutPreSaleActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemDetailModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.List;

/**
 * CanMatchProAdapter
 */
public class CanMatchProAdapter extends BaseListAdapter {

    /**
     * Upper bound on the number of rows shown, however many products there are.
     */
    private static final int MAX_COUNT_DISPLAY = 3;

    private List<ItemDetailModel> itemDetailModels;

    /**
     * Kept as an Activity because the checkout starters, the redirect and the event logging here
     * are all given it.
     */
    private Activity context;

    /**
     * 购物车view
     */
    private CartBadgeView badgeView;

    /**
     * 购物车红色背景
     */
    private View cartRedBg;

    /**
     * The list is kept by reference, not copied, and is also passed to the base class.
     */
    public CanMatchProAdapter(Activity context, List<ItemDetailModel> itemDetailModels) {
        super(context, itemDetailModels);
        this.itemDetailModels = itemDetailModels;
        this.context = context;
    }

    /**
     * 设置购物车view
     */
    public void setBadgeView(CartBadgeView badgeView, View cartRedBg) {
        this.badgeView = badgeView;
        this.cartRedBg = cartRedBg;
    }

    @Override
    public int getCount() {
        // Caps the inherited size at MAX_COUNT_DISPLAY; for example, 5 products show 3 rows and 2
        // products show 2.
        return Math.min(size, MAX_COUNT_DISPLAY);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the root element of the XML
            // are not applied. The holder looks up the child views once.
            convertView = inflater.inflate(R.layout.list_item_can_match_pro, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItemDetailModel itemBaseModel = itemDetailModels.get(position);

        holder.itemNameIV.setText(itemBaseModel.getName());

        ImageLoaderUtil.displayRoundImage(itemBaseModel.getImg1(), holder.itemImgIV,
                -1, DisplayUtil.dip2px(5));

        String price = StringUtil.getFormatedPrice(itemBaseModel.getFinalPrice());

        String spec = itemBaseModel.getSpecification();

        // The price, the separator and the specification are joined into one string so that a
        // single TextView shows them all.
        String priceAndSpec = price + context.getString(R.string.slash_separater) + spec;

        SpannableString spannableString = new SpannableString(priceAndSpec);

        // The gray span starts right after the price and runs to the end, so only the separator
        // and the specification are gray. For example, a price of 5 characters makes the span
        // start at index 5.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_gray_light)),
                price.length(), priceAndSpec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.itemPriceTV.setText(spannableString);

        // True when the item has a shipping date. It is passed as itemOutOfStock, where true
        // selects an active button state and false selects the gray out-of-stock one.
        boolean Preferential = (itemBaseModel.getShippingDate() != null) ? true : false;

        updateBtnBackground(Preferential, itemBaseModel.getIsPresale(),
                itemBaseModel.getIsCycleBuy(), itemBaseModel.getIsSupplyFor(), holder.itemAddToCartTV);

        holder.itemAddToCartTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a shipping date the click does nothing, so an item shown in the gray
                // out-of-stock state does nothing when tapped.
                if (itemBaseModel.getShippingDate() == null) {
                    return;
                }
                // Presale items go to the presale checkout, then cycle-buy items go to their own
                // checkout. Only other items are added to the cart, with the badge views when
                // setBadgeView has provided them.
                if (itemBaseModel.getIsPresale()) {
                    CheckoutPreSaleActivity.start(context, itemBaseModel.getId());
                } else if (itemBaseModel.getIsCycleBuy()) {
                    CheckoutCycleBuyActivity.start
                            (context, itemBaseModel.getId());
                } else if (badgeView == null) {
                    CartBiz.addToCart(context, itemBaseModel.getId(), 0, 0, null,
                            CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true);
                } else {
                    CartBiz.addToCart(context, itemBaseModel.getId(), 0, 0, null,
                            CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true,
                            badgeView, cartRedBg);
                }

                // Logged after any of the three paths above, but not after the early return. The
                // label is the name followed by the id in parentheses.
                EventUtil.onEventCount(context, "EVT_TYPE_C",
                        itemBaseModel.getName() + "("
                                + itemBaseModel.getId() + ")");
            }
        });

        // Both the row layout and the cover image open the item's detail screen with the same
        // left-right animation.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityUtil.redirect(context, itemBaseModel.getId(),
                        ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
            }
        });

        holder.itemImgCoverIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.redirect(context, itemBaseModel.getId(),
                        ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);

            }
        });

        return convertView;
    }

    private void updateBtnBackground(boolean itemOutOfStock, boolean itemPresell,
            boolean itemCycleBuy, boolean itemSupplyFor, Button addToCartBtn) {
        // Uses the same order of states as the promotion list. Supply-for comes first, then a
        // present shipping date gives presale, cycle-buy or add-to-cart, and a missing shipping
        // date gives out-of-stock. Here the add-to-cart case uses the item_add_to_cart_add text.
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
                //加入购物车
                ViewUtil.setBtnBackground(context, R.string.item_add_to_cart_add, true,
                        R.drawable.bg_btn_green_drawable, addToCartBtn);
            }
        } else {
            //缺货
            ViewUtil.setBtnBackground(context, R.string.item_temp_out_of_stock, false,
                    R.drawable.bg_btn_gray_drawable, addToCartBtn);
        }
    }

    /**
     * Looks up every row view once from the inflated row; the holder is stored as the view tag so
     * a recycled row can reuse it.
     */
    private static class ViewHolder {

        ImageView itemImgIV;

        ImageView itemImgCoverIV;

        TextView itemNameIV;

        TextView itemPriceTV;

        Button itemAddToCartTV;

        LinearLayout itemLayout;

        public ViewHolder(View view) {
            this.itemImgIV = (ImageView) view.findViewById(R.id.iv_img);
            this.itemImgCoverIV = (ImageView) view.findViewById(R.id.iv_img_cover);
            this.itemNameIV = (TextView) view.findViewById(R.id.tv_name);
            this.itemPriceTV = (TextView) view.findViewById(R.id.tv_price_spec);
            this.itemAddToCartTV = (Button) view.findViewById(R.id.btn_add_to_cart);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.ll_can_match_pro_item);
        }
    }
}
