/*
 * Binds a column chapter row: cover image, title, release date split into day-month and year, like
 * and read counts, and a click that opens the chapter's detail screen by its id.
 */
package com.belremex.ec.android.adapter.column;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ColumnDetailActivity;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;

/**
 * 专栏章节
 */
public class ColumnChapterAdapter extends BaseQuickAdapter<ColumnChapterSimpleModel, BaseViewHolder> {
    public ColumnChapterAdapter() {
        super(R.layout.list_item_column_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ColumnChapterSimpleModel chapter) {
        GlideImageUtils.loadImage(FormatUtils2.imageUrl(chapter.getImg(), false), (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_title_column_chapter, chapter.getTitle());
        String releaseDateStr1 = chapter.getReleaseDateStr1();
        if (releaseDateStr1 != null) {
            // The date string must have at least three slash-separated parts. For "A/B/C" the
            // first view shows "A.B" and the second shows "C". When the string is null, neither
            // date view is touched.
            String[] ds = releaseDateStr1.split("/");
            helper.setText(R.id.tv_dayMonth_column_chapter, ds[0] + "." + ds[1]);
            helper.setText(R.id.tv_year_column_chapter, ds[2]);
        }
        helper.setText(R.id.tv_like_column_chapter, ResourceUtils.formatString(R.string.text_column_like_count, chapter.getLikeCountStr()));
        helper.setText(R.id.tv_read_column_chapter, ResourceUtils.formatString(R.string.text_column_read_count, chapter.getReadCountStr()));
        // A new listener is set on every bind, so a tap opens the chapter this row shows now, not
        // one it showed before it was recycled.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ColumnDetailActivity.start(mContext, chapter.getId());
            }
        });
    }
}
