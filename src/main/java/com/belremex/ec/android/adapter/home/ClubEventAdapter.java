/*
 * Binds each club event card on the home screen. It sizes and rounds the card, loads the first
 * image, shows a play icon when a video is set, fills the column, title and date text, and opens
 * the event's detail page on tap. Every view property it sets is set again on each bind, so
 * recycled cards carry nothing over.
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
import com.belremex.ec.android.activity.ClubDetailActivity;
import com.belremex.ec.android.model.club.ClubEventSimpleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;

public class ClubEventAdapter extends BaseQuickAdapter<ClubEventSimpleModel, BaseViewHolder> {

    public ClubEventAdapter() {
        super(R.layout.belremex_item_home_clubevent);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClubEventSimpleModel item) {
        // 处理图片宽度、圆角
        ViewUtils.setRoundCorners(helper.getView(R.id.layoutBody), SizeUtils.dp2px(5));
        // The card width is the screen width less 40dp. For example, a 1080px screen at density 3
        // gives 1080 - 120 = 960px.
        helper.getView(R.id.layoutBody).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40);

        // getImgs may hold several images, and only the part before the first comma is loaded as
        // the cover. The play icon is set in both branches below because a recycled card may have
        // shown it for an earlier event.
        GlideImageUtils.loadImage(FormatUtils2.firstCommaPart(item.getImgs()), ((ImageView) helper.getView(R.id.ivCover)));
        // 判断有无视频
        if (EmptyUtils2.isNotEmpty(item.getVideo())) {
            helper.getView(R.id.ivPlay).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ivPlay).setVisibility(View.GONE);
        }

        helper.setText(R.id.tvColumnName, ResourceUtils.getFormattedString(R.string.belremex_home_text_club_column_name, item.getCategoryName()));
        helper.setText(R.id.tvTitle, item.getName());
        helper.setText(R.id.tvSubtitle, ResourceUtils.getFormattedString(R.string.belremex_home_text_club_date, item.getHoldDatetimeStr()));

        // The listener is replaced on every bind, so a tap opens the id of the event now shown,
        // not one bound earlier.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ClubDetailActivity.start(mContext, item.getId());
            }
        });
    }
}
