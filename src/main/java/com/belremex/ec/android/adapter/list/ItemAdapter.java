/*
 * Lists products as rows with an image, name, price with currency symbol and a capacity line, and
 * opens the product detail screen by id when a row is tapped.
 */
package com.belremex.ec.android.adapter.list;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

public class ItemAdapter extends BaseQuickAdapter<ItemBaseModel, BaseViewHolder> {

    public ItemAdapter() {
        super(R.layout.item_common_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemBaseModel item) {
        // The getImg1 URL is loaded as given, without the FormatUtils2.imageUrl step the other
        // adapters here apply.
        GlideImageUtils.loadRoundedSmall(item.getImg1(), (ImageView) holder.getView(R.id.iv_item_image));

        holder.setText(R.id.tv_title, item.getName());

        String price = FormatUtils2.formatPriceWithSymbol(item.getFinalPrice());
        String specification = item.getSpecification();
        holder.setText(R.id.tv_price, price);
        // The specification text follows the capacity label with no separator.
        holder.setText(R.id.tv_specification, ResourceUtils.getStringRes(R.string.capacity) + specification);

        // The lambda captures this bind's item, so each bind replaces the listener and a recycled
        // row opens the product it now shows.
        holder.itemView.setOnClickListener(v -> {
            ItemDetailActivity.start(mContext, item.getId());
        });

    }

}
