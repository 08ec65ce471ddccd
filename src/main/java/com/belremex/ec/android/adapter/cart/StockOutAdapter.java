/*
 * Lists out-of-stock cart items with BaseQuickAdapter; each bind fills the image, name, trimmed
 * specification and formatted price, and wires the row's remove text to the listener set through
 * setOnRemoveListener, passing that row's item.
 */
package com.belremex.ec.android.adapter.cart;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.CartItemActionListener;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;

import java.util.List;

/**
 * 缺货商品列表：图片、名称、规格、单价；每行可单独移出购物车
 */
public class StockOutAdapter extends BaseQuickAdapter<CartItemModel, BaseViewHolder> {

    /**
     * May stay null, and a tap on remove then does nothing; it is read at tap time, so a listener
     * set after binding still receives taps.
     */
    private CartItemActionListener removeListener;

    public StockOutAdapter(List<CartItemModel> items) {
        super(R.layout.cart_list_stock_out_item, items);
    }

    public void setOnRemoveListener(CartItemActionListener listener) {
        this.removeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartItemModel item) {
        // Only the first row hides its top border.
        helper.setGone(R.id.layout_border_top, helper.getLayoutPosition() - getHeaderLayoutCount() != 0);
        GlideImageUtils.loadRoundedTiny(item.getImg1(), (ImageView) helper.getView(R.id.img_item));
        helper.setText(R.id.tv_item_name, item.getName());
        helper.setText(R.id.tv_item_spec_desc, ParseUtils.toTrimmedString(item.getSpecification()));
        helper.setText(R.id.tv_item_price, FormatUtils2.formatPriceWithSymbol(item.getFinalPrice()));
        // A new listener is set on every bind, replacing the one left by the item the recycled row
        // showed before, so a tap always removes the item currently shown.
        helper.getView(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemove(item);
                }
            }
        });
    }
}
