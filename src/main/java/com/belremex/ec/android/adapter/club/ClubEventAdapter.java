/*
 * Binds each club event into a row that shows one of three views, a text view, an image view or a
 * video player, chosen by the item's type. Type 1 shows the content text, 2 loads the image URL,
 * and 3 fetches video info asynchronously, using the content string as the request argument, and
 * passes it to the player. The player is tagged with the bound item, so a reply that arrives after
 * the row has been recycled for another item is ignored.
 */
package com.belremex.ec.android.adapter.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.model.club.ClubEventDetailModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

/**
 * 俱乐部活动
 */
public class ClubEventAdapter extends BaseQuickAdapter<ClubEventDetailModel, BaseViewHolder> {

    public ClubEventAdapter() {
        super(R.layout.list_item_club_event);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClubEventDetailModel item) {

        ImageView imageView = helper.getView(R.id.iv_image);
        TextView tvContent = helper.getView(R.id.tv_content_club_event);
        JCVideoPlayer videoPlayer = helper.getView(R.id.video_player);
        // The player's own id is the tag key. The tag holds the item this recycled row now shows,
        // and both callbacks below compare against it by reference.
        videoPlayer.setTag(R.id.video_player, item);

        // The type is read with a default of 1 in each test. A type other than 1, 2 or 3 matches
        // no branch and leaves the three views as the row's previous binding set them.
        if (ParseUtils.intValueOrDefault(item.getType(), 1) == 1) {
            //文字
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.getContent());

        } else if (ParseUtils.intValueOrDefault(item.getType(), 1) == 2) {
            //图片
            tvContent.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            GlideImageUtils.loadImage(item.getImgUrl(), imageView);
        } else if (ParseUtils.intValueOrDefault(item.getType(), 1) == 3) {
            //视频
            imageView.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // A request is sent on every bind of a video row, so scrolling back to a row fetches
            // the info again. A failure sets the player up with null.
            ApiUrls.createDefaultApiService().getVideoInfo(item.getContent()).enqueue(new ApiCallback<VideoInfo>() {
                @Override
                public void showToast(String errorMessage) {
                    if (videoPlayer.getTag(R.id.video_player) == item) {
                        videoPlayer.setUp(null);
                    }
                }

                @Override
                public void onSuccess(VideoInfo videoInfo) {
                    super.onSuccess(videoInfo);
                    if (videoPlayer.getTag(R.id.video_player) == item) {
                        videoPlayer.setUp(videoInfo);
                    }
                }
            });
        }
    }
}
