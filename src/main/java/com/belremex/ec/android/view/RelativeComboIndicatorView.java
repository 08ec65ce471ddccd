/*
 * Builds a pager of related combos, inflating each into a card with image, name, formatted price
 * and an add-to-cart button, then adding it as a page of the parent indicator view. The card body
 * and the button both carry the combo as their tag and share this view as click listener. A click
 * either opens the combo's detail screen or adds one unit of it to the cart and logs an event. The
 * context is cast to Activity on click, so this view must be created with one.
 */
package com.belremex.ec.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

import java.util.List;

public class RelativeComboIndicatorView extends ImageIndicatorView implements View.OnClickListener {

    private CartBadgeView badgeView = null;
    private View cartRedBg = null;
    private Button addToCart;

    protected LayoutInflater inflater;
    private Context context;

    public RelativeComboIndicatorView(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public RelativeComboIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setBadgeView(CartBadgeView badgeView, View cartRedBg) {
        this.badgeView = badgeView;
        this.cartRedBg = cartRedBg;
    }

    public void setupLayoutByCombos(List<ComboDetailModel> relativeCombos) {
        /**默认滚动四轮**/
        redundancyTimes = relativeCombos.size() < 4 ? 4 : 1;

        int len;
        if (redundancyTimes == 4) {
            len = relativeCombos.size() * 4;
        } else {
            len = relativeCombos.size();
        }

        if (len > 0) {
            for (int index = 0; index < len; index++) {
                ImageView pageItem = new ImageView(getContext());
                pageItem.setScaleType(ImageView.ScaleType.FIT_XY);

                /**默认滚动四轮**/
                int newIndex = redundancyTimes == 4 ? index % relativeCombos.size() : index;
                ComboDetailModel combo = relativeCombos.get(newIndex);

                ViewGroup container = (ViewGroup) inflater.inflate(R.layout.list_item_relative_combo, null);

                // set img
                ImageView itemImg = (ImageView) container.findViewById(R.id.iv_combo_img);
                ImageLoaderUtil.displayItemListImage(combo.getImg(), itemImg);

                // set name
                TextView itemName = (TextView) container.findViewById(R.id.tv_combo_name);
                itemName.setText(combo.getName());

                // set price
                TextView itemPrice = (TextView) container.findViewById(R.id.tv_combo_price);
                itemPrice.setText(StringUtil.getFormatedPrice(combo.getFinalPrice()));

                // The field is overwritten for each card so that updateBtnBackground, which reads
                // it, styles the button of the card being built.
                addToCart = (Button) container.findViewById(R.id.btn_combo_add_to_cart);

                //验证该套餐是否可用
                boolean available = combo.getShippingDate() != null;
                boolean isOutOFStock = combo.getIsPutOff();
                boolean isPresell = false;
                updateBtnBackground(available, isOutOFStock, isPresell);

                container.findViewById(R.id.ll_combo_item).setOnClickListener(this);
                addToCart.setOnClickListener(this);

                // The tags let onClick find the combo without keeping its own mapping.
                addToCart.setTag(combo);
                container.findViewById(R.id.ll_combo_item).setTag(combo);

                addViewItem(container);
            }
        } else {
            return;
        }
    }

    /**
     * Unavailable and out of stock both disable the button in gray with different labels;
     * otherwise it is enabled, orange for presale and green for add to cart.
     */
    private void updateBtnBackground(boolean itemAvailable, boolean itemOutOfStock, boolean itemPresell) {
        if (itemAvailable) {
            if (!itemOutOfStock) {//not out of stock
                if (itemPresell) {
                    ViewUtil.setBtnBackground(getContext(), R.string.item_presale, true, R.drawable.bg_btn_orange_drawable, addToCart);
                } else {
                    ViewUtil.setBtnBackground(getContext(), R.string.item_add_to_cart, true, R.drawable.bg_btn_green_drawable, addToCart);
                }
            } else {//out of stock
                ViewUtil.setBtnBackground(getContext(), R.string.item_sale_off_stock, false, R.drawable.bg_btn_gray_drawable, addToCart);
            }
        } else {//not available
            ViewUtil.setBtnBackground(getContext(), R.string.item_temp_out_of_stock, false, R.drawable.bg_btn_gray_drawable, addToCart);
        }

    }

    @Override
    public void onClick(View v) {
        ComboDetailModel combo = null;
        // A view without a combo tag passes its id through the switch but triggers no action.
        if (v.getTag() instanceof ComboDetailModel) {
            combo = (ComboDetailModel) v.getTag();
        }

        switch (v.getId()) {
            case R.id.ll_combo_item:
                if (combo != null) {
                    ActivityUtil.redirect((Activity) context, combo.getId(), ComboDetailActivity.class,
                            ActivityUtil.AnimationType.LEFT_RIGHT);
                }
                break;
            case R.id.btn_combo_add_to_cart:
                if (combo != null) {
                    // Without a badge view the overload without badge arguments is used; otherwise
                    // the badge and red background are passed along for the cart count to be
                    // shown.
                    if (badgeView == null) {
                        CartBiz.addToCart(context, combo.getId(), 0, 0, null,
                                CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true);
                    } else {
                        CartBiz.addToCart(context, combo.getId(), 0, 0, null,
                                CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true, badgeView, cartRedBg);
                    }

                    // 层叠套餐加入购物车
                    EventUtil.onEventCount((Activity) context, "EVT_TYPE_C",
                            new StringBuilder(String.valueOf(combo.getName())).append("(").append(combo.getId()).append(")").toString());
                }
                break;
            default:
                break;
        }
    }
}
