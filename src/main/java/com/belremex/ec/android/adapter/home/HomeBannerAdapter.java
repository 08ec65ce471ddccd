/*
 * Binds the home banner strip. Each item shows a small rounded image and its description, may show
 * a red point, and on tap opens its navUrl through ActivityNavigator.
 */
package com.belremex.ec.android.adapter.home;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

/**
 * 首页 Banner 滑动View 适配器
 *
 */
public class HomeBannerAdapter extends BaseQuickAdapter<HomeBannerModel, BaseViewHolder> {

    public HomeBannerAdapter() {
        super(R.layout.belremex_item_home_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeBannerModel item) {

        // The red point shows only when the CHAPTER red point is pending and navUrl contains the
        // chapter list link. Every other row hides it, which also clears it on recycled rows.
        // navUrl is read here, so it must not be null.
        if (RedPointManager.hasRedPoint("CHAPTER")
                && item.getNavUrl().contains("belremex://app/chapter_list")) {
            MsgViewUtils.show((MsgView) helper.getView(R.id.point), 0);
        } else {
            MsgViewUtils.hide((MsgView) helper.getView(R.id.point));
        }

        GlideImageUtils.loadRoundedSmall(item.getImg(), ((ImageView) helper.getView(R.id.ivCover)));

        helper.setText(R.id.tvTitle, item.getDescription());

        // All tap routing is left to ActivityNavigator.openUrl with this bind's navUrl.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActivityNavigator.openUrl(mContext, item.getNavUrl());
            }
        });

    }
}
