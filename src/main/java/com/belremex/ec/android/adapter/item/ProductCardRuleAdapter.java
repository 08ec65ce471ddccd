/*
 * Lists product card rules with a rounded image built by FormatUtils2.imageUrl, a name formatted
 * with the card quantity, and a description formatted from the item's special description. Rows
 * have no click handling.
 */
package com.belremex.ec.android.adapter.item;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

public class ProductCardRuleAdapter extends BaseQuickAdapter<ProductCardRuleModel, BaseViewHolder> {

    public ProductCardRuleAdapter() {
        super(R.layout.item_set_meal_rule);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCardRuleModel item) {
        GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(item.getImg(), false), (ImageView)helper.getView(R.id.imageView));
        // The rule name and the card quantity fill the two placeholders of a single format string
        // resource.
        helper.setText(R.id.tv_name, ResourceUtils.getFormattedString(R.string.text_set_meal_rule_name_with_quality_format, item.getRuleName(), item.getCardQty()));
        helper.setText(R.id.descriptionTextView, ResourceUtils.getFormattedString(R.string.text_set_meal_rule_description_format, item.getItemSpecialDesc()));
    }

}
