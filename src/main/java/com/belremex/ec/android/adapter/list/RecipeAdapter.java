/*
 * Lists recipes as rows showing a cover image, title, like count and favorite count, and opens the
 * recipe detail screen by id on tap.
 */
package com.belremex.ec.android.adapter.list;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.RecipeDetailActivity;
import com.belremex.ec.android.model.recipe.RecipeSimpleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;

public class RecipeAdapter extends BaseQuickAdapter<RecipeSimpleModel, BaseViewHolder> {

    public RecipeAdapter() {
        super(R.layout.item_common_recipe);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecipeSimpleModel recipeSimpleModel) {
        // Only the result of firstCommaPart on the imgs value is loaded as the cover, not the
        // whole value.
        GlideImageUtils.loadRoundedSmall(
                FormatUtils2.firstCommaPart(recipeSimpleModel.getImgs()),
                (ImageView) holder.getView(R.id.iv_item_image)
        );

        holder.setText(R.id.tv_title, recipeSimpleModel.getTitle());
        // Counts are shown from the model's ready-made strings, so any number formatting belongs
        // to the model.
        holder.setText(R.id.tv_like_count, recipeSimpleModel.getLikeCountStr());
        holder.setText(R.id.tv_favorite_count, recipeSimpleModel.getFavoriteCountStr());

        // A new listener is set on every bind, so a recycled row opens the recipe it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                RecipeDetailActivity.start(mContext, recipeSimpleModel.getId());
            }
        });

    }
}
