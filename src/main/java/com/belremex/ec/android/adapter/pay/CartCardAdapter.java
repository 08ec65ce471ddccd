/*
 * Shows purchasable cards as rows with a title, an icon and a background, both picked from the
 * card type. Only types 1, 2 and 4 have artwork. The data list is supplied at construction, and no
 * click handling is attached here.
 */
package com.belremex.ec.android.adapter.pay;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.CartCardModel;

import java.util.List;

public class CartCardAdapter extends BaseQuickAdapter<CartCardModel, BaseViewHolder> {

    public CartCardAdapter(List<CartCardModel> data) {
        super(R.layout.item_cart_card, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartCardModel model) {
        holder.setText(R.id.tv_title, model.getCardName());
        // Both views are looked up on every bind so the switch below can overwrite or clear them
        // for whatever card this holder now shows.
        ImageView iv_card_image = holder.getView(R.id.iv_card_image);
        FrameLayout fl_background = holder.getView(R.id.fl_background);


        // Only card types 1, 2 and 4 set an image and a background. Any other type clears both,
        // so a recycled row does not keep the resources of the item it showed before.
        switch (model.getCardType()) {
            case 1:
                iv_card_image.setImageResource(R.mipmap.icon_ouka_white);
                fl_background.setBackgroundResource(R.drawable.icon_cart_recommend_red_blue_card);
                break;
            case 2:
                iv_card_image.setImageResource(R.mipmap.icon_mengbaoka_white);
                fl_background.setBackgroundResource(R.drawable.icon_cart_recommend_red_golden_card);
                break;
            case 4:
                iv_card_image.setImageResource(R.mipmap.icon_donghuka_white);
                fl_background.setBackgroundResource(R.drawable.icon_cart_recommend_red_green_card);
                break;
            default:
                // A null drawable and resource id 0 remove the image and the background rather
                // than leaving an empty placeholder.
                iv_card_image.setImageDrawable(null);
                fl_background.setBackgroundResource(0);
                break;
        }
    }
}
