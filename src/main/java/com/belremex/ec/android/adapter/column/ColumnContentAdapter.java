/*
 * Renders a column article as a list of content blocks whose view type picks the layout: 1 title,
 * 2 text, 3 image, 4 subtitle, 5 link, 6 and 7 a group, 8 video. Text and image blocks look at the
 * block before them to set their top spacing. They start from a margin cached on the view, so a
 * recycled row begins again from the layout's own spacing. Group blocks inflate a child view for
 * each nested block and bind it with the same helpers. Video blocks fetch video info
 * asynchronously and drop replies meant for an item the row no longer shows.
 */
package com.belremex.ec.android.adapter.column;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.model.column.ColumnContentModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

import java.util.List;

/**
 * 专栏内容
 */
public class ColumnContentAdapter extends BaseMultiItemQuickAdapter<ColumnContentModel, BaseViewHolder> {
    public ColumnContentAdapter() {
        // Starts with no data list; items are supplied later through the base adapter.
        super(null);
        addItemType(1, R.layout.item_column_content_title);
        addItemType(2, R.layout.item_column_content_text);
        addItemType(3, R.layout.item_column_content_image);
        addItemType(4, R.layout.item_column_content_subtitle);
        addItemType(5, R.layout.item_column_content_link);
        //6和7使用同一个分组布局
        addItemType(6, R.layout.item_column_content_group);
        addItemType(7, R.layout.item_column_content_group);
        addItemType(8, R.layout.item_column_content_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColumnContentModel item) {
        // The layout position is used both to read the view type and as the index into getData(),
        // so position - 1 is the block just above this one.
        int position = helper.getLayoutPosition();

        switch (getItemViewType(position)) {
            case 1:
                bindTitleItem(helper.itemView, item);
                break;
            case 4:
                bindSubtitleItem(helper.itemView, item);
                break;
            case 3:
                // The first block has no predecessor, so null is passed and the layout's default
                // spacing is kept.
                if (position == 0) {
                    bindImageItem(helper.itemView, null, item, position, false);
                } else {
                    bindImageItem(helper.itemView, getData().get(position - 1), item, position, true);
                }
                break;
            case 5:
                bindLinkItem(helper.itemView, item, true);
                break;
            case 6:
            case 7:
                bindGroupItems((ViewGroup) helper.itemView, item);
                break;
            case 8:
                bindVideoItem(helper.itemView, item);
                break;
            // Type 2 and any type not listed above are bound as a text paragraph.
            case 2:
            default:
                if (position == 0) {
                    bindTextItem(helper.itemView, null, item, position, false);
                } else {
                    bindTextItem(helper.itemView, getData().get(position - 1), item, position, true);
                }
                break;
        }
    }

    private void bindTitleItem(View itemView, final ColumnContentModel model) {
        TextView tvTitle = itemView.findViewById(R.id.tv_title_column_title);
        tvTitle.setText(model.getContent());
    }


    /**
     * 文本段落
     */
    private void bindTextItem(View itemView, ColumnContentModel lastModel, final ColumnContentModel model, int position, boolean isSibling) {
        TextView tvContent = itemView.findViewById(R.id.tv_content_column_text);
        tvContent.setText(model.getContent());
        //如果item前面的类型是Subtitle，则距离顶部需要增加10dp
        //item 前面的类型是文本段落，距离顶部需要增加12dp
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
        // The tag caches the layout's original top margin on the first bind. Restoring it before
        // the rules below keeps a 10dp or 12dp margin from an earlier binding from sticking to a
        // recycled view.
        if (tvContent.getTag() == null) {
            tvContent.setTag(layoutParams.topMargin);
        }
        layoutParams.topMargin = (Integer) tvContent.getTag();
        // Only a subtitle or a text paragraph before this one changes the margin. After any other
        // type, or with no previous item, the layout's own top margin is used.
        if (lastModel != null && isSibling) {
            if (lastModel.getType() == 4) {
                layoutParams.topMargin = SizeUtils.dp2px(10);
            } else if (lastModel.getType() == 2) {
                layoutParams.topMargin = SizeUtils.dp2px(12);
            }
        }
    }


    private void bindGroupItems(ViewGroup viewGroup, ColumnContentModel model) {
        LinearLayout layoutRoot = viewGroup.findViewById(R.id.layout_root_column_group);
        List<ColumnContentModel> childList = model.getContentList();
        // Clearing first matters because a recycled group row still holds the children of the
        // group it showed before.
        layoutRoot.removeAllViews();
        for (int i = 0; i < childList.size(); i++) {
            ColumnContentModel childModel = childList.get(i);
            View childView;
            // Nested blocks handle types 1, 2, 3, 4 and 5. Any other child type, including 6, 7
            // and 8, is inflated and bound as a text paragraph.
            switch (childModel.getType()) {
                case 1:
                    childView = LayoutInflater.from(mContext).inflate(R.layout.item_column_content_title, viewGroup, false);
                    bindTitleItem(childView, childModel);
                    break;
                case 4:
                    childView = LayoutInflater.from(mContext).inflate(R.layout.item_column_content_subtitle, viewGroup, false);
                    bindSubtitleItem(childView, childModel);
                    break;
                case 3:
                    childView = LayoutInflater.from(mContext).inflate(R.layout.item_column_content_image, viewGroup, false);
                    // Inside a group the first child has no predecessor. Later children look at
                    // the previous nested block, not at the list row above the group.
                    if (i == 0) {
                        bindImageItem(childView, null, childModel, i, true);
                    } else {
                        bindImageItem(childView, childList.get(i - 1), childModel, i, true);
                    }
                    break;
                case 5:
                    childView = LayoutInflater.from(mContext).inflate(R.layout.item_column_content_link, viewGroup, false);
                    bindLinkItem(childView, childModel, false);
                    break;
                case 2:
                default:
                    childView = LayoutInflater.from(mContext).inflate(R.layout.item_column_content_text, viewGroup, false);
                    if (i == 0) {
                        bindTextItem(childView, null, childModel, i, true);
                    } else {
                        bindTextItem(childView, childList.get(i - 1), childModel, i, true);
                    }
                    break;
            }

            // Each child was inflated with viewGroup only as its layout-params parent and is
            // attached here, in list order.
            layoutRoot.addView(childView);
        }

    }

    private void bindImageItem(View itemView, ColumnContentModel lastModel, ColumnContentModel model, int position, boolean isSibling) {
        ImageView imageView = itemView.findViewById(R.id.iv_image);
        //item 前面的类型是标题段落，距离顶部需要增加34dp
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The tag keeps the image view's first-seen top margin, width and height as an int array,
        // so every bind resets to those before applying the title spacing or an image-specific
        // size. Image and video rows are different view types, so this array tag never meets the
        // model tag that bindVideoItem sets.
        if (itemView.getTag() == null) {
            itemView.setTag(new int[]{layoutParams.topMargin, layoutParams.width, layoutParams.height});
        }
        int[] defaultParams = (int[]) itemView.getTag();
        layoutParams.topMargin = defaultParams[0];
        layoutParams.width = defaultParams[1];
        layoutParams.height = defaultParams[2];
        // Only a title block directly above switches to the 34dp margin; any other predecessor
        // keeps the cached one.
        if (lastModel != null && lastModel.getType() == 1) {
            layoutParams.topMargin = SizeUtils.dp2px(34);
        }
        imageView.setLayoutParams(layoutParams);

        // Width and height are read with a default of -1. Unless both are positive, the cached
        // layout size stays.
        int imageW = ParseUtils.intValueOrDefault(model.getWidth(), -1);
        int imageH = ParseUtils.intValueOrDefault(model.getHeight(), -1);
        if (imageW > 0 && imageH > 0) {
            // The image fills the screen width less 32dp and keeps its aspect ratio. For example,
            // a 1080px screen at density 3 gives 1080 - 96 = 984px wide, and a 600x400 image
            // becomes 984 * 400 / 600 = 656px tall. Multiplying before dividing keeps integer
            // precision.
            layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32);
            layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * imageH / imageW;
            imageView.setLayoutParams(layoutParams);
        }

        GlideImageUtils.loadImage(model.getContent(), imageView);
    }


