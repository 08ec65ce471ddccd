/*
 * Binds origin entries into cards with 5dp rounded corners and a width set from the screen. Each
 * card shows the first comma-separated image, a name and a description. Tapping a card opens
 * FarmDetailActivity with the entry's id.
 */
package com.belremex.ec.android.adapter.item;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.FarmDetailActivity;
import com.belremex.ec.android.model.item.OriginModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ViewUtils;

public class OriginAdapter extends BaseQuickAdapter<OriginModel, BaseViewHolder> {
    public OriginAdapter() {
        super(R.layout.item_item_origin);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OriginModel item) {
        ViewUtils.setRoundCorners(helper.getView(R.id.layout_content), SizeUtils.dp2px(5));
        // Recomputed on every bind; at 2x density on a 720px screen the card is 720 - 80 = 640px
        // wide.
        helper.getView(R.id.layout_content).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f);
        // Only the part before the first comma is loaded, using the small rounded style.
        GlideImageUtils.loadRoundedSmall(FormatUtils2.firstCommaPart(item.getImgs()), (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.title_text_view, item.getName());
        helper.setText(R.id.desc_text_view, item.getDescription());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                FarmDetailActivity.start(mContext, item.getId());
            }
        });
    }
}
