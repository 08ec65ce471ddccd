/*
 * Binds store promotions with BaseQuickAdapter's one-layout rows; each bind writes the promotion's
 * name and its description into the row's two text views.
 */
package com.belremex.ec.android.adapter.store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.rush.StorePromotionModel;

import java.util.List;

/**
 * 商家促销：每行一个促销名称标签和说明
 */
public class Adp_StorePromotion extends BaseQuickAdapter<StorePromotionModel, BaseViewHolder> {

    public Adp_StorePromotion(List<StorePromotionModel> promotions) {
        super(R.layout.list_item_rush_store_promotion, promotions);
    }

    @Override
    protected void convert(BaseViewHolder helper, StorePromotionModel item) {
        helper.setText(R.id.tv_promotion_name, item.getName());
        helper.setText(R.id.tv_promotion_desc, item.getDescription());
    }
}
