/*
 * Lists an item's specifications and marks the entry that matches the selection given at
 * construction.
 */
package com.belremex.ec.android.adapter.item;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.item.ItemSpecificationModel;

import java.util.List;

public class SpecificationAdapter extends BaseQuickAdapter<ItemSpecificationModel, BaseViewHolder> {

    /**
     * Set only in the constructor; there is no setter.
     */
    private String selectedSpecification;

    public SpecificationAdapter(List<ItemSpecificationModel> specifications, String selectedSpecification) {
        super(R.layout.item_buy_specification, specifications);
        this.selectedSpecification = selectedSpecification;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemSpecificationModel item) {
        helper.setText(R.id.tv_name, item.getSpecification());
        // The icon shows only on a match; TextUtils.equals treats two nulls as equal, so with a
        // null selection an entry with a null specification is marked.
        helper.setGone(R.id.iconImageView, TextUtils.equals(item.getSpecification(), selectedSpecification));
    }

}