    private void bindSubtitleItem(View itemView, final ColumnContentModel model) {
        TextView tvTitle = itemView.findViewById(R.id.tv_subTitle_column_subTitle);
        tvTitle.setText(model.getContent());
    }

    private void bindLinkItem(View itemView, final ColumnContentModel model, boolean isNeedTopMargin) {
        TextView linkTV = itemView.findViewById(R.id.tv_link_column_link);
        //获取数据
        final String[] parts = model.getContent().split("###");
        //显示在单元格上的文本
        linkTV.setText(parts[0]);
        //setOnClickListener
        linkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ActivityNavigator.openUrl(mContext, parts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void bindVideoItem(final View itemView, final ColumnContentModel model) {
        final JCVideoPlayer videoPlayer = itemView.findViewById(R.id.video_player);
        // The row is tagged with its model, so each callback can check by reference that the row
        // still shows the same block before touching the player.
        itemView.setTag(model);
        ApiUrls.createDefaultApiService().getVideoInfo(model.getContent()).enqueue(new ApiCallback<VideoInfo>() {
            @Override
            public void showToast(String errorMessage) {
                if (itemView.getTag() != model) {
                    return;
                }
                videoPlayer.setUp(null);
            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {
                super.onSuccess(videoInfo);
                if (itemView.getTag() != model) {
                    return;
                }
                videoPlayer.setUp(videoInfo);
            }
        });
    }
}
