/*
 * Binds recipe reference entries into fixed-width rows with rounded corners, a cover image and a
 * name. Tapping a row opens the entry's refer URL through ActivityNavigator. Each bind installs a
 * fresh click listener, so a recycled row always opens the model it currently shows.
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
import com.belremex.ec.android.model.item.CookbookReferModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ViewUtils;

public class CookbookReferAdapter extends BaseQuickAdapter<CookbookReferModel, BaseViewHolder> {

    public CookbookReferAdapter() {
        super(R.layout.item_cookbook_refer);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CookbookReferModel model) {
        ViewUtils.setRoundCorners(helper.getView(R.id.layout_content), SizeUtils.dp2px(5));
        // Width is recomputed on every bind from the screen width minus 40dp; on a 1080px screen
        // at 3x density this gives 1080 - 120 = 960px.
        helper.getView(R.id.layout_content).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f);
        GlideImageUtils.loadImage(model.getCover(), (ImageView) helper.getView(R.id.imageView));
        helper.setText(R.id.tv_name, model.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Any exception thrown while opening the URL is printed and swallowed, so the tap
                // leaves the user on the current screen.
                try {
                    ActivityNavigator.openUrl(mContext, model.getReferUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
