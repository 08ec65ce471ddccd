/*
 * Binds each recipe card on the home screen. It sizes and rounds the card, loads the first image
 * as the cover, shows a play icon when a video is set, fills the title, subtitle and two counts,
 * and opens the recipe's detail page on tap.
 */
package com.belremex.ec.android.adapter.home;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.RecipeDetailActivity;
import com.belremex.ec.android.model.recipe.RecipeSimpleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;

/**
 * 食谱 适配器
 *
 */
public class RecipeAdapter extends BaseQuickAdapter<RecipeSimpleModel, BaseViewHolder> {

    public RecipeAdapter() {
        super(R.layout.belremex_item_home_recipe);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecipeSimpleModel item) {
        // 处理图片宽度、圆角
        ViewUtils.setRoundCorners(helper.getView(R.id.layoutBody), SizeUtils.dp2px(5));
        // The width is the screen width less 40dp, recomputed on every bind; for example, 1080px
        // at density 3 gives 960px.
        helper.getView(R.id.layoutBody).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40);

        // Only the part of getImgs before the first comma is loaded. The play icon is set in both
        // branches below so a recycled card does not keep an earlier recipe's icon.
        GlideImageUtils.loadImage(FormatUtils2.firstCommaPart(item.getImgs()), ((ImageView) helper.getView(R.id.ivCover)));
        // 判断有无视频
        if (EmptyUtils2.isNotEmpty(item.getVideo())) {
            helper.getView(R.id.ivPlay).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ivPlay).setVisibility(View.GONE);
        }
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvSubtitle, item.getSubTitle());
        helper.setText(R.id.tvLikeCount, ResourceUtils.getFormattedString(R.string.belremex_home_text_recip_like_count, item.getLikeCountStr()));
        // The tvReadCount view is filled from getFavoriteCountStr through the recip view count
        // format.
        helper.setText(R.id.tvReadCount, ResourceUtils.getFormattedString(R.string.belremex_home_text_recip_view_count, item.getFavoriteCountStr()));

        // The listener is replaced on every bind, so a tap opens the recipe id currently shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                RecipeDetailActivity.start(mContext, item.getId());
            }
        });
    }
}
