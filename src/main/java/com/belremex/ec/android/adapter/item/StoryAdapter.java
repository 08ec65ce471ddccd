/*
 * Renders a story as a mixed list, choosing each entry's layout from the item type registered in
 * the constructor. Every story string starts with a fixed-length prefix that is cut off before
 * use. Image entries also embed a size as WIDTHxHEIGHT before a closing bracket, with the URL
 * after it. Video entries fetch playback info asynchronously and apply it only if the player still
 * belongs to the same URL.
 */
package com.belremex.ec.android.adapter.item;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.model.item.StoryMultiItemEntity;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

import java.util.List;

public class StoryAdapter extends BaseMultiItemQuickAdapter<StoryMultiItemEntity, BaseViewHolder> {
    public StoryAdapter(List<StoryMultiItemEntity> list) {
        super(list);

        // item types: 0 text, 1 image, 2 video
        addItemType(0, R.layout.item_story_text);
        addItemType(1, R.layout.item_story_image);
        addItemType(2, R.layout.item_story_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoryMultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Text entries drop their first 6 characters; a string shorter than that makes
                // substring throw.
                helper.setText(R.id.story_text_view, item.getStory().substring(6));
                break;
            case 1:
                ImageView imageView = helper.getView(R.id.imageView);
                // The size lies between index 5 and the first "]" and is split on "x", with the
                // first part as width and the second as height.
                String[] widthAndHeight = item.getStory().substring(5, item.getStory().indexOf("]")).split("x");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The height keeps the image's aspect ratio over the screen width minus two 12
                // margins; 1000px available with size 300x200 gives 1000 * (200/300) = 666px.
                params.height = (int) ((ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPx(R.dimen.md_margin_12) * 2) * (Double.parseDouble(widthAndHeight[1]) / Double.parseDouble(widthAndHeight[0])));
                imageView.setLayoutParams(params);
                // Everything after the first "]" is the image URL.
                GlideImageUtils.loadImage(item.getStory().substring(item.getStory().indexOf("]") + 1), imageView);
                break;
            case 2:
                // Video entries drop 7 characters, and the rest is the video URL.
                final String url = item.getStory().substring(7);
                final JCVideoPlayer player = helper.getView(R.id.video_player);
                // Tagging the recycled player with its URL lets the async callbacks detect that
                // the view has since been rebound to another entry.
                player.setTag(R.id.video_player, url);
                ApiUrls.createDefaultApiService().getVideoInfo(url).enqueue(new ApiCallback<VideoInfo>() {
                    @Override
                    public void showToast(String message) {
                        // When the callback reports a message, the player is reset with null, but
                        // only if it still shows this URL.
                        if (url.equals(player.getTag(R.id.video_player))) {
                            player.setUp(null);
                        }
                    }

                    @Override
                    public void onSuccess(VideoInfo videoInfo) {
                        super.onSuccess(videoInfo);
                        // The same tag check drops successful results that arrive after the player
                        // was rebound.
                        if (url.equals(player.getTag(R.id.video_player))) {
                            player.setUp(videoInfo);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
