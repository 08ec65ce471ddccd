/*
 * Lists product-card rules with a small image and a formatted line holding the rule name and card
 * quantity, hiding the divider under the last rule.
 */
package com.belremex.ec.android.adapter.cart2;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

import java.util.List;

public class ProductCardRuleAdapter extends BaseQuickAdapter<ProductCardRuleModel, BaseViewHolder> {
    public ProductCardRuleAdapter(List<ProductCardRuleModel> data) {
        super(R.layout.item_product_card_rule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCardRuleModel item) {
        GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(item.getImg(), false), (ImageView) helper.getView(R.id.iv_rule_img));
        helper.setText(R.id.tv_text, ResourceUtils.getFormattedString(R.string.rule_name, item.getRuleName(), item.getCardQty()));
        // Subtracting header rows turns the layout position into a data index. With 1 header and 4
        // rules, layout position 4 gives index 3, the last rule, so its divider is hidden.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }
    }
}
