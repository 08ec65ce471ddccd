/*
 * Fills each cart gift row with a description and a price. The description template depends on
 * whether the gift price is above zero, and the formatted price is shown either way.
 */
package com.belremex.ec.android.adapter.cart;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.math.BigDecimal;
import java.util.List;

public class CartGiftAdapter extends BaseQuickAdapter<CartGiftItemModel, BaseViewHolder> {

    public CartGiftAdapter(List<CartGiftItemModel> giftItems) {
        // Every row inflates cart_list_gift_item, and the list passed in becomes the adapter's
        // data.
        super(R.layout.cart_list_gift_item, giftItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartGiftItemModel item) {
        // 有赠品价格与无价格使用不同的文案
        if (BigDecimal.ZERO.compareTo(item.getGiftPrice()) < 0) {
            // A compareTo result below 0 means the price is above zero. A price of 3.50 takes the
            // partial-gift template, and 0 takes the plain one; both receive name, specification
            // and gift quantity in that order.
            helper.setText(R.id.txt_gift_desc, ResourceUtils.getFormattedString(R.string.tip_cart_part_gift_progress,
                    item.getName(), item.getSpecification(), item.getGiftQty()));
        } else {
            helper.setText(R.id.txt_gift_desc, ResourceUtils.getFormattedString(R.string.tip_cart_gift_desc,
                    item.getName(), item.getSpecification(), item.getGiftQty()));
        }

        helper.setText(R.id.txt_gift_price, FormatUtils2.formatPriceWithSymbol(item.getGiftPrice()));
    }
}
