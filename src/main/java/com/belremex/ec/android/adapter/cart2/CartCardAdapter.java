/*
 * Binds one row per CartCardModel into the item_cart_card layout, showing a card name and an icon.
 * The row at adapter position 1 is special-cased with a fixed label and a bundled QR-code
 * drawable, and its model is ignored.
 */
package com.belremex.ec.android.adapter.cart2;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

public class CartCardAdapter extends BaseQuickAdapter<CartCardModel, BaseViewHolder> {
    public CartCardAdapter() {
        super(R.layout.item_cart_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartCardModel item) {
        ImageView ivIcon = helper.getView(R.id.iv_card_icon);

        // Adapter position counts header views too. Elsewhere a null item is left unbound, so the
        // row keeps whatever its recycled view last showed.
        if (helper.getAdapterPosition() == 1) {
            helper.setText(R.id.tv_card_name, "在线支付");
            Glide.with(mContext)
                    .load(Integer.valueOf(R.drawable.ic_qrcode))
                    .into(ivIcon);

        } else {
            if (item != null) {
                helper.setText(R.id.tv_card_name, item.getCardName() + "");
                GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(item.getImg(), false), ivIcon);
            }
        }
    }
}
