/*
 * Binds recipe step rows with a step number derived from the row position, plus an optional
 * description and image. Each part is hidden when its model field is empty.
 */
package com.belremex.ec.android.adapter.recipe;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.recipe.RecipeDetailModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

public class RecipeStepAdapter extends BaseQuickAdapter<RecipeDetailModel, BaseViewHolder> {

    public RecipeStepAdapter() {
        super(R.layout.item_recipe_gift_step);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecipeDetailModel detailModel) {
        // Header rows are subtracted so numbering starts at 1. For example, with one header the
        // first step sits at layout position 1, and 1 - 1 + 1 gives "1". Appending the empty
        // string makes the argument text rather than an int, which setText would treat as a string
        // resource id.
        holder.setText(R.id.tv_step_number, holder.getLayoutPosition() - getHeaderLayoutCount() + 1 + "");
        if (TextUtils.isEmpty(detailModel.getStepDesc())) {
            // Visibility is set in both branches because a recycled holder may have hidden or
            // shown these views for a previous step.
            holder.getView(R.id.tv_step_desc).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_step_desc).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_step_desc, detailModel.getStepDesc());
        }
        if (TextUtils.isEmpty(detailModel.getStepImg())) {
            holder.getView(R.id.iv_step_image).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_step_image).setVisibility(View.VISIBLE);
            // The image is loaded only after the view is made visible, so an empty image field
            // never triggers a load.
            GlideImageUtils.loadImage(detailModel.getStepImg(), (ImageView) holder.getView(R.id.iv_step_image));
        }
    }
}
