/*
 * Binds each column chapter card on the home screen. Each card has a fixed width and rounded
 * corners, a cover, a round avatar, the column and chapter titles, and formatted like and read
 * counts. A tap opens the chapter's detail page.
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
import com.belremex.ec.android.activity.ColumnDetailActivity;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;

public class ColumnChapterAdapter extends BaseQuickAdapter<ColumnChapterSimpleModel, BaseViewHolder> {

    public ColumnChapterAdapter() {
        super(R.layout.belremex_item_home_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ColumnChapterSimpleModel item) {
        // 处理图片宽度、圆角
        ViewUtils.setRoundCorners(helper.getView(R.id.layoutBody), SizeUtils.dp2px(5));
        // The width is recomputed on each bind as the screen width less 40dp; a 1080px screen at
        // density 3 gives 960px.
        helper.getView(R.id.layoutBody).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40);

        GlideImageUtils.loadImage(item.getImg(), ((ImageView) helper.getView(R.id.ivCover)));
        // The avatar is cropped to a circle, while the cover is loaded without a crop.
        GlideImageUtils.loadCircleCrop(item.getAuthorAvatar(), ((ImageView) helper.getView(R.id.ivAvatar)));

        // The tvAuthorName view shows the column title.
        helper.setText(R.id.tvAuthorName, item.getColumnTitle());
        helper.setText(R.id.tvTitle, item.getTitle());
        // Both counts arrive as strings from the model and are inserted into their format
        // resources as they are.
        helper.setText(R.id.tvLikeCount, ResourceUtils.getFormattedString(R.string.belremex_home_text_chapter_like_count, item.getLikeCountStr()));
        helper.setText(R.id.tvReadCount, ResourceUtils.getFormattedString(R.string.belremex_home_text_chapter_view_count, item.getReadCountStr()));

        // The listener is rebuilt on every bind, so a recycled card opens the id of the chapter it
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ColumnDetailActivity.start(mContext, item.getId());
            }
        });
    }
}
