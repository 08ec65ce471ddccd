/*
 * Binds one comment form per order item, with a rating bar, a remark box and a photo strip. Input
 * is kept in SparseArrays keyed by row position, so it survives view recycling and the getters can
 * read it back. The three photo arrays are parallel lists created for each initial position in the
 * constructor. addImage and removeImage change them at the same index and then rebind every row.
 * The upload box and each thumbnail's delete button only report position and index to the
 * ImageActionListener. The rating and remark listeners read the row from the view's tag when an
 * event arrives.
 */
package com.belremex.ec.android.adapter2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.OrderCommentActivity;
import com.belremex.ec.android.model.order.OrderCommentItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ImageFileNameUtils;
import com.belremex.ec.android.view.CleanableEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCommentAdapter extends BaseQuickAdapter<OrderCommentItemModel, BaseViewHolder> {

    /**
     * Rating per position; a missing entry is read as 5 by getRating.
     */
    private SparseArray<BigDecimal> ratings;

    /**
     * Remark per position; getRemark turns missing or empty entries into "".
     */
    private SparseArray<String> remarks;

    /**
     * Receives add-photo and remove-photo requests, each with the row position.
     */
    private OrderCommentActivity.ImageActionListener listener;

    // 选择的图片
    private SparseArray<List<Bitmap>> bitmaps;

    // 压缩后的图片数据
    private SparseArray<List<byte[]>> compressedImages;

    /**
     * Generated image file names, parallel to bitmaps and compressedImages, and joined with commas
     * by getImageIds.
     */
    private SparseArray<List<String>> imageIds;

    public OrderCommentAdapter(List<OrderCommentItemModel> orderItems, OrderCommentActivity.ImageActionListener listener) {
        super(R.layout.order_list_comment_item, orderItems);

        this.listener = listener;

        this.ratings = new SparseArray<>();
        this.remarks = new SparseArray<>();

        this.bitmaps = new SparseArray<>();
        // Each initial position gets an empty list in all three arrays, and index i in each list
        // describes the same photo.
        int orderItemSize = this.mData.size();
        for (int i = 0; i < orderItemSize; i++) {
            this.bitmaps.put(i, new ArrayList<Bitmap>());
        }

        this.compressedImages = new SparseArray<>();
        for (int i = 0; i < orderItemSize; i++) {
            this.compressedImages.put(i, new ArrayList<byte[]>());
        }

        this.imageIds = new SparseArray<>();
        for (int i = 0; i < orderItemSize; i++) {
            this.imageIds.put(i, new ArrayList<String>());
        }
    }

    /**
     * Rows whose bar never reported a change read as 5.
     */
    public BigDecimal getRating(int position) {
        BigDecimal rating = ratings.get(position);
        if (null == rating) {
            rating = new BigDecimal(5);
        }
        return rating;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderCommentItemModel item) {
        // This position is the key for every SparseArray lookup and is stored as the tag on the
        // rating bar, remark box and upload box so their listeners find the row.
        final int layoutPosition = helper.getLayoutPosition();
        final TextView tvScoreLevel = helper.getView(R.id.tv_score_level);

        helper.setText(R.id.txt_item_name, item.getItemName());

        GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(item.getItemImg()), (ImageView) helper.getView(R.id.img_item));

        RatingBar ratingBar = helper.getView(R.id.rating_bar);
        ratingBar.setTag(layoutPosition);
        // A fresh listener is attached on each bind. It holds this row's score label and takes the
        // position from the bar's tag.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(tvScoreLevel));

        // The bar shows the stored rating, or 5 for an untouched row.
        ratingBar.setRating(getRating(layoutPosition).floatValue());

        CleanableEditText txtRemark = helper.getView(R.id.txt_remark);
        txtRemark.setTag(layoutPosition);
        // One watcher is attached per view. It reads the tag at change time, so it
        // writes to the row currently shown. Because the watcher is attached before setText,
        // the restore also writes back to remarks, and null becomes "".
        if (null == txtRemark.getTag(R.id.txt_remark)) {
            RemarkWatcher remarkWatcher = new RemarkWatcher(txtRemark);
            txtRemark.setTag(R.id.txt_remark, remarkWatcher);
            txtRemark.addTextChangedListener(remarkWatcher);
        }
        txtRemark.setText(remarks.get(layoutPosition));

        ImageView imgDeletePhoto = helper.getView(R.id.img_delete_photo);
        imgDeletePhoto.setTag(layoutPosition);
        // The upload box's click reports onAddImage with this row's position.
        imgDeletePhoto.setOnClickListener(new DeletePhotoListener(imgDeletePhoto));

        LinearLayout llBitmaps = helper.getView(R.id.ll_bitmaps);
        List<Bitmap> rowBitmaps = bitmaps.get(layoutPosition);
        renderImages(llBitmaps, rowBitmaps, (Activity) mContext, layoutPosition);

        // The upload box hides only above 3 photos. With 3 photos it is still shown, so a fourth
        // can be added.
        if (EmptyUtils2.isNotEmpty(rowBitmaps) && rowBitmaps.size() > 3) {
            helper.getView(R.id.layout_upload_box).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_upload_box).setVisibility(View.VISIBLE);
        }
    }

    /**
     * File names are joined in the order the photos were added.
     */
    public String getImageIds(int position) {
        return FormatUtils2.joinComma(imageIds.get(position));
    }

    public String getRemark(int position) {
        String remark = remarks.get(position);
        if (EmptyUtils2.isEmpty(remark)) {
            remark = "";
        }
        return remark;
    }

    /**
     * Appends the bitmap, a new file name and a JPEG at quality 20 to the row's lists, keeping the
     * indexes aligned, then rebinds all rows. The position must have the lists created in the
     * constructor.
     */
    public void addImage(int position, Bitmap bitmap) {
        bitmaps.get(position).add(bitmap);

        imageIds.get(position).add(ImageFileNameUtils.createImageFileName());

        compressedImages.get(position).add(
                BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false));

        this.notifyDataSetChanged();
    }

    /**
     * index is an int, so List.remove removes by position in all three lists. Later photos shift
     * down by one and are renumbered on the rebind.
     */
    public void removeImage(int position, int index) {
        bitmaps.get(position).remove(index);

        imageIds.get(position).remove(index);

        compressedImages.get(position).remove(index);

        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the thumbnails from scratch on every bind: 55dp squares with an 8dp left gap.
     * rowBitmaps must not be null.
     */
    private void renderImages(LinearLayout llBitmaps, List<Bitmap> rowBitmaps,
                              Activity activity, final int position) {
        llBitmaps.removeAllViews();
        if (rowBitmaps.size() <= 0) {
            return;
        }

        for (int i = 0; i < rowBitmaps.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                               (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = SizeUtils.dp2px(55F);
            layoutParams.height = SizeUtils.dp2px(55F);
            layoutParams.leftMargin = SizeUtils.dp2px(8F);

            // 加载xml布局文件
            View layout = LayoutInflater.from(activity).inflate(R.layout.item_add_order_comment_photo, null);
            // The layout is inflated with no parent, which drops its own layout params, so size
            // and margin are set here.
            layout.setLayoutParams(layoutParams);

            // The loop index is captured so each delete button reports its own photo. Since the
            // strip is rebuilt after each removal, the indexes stay aligned with the lists.
            final int imgIndex = i;
            ImageView imgView = layout.findViewById(R.id.add_order_comment_img);
            imgView.setImageBitmap(rowBitmaps.get(i));

            layout.findViewById(R.id.add_order_comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onRemoveImage(1, position, imgIndex);
                }
            });

            llBitmaps.addView(layout);
        }
    }

    public List<byte[]> getCompressedImages(int position) {
        return compressedImages.get(position);
    }

    /**
     * Stores each reported value as a BigDecimal under the bar's tagged position and updates the
     * score label. A value below 1, such as 0.5, is stored and labelled first, and then the bar is
     * set to 1.
     */
    private class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

        private TextView tvScoreLevel;

        public RatingChangeListener(TextView tvScoreLevel) {
            this.tvScoreLevel = tvScoreLevel;
        }

        @Override
        @Instrumented
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            VdsAgent.onRatingChanged(this, ratingBar, rating, fromUser);
            // 获取tag
            Integer position = (Integer) ratingBar.getTag();

            ratings.put(position, new BigDecimal(rating));

            tvScoreLevel.setText(FormatUtils2.levelText(rating));

            if (rating < 1.0F) {
                ratingBar.setRating(1.0F);
            }
        }
    }

    /**
     * Only afterTextChanged acts, storing the full text under the position tagged on the view at
     * that moment.
     */
    private class RemarkWatcher implements TextWatcher {

        private CleanableEditText txtRemark;

        public RemarkWatcher(CleanableEditText txtRemark) {
            this.txtRemark = txtRemark;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s) {
                Integer position = (Integer) txtRemark.getTag();

                remarks.put(position, s.toString());
            }
        }
    }

    /**
     * A click reports onAddImage with the tagged row position; nothing is removed here.
     */
    private class DeletePhotoListener implements View.OnClickListener {

        private ImageView imageView;

        public DeletePhotoListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Integer position = (Integer) imageView.getTag();

            if (null != listener) {
                listener.onAddImage(1, position);
            }
        }
    }
}
