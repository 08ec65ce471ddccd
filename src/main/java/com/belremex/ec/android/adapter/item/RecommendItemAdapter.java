/*
 * Binds recommended items with an image, a recommendation reason and a name. The card view and the
 * whole row both open ItemDetailActivity with the item's id through TitleBarClickListener's
 * onViewClick.
 */
package com.belremex.ec.android.adapter.item;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.model.item.RecommendItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class RecommendItemAdapter extends BaseQuickAdapter<RecommendItemModel, BaseViewHolder> {
    public RecommendItemAdapter() {
        super(R.layout.item_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendItemModel item) {
        GlideImageUtils.loadImage(item.getImg(), (ImageView) helper.getView(R.id.iv_image));

        helper.setText(R.id.tv_recommend_reason, item.getRmdReason());
        helper.setText(R.id.tv_product_name, item.getName());
        // Both the card and the row carry listeners, so the detail screen opens whichever one
        // receives the tap.
        helper.getView(R.id.cardView).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                ItemDetailActivity.start(mContext, item.getId());
            }
        });

        helper.itemView.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                ItemDetailActivity.start(mContext, item.getId());
            }
        });
    }
}
