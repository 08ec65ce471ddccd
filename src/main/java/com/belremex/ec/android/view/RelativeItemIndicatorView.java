/*
 * Builds the auto-rotating strip of related products shown under a product. setupLayoutByItems
 * inflates one card per page and adds it to the inherited indicator with addViewItem. Each card
 * pairs the master product's image with a related product's image, name, price, specification and
 * description. Each card's body and cart button carry the related ItemDetailModel as their tag and
 * use this view as their click listener. onClick reads the product back from the tag and either
 * opens its detail screen or adds one unit to the cart with the storeID and badge views set
 * beforehand.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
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
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemDetailModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

import java.util.List;

/**
 * 商品相关商品自动轮播脚
 */
public class RelativeItemIndicatorView extends ImageIndicatorView implements View.OnClickListener{

    protected LayoutInflater inflater;
    
    /**
     * Kept for onClick, which casts it to Activity to open the detail screen and to log the event,
     * so the view must be built with an Activity context.
     */
    private Context context;
    
    /**
     * Optional. When it is set, onClick uses the CartBiz.addToCart overload that also takes it and
     * cartRedBg.
     */
    private CartBadgeView badgeView = null;
    
    private View cartRedBg = null;
    
    private int storeID = 0;
    
    /**
     * Holds the cart button of the card most recently built. It is reassigned for each card, so
     * updateBtnBackground must run after that assignment to style the right button.
     */
    private Button addToCart;

    public RelativeItemIndicatorView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public RelativeItemIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setStoreId(int storeId) {
        this.storeID = storeId;
    }

    public void setBadgeView(CartBadgeView badgeView, View cartRedBg) {
        this.badgeView = badgeView;
        this.cartRedBg = cartRedBg;
    }

    @SuppressLint("InflateParams")
    public void setupLayoutByItems(ItemBaseModel masterItem, List<ItemDetailModel> relativeItems) {
        // Fewer than four related products are repeated four times to fill more pages. For
        // example, 3 products give redundancyTimes 4 and len 12, while 5 products give 1 and len
        // 5. An empty list gives len 0, so no page is added.
        redundancyTimes = (relativeItems.size() < 4) ? 4 : 1;
        int len = 0;
        if (redundancyTimes == 4) {
            len = relativeItems.size() * 4;
        } else {
            len = relativeItems.size();
        }
        if (len > 0) {
            for (int index = 0; index < len; index++) {
                ImageView pageItem = new ImageView(getContext());
                pageItem.setScaleType(ImageView.ScaleType.FIT_XY);
                int newIndex;
                if (redundancyTimes == 4) {
                    // Cycles through the list: with 3 products, indexes 0 to 11 map to 0, 1, 2, 0,
                    // 1, 2 and so on.
                    newIndex = index % relativeItems.size();
                } else {
                    newIndex = index;
                }
                ItemDetailModel item = relativeItems.get(newIndex);
                // Inflated without a parent view, hence the lint suppression on the method.
                ViewGroup container = (ViewGroup) inflater.inflate(R.layout.list_item_relative_item, null);
                ImageView relativeItemImg = (ImageView) container.findViewById(R.id.iv_relative_item_img);
                ImageLoaderUtil.displayItemListImage(masterItem.getImg1(), relativeItemImg);

                ImageView itemImg = (ImageView) container.findViewById(R.id.iv_item_img);
                ImageLoaderUtil.displayItemListImage(item.getImg1(), itemImg);

                TextView itemName = (TextView) container.findViewById(R.id.tv_item_name);
                itemName.setText(item.getName());

                TextView itemPrice = (TextView) container.findViewById(R.id.tv_item_price);
                itemPrice.setText(StringUtil.getFormatedPrice(item.getFinalPrice()));

                TextView itemSpecification = (TextView) container.findViewById(R.id.tv_item_specification);
                itemSpecification.setText(" / " + item.getSpecification());

                TextView foodDesc = (TextView) container.findViewById(R.id.tv_food_description);
                foodDesc.setText(item.getFoodDescription());
                
                //加入购物车按钮
                addToCart = (Button) container.findViewById(R.id.btn_add_to_cart);
                
                //商品是否有货
                updateBtnBackground(item.getShippingDate()!=null, item.getIsPutOff(), item.getIsPresale());
                
                // The card body and the button both get this listener and the same product as tag,
                // and onClick tells them apart by view id.
                container.findViewById(R.id.ll_item_item).setOnClickListener(this);
                addToCart.setOnClickListener(this);
                addToCart.setTag(item);
                container.findViewById(R.id.ll_item_item).setTag(item);
                addViewItem(container);
            }
        }
    }
    
    /**
     * 设置按钮状态
     * @param isEnabled
     * @param isPutOff
     * @param isPresale
     */
    private void updateBtnBackground(boolean isEnabled, boolean isPutOff, boolean isPresale) {
        // A missing shipping date shows the button as temporarily out of stock. Otherwise a
        // put-off item shows as sold out, a presale item gets the orange presale label, and any
        // other item gets the green add-to-cart label. Only the last two pass true to
        // ViewUtil.setBtnBackground.
        if (isEnabled) {
            if (!isPutOff) {
                if(isPresale) {
                    ViewUtil.setBtnBackground(getContext(), R.string.item_presale, true, R.drawable.bg_btn_orange_drawable, addToCart);
                } else {
                    ViewUtil.setBtnBackground(getContext(), R.string.item_add_to_cart, true,
                            R.drawable.bg_btn_green_drawable, addToCart);
                }
            } else {
                ViewUtil.setBtnBackground(getContext(), R.string.item_sale_off_stock, false, R.drawable.bg_btn_gray_drawable,
                        addToCart);
            }
        } else {
            ViewUtil.setBtnBackground(getContext(), R.string.item_temp_out_of_stock, false, R.drawable.bg_btn_gray_drawable,
                    addToCart);
        }
    }

    @Override
    public void onClick(View v) {
        ItemDetailModel item = null;
        if(v.getTag() instanceof ItemDetailModel) {
            item = (ItemDetailModel) v.getTag();
        }
        switch (v.getId()) {
        case R.id.ll_item_item:
            if(item != null) {
                ActivityUtil.redirect((Activity)context, item.getId(), ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
            }
            break;
        case R.id.btn_add_to_cart:
            if(item != null) {
                // Both calls add quantity 1 of the item as an item-type request for the current
                // storeID. The second call also passes the badge and red background views.
                if (badgeView == null) {
                    CartBiz.addToCart(context, item.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, storeID);
                } else {
                    CartBiz.addToCart(context, item.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, badgeView, cartRedBg, storeID);
                }
                EventUtil.onEventCount((Activity)context, "EVT_TYPE_C", item.getName() + "(" + item.getId() + ")");
            }
            break;
        default:
            break;
        }
    }
}
