/*
 * Binds product-card order lines, each showing a rounded thumbnail and a name-and-quantity label
 * from a string resource, with a divider under every line except the last.
 */
package com.belremex.ec.android.adapter.cart2;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.productcard.ProductCardOrderItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class ProductCardOrderItemAdapter extends BaseQuickAdapter<ProductCardOrderItemModel, BaseViewHolder> {

    public ProductCardOrderItemAdapter(List<ProductCardOrderItemModel> data) {
        super(R.layout.item_product_card_order, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProductCardOrderItemModel productCardOrderItemModel) {
        GlideImageUtils.loadRoundedTiny(FormatUtils.imageUrl(productCardOrderItemModel.getImg(), false), (ImageView) baseViewHolder.getView(R.id.ivProduct));
        baseViewHolder.setText(R.id.tvName, ResourceUtils.getFormattedString(R.string.string_x_d_cards, productCardOrderItemModel.getName(), productCardOrderItemModel.getQty()));
        // Subtracting the header view count turns the layout position into a data index; e.g. with
        // one header and three items, the last row has layout position 3 and index 2, equal to
        // size minus one, so its divider is hidden.
        if (baseViewHolder.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            baseViewHolder.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.divider).setVisibility(View.VISIBLE);
        }
    }
}
