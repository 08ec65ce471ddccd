/*
 * Backs a list of order items to be rated, one row per item with a rating bar, a comment box and a
 * strip of attached photos. Each row's score, text, bitmaps, compressed JPEG bytes and photo names
 * live in SparseArrays keyed by list position rather than in the recycled row views. Listeners
 * find their row by reading the position tag that getView writes on each bind. Photos enter
 * through receiveBitmap and leave through reduceBitmap, and the getters read the results out per
 * position. Photo taps and the add-photo cover call back into the activity through
 * ShowWindowsListener.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccOrderCommentActivity;
import com.belremex.ec.android.model.order.OrderCommentItemModel;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.FileUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProCommentRatListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderCommentItemModel> mDatas;
	/**
	 * A missing entry means the row's rating was never recorded; getView and getScoreByPosition
	 * then both treat the score as 5.
	 */
	private SparseArray<BigDecimal> scores;
	private SparseArray<String> contents;
	/**
	 * bitmaps, bytes and photoNames are index-aligned: entry i of each list describes the same
	 * photo, so they must always be added to and removed from together.
	 */
	private SparseArray<List<Bitmap>> bitmaps;
	private SparseArray<List<byte[]>> bytes;
	private SparseArray<List<String>> photoNames;
	private AccOrderCommentActivity.ShowWindowsListener showWindowsListener;
	
	private Activity context;
	public ProCommentRatListAdapter(Activity context, List<OrderCommentItemModel> datas, AccOrderCommentActivity.ShowWindowsListener showPPWListener) {
		this.mDatas = datas;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		scores = new SparseArray<BigDecimal>();
		contents = new SparseArray<String>();
		bitmaps = new SparseArray<List<Bitmap>>();
		// Each position gets empty photo lists up front, so receiveBitmap and getView can call add
		// and size without null checks; scores and contents are left sparse instead.
		int mSize = mDatas.size();
		for(int i = 0; i < mSize; i++) {
			bitmaps.put(i, new ArrayList<Bitmap>());
		}
		bytes = new SparseArray<List<byte[]>>();
		for(int i = 0; i < mSize; i++) {
			bytes.put(i, new ArrayList<byte[]>());
		}
		photoNames = new SparseArray<List<String>>();
		for(int i = 0; i < mSize; i++) {
			photoNames.put(i, new ArrayList<String>());
		}
		this.showWindowsListener = showPPWListener;
	}
	
	/**
	 * New rows continue the numbering after the current size. For example, 3 existing items plus 2
	 * new ones get fresh photo lists at positions 3 and 4.
	 */
	public void addDatas(List<OrderCommentItemModel> datas) {
		int start = this.mDatas.size();
		this.mDatas.addAll(datas);
		for(int i = start; i < this.mDatas.size(); i++) {
			bitmaps.put(i, new ArrayList<Bitmap>());
			bytes.put(i, new ArrayList<byte[]>());
			photoNames.put(i, new ArrayList<String>());
		}
		notifyDataSetChanged();
	}
	
	public void clearDatas() {
		this.mDatas.clear();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The text watcher is attached only when a row view is first inflated. It reads the
		// position from the tag, so it stays correct after reuse, and adding one on every bind
		// would stack watchers.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_acc_order_rat_product, null);
			holder = new ViewHolder(convertView);
			holder.productET.addTextChangedListener(new ProCommentETTextWatcher(holder));
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCommentItemModel model = mDatas.get(position);
		holder.productNameTV.setText(model.getItemName());
		ImageLoaderUtil.displayRoundImage(StringUtil.getFirstImgUrl(model.getItemImg()), holder.productImgIV, 
				-1, DisplayUtil.dip2px(5f));
		// The tag is set before the listener and the rating are applied, so any rating callback
		// fired while the row is being restored writes to this row's position.
		holder.productRatBar.setTag(position);
		holder.productRatBar.setOnRatingBarChangeListener(new ProCommentRatBarChangeListener(holder));
		BigDecimal scoresRat = scores.get(position);
		if(scoresRat != null) {
			holder.productRatBar.setRating(scoresRat.floatValue());
		}
		else {
			holder.productRatBar.setRating(5f);
			holder.productRatDescTV.setText(StringUtil.ratTransformRatDesc(5f));
		}
		holder.productET.setTag(position);
		// setText fires the text watcher, which stores the text again under the tag. The tag
		// therefore has to hold the new position first, or this text would be saved under the row
		// the view showed before.
		holder.productET.setText(contents.get(position));
		holder.addPhotosIV.setTag(position);
		holder.addPhotosIV.setOnClickListener(new ProCommentAddPhotosListener(holder));
		LinearLayout photosLL = (LinearLayout) convertView.findViewById(R.id.ll_photos);
		List<Bitmap> list = bitmaps.get(position);
		drawPhotos(photosLL, list, context, position);
		// The add-photo cover stays visible for 0 to 3 photos and is hidden from the fourth on.
		// For example, 3 photos leave it shown, and after a 4th is received it is gone.
		if(NullUtil.isEmpty(list) || list.size() <= 3) {
			convertView.findViewById(R.id.rl_add_photos).setVisibility(View.VISIBLE);
		}
		else {
			convertView.findViewById(R.id.rl_add_photos).setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Appends the bitmap, a generated file name and a JPEG at quality 20 at the same index of all
	 * three lists. The position must already have lists from the constructor or addDatas.
	 */
	public void receiveBitmap(int position, Bitmap bitmap) {
		bitmaps.get(position).add(bitmap);
		photoNames.get(position).add(FileUtil.getPhotoFileName());
		bytes.get(position).add(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false));
		notifyDataSetChanged();
	}
	
	/**
	 * photoPos indexes the row's photo lists, and the same index is removed from all three.
	 * Removing index 1 of 3 shifts the old index 2 down to 1.
	 */
	public void reduceBitmap(int position, int photoPos) {
		bitmaps.get(position).remove(photoPos);
		photoNames.get(position).remove(photoPos);
		bytes.get(position).remove(photoPos);
		notifyDataSetChanged();
	}
	
	private void drawPhotos(LinearLayout linearLayout, List<Bitmap> bitmaps, Activity activity, final int position) {
		// The row view may be recycled from another position, so all thumbnails are cleared and
		// rebuilt from the list on every bind.
		linearLayout.removeAllViews();
		if(bitmaps.size() > 0) {
			final int mSize = bitmaps.size();
			for(int i = 0; i < mSize; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            layoutParams.width = DisplayUtil.dip2px(55f);
	            layoutParams.height = DisplayUtil.dip2px(55f);
	            layoutParams.leftMargin = DisplayUtil.dip2px(8f);
	            View layoutView = LayoutInflater.from(activity).inflate(R.layout.item_imageview_include_close, null);
	            layoutView.setLayoutParams(layoutParams);
	            ImageView imageView = (ImageView) layoutView.findViewById(R.id.iv_photo);
	            imageView.setImageBitmap(bitmaps.get(i));
	            // A final copy of the loop index is captured so each thumbnail's tap reports its
	            // own index together with the row position.
	            final int photoIndex = i;
	            layoutView.findViewById(R.id.iv_photo_cover).setOnClickListener(new View.OnClickListener() {
	            	@Override
					public void onClick(View v) {
	            		showWindowsListener.showDialog(1, position, photoIndex);
					}
				});
	            linearLayout.addView(layoutView);
			}
		}
	}
	
	private class ProCommentRatBarChangeListener implements RatingBar.OnRatingBarChangeListener {
		private ViewHolder mHolder;
		public ProCommentRatBarChangeListener(ViewHolder holder) {
			this.mHolder = holder;
		}
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The rating is stored as a BigDecimal under the row's current tag. When it is clamped
			// to 1, setRating changes the value and the listener runs again, so a drag to 0 ends
			// with 1 stored and 1's description shown.
			int position = (Integer) mHolder.productRatBar.getTag();
			scores.put(position, new BigDecimal(rating));
			mHolder.productRatDescTV.setText(StringUtil.ratTransformRatDesc(rating));
			if(rating < 1) {
				// 大于1分好，防止出现0分好的情况
				mHolder.productRatBar.setRating(1f);
			}
		}
	}
	
	/**
	 * 编辑框文字变化事件监听器
	 */
	private class ProCommentETTextWatcher implements TextWatcher {
		private ViewHolder mHolder;
		public ProCommentETTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}
		@Override
		public void afterTextChanged(Editable editable) {
			if(editable != null) {
				// The position comes from the tag rather than a captured value, because this
				// watcher stays attached to the view as it is recycled across rows.
				int position = (Integer) mHolder.productET.getTag();
				contents.put(position, editable.toString());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	
	private class ProCommentAddPhotosListener implements View.OnClickListener {
		private ViewHolder mHolder;
		public ProCommentAddPhotosListener(ViewHolder holder) {
			mHolder = holder;
		}
		@Override
		public void onClick(View v) {
			int position = (Integer) mHolder.addPhotosIV.getTag();
			if(showWindowsListener != null) {
				showWindowsListener.showPPW(1, position);
			}
		}
	}
	
	/**
	 * Caches one inflated row's child views; getView keeps it on the row view as its tag.
	 */
	private static class ViewHolder {
		public TextView productNameTV;
		public ImageView productImgIV;
		public RatingBar productRatBar;
		public TextView productRatDescTV;
		public EditText productET;
		public ImageView addPhotosIV;
		public ViewHolder(View view) {
			productNameTV = (TextView) view.findViewById(R.id.tv_product_name);
			productRatDescTV = (TextView) view.findViewById(R.id.tv_product_rat_desc);
			productImgIV = (ImageView) view.findViewById(R.id.iv_product_img);
			productRatBar = (RatingBar) view.findViewById(R.id.rating_bar_product);
			productET = (EditText) view.findViewById(R.id.et_comment_content);
			addPhotosIV = (ImageView) view.findViewById(R.id.iv_add_photos_cover);
		}
	}
	
	public BigDecimal getScoreByPosition(int position) {
		BigDecimal score = scores.get(position);
		// No recorded rating falls back to 5, the same default getView displays.
		if(score == null) {
			score = new BigDecimal(5);
		}
		return score;
	}
	
	public String getContentByPosition(int position) {
		String content = contents.get(position);
		// Falls back to an empty string when NullUtil.isEmpty reports the stored text empty, as
		// for a row whose text was never set.
		if(NullUtil.isEmpty(content)) {
			content = "";
		}
		return content;
	}
	
	public List<byte[]> getCommentImgBytesByPosition(int position) {
		List<byte[]> imgs = bytes.get(position);
		// Returns the adapter's own list for the position, so later receiveBitmap or reduceBitmap
		// calls change what the caller holds.
		return imgs;
	}
	
	public String getCommentImgsByPosition(int position) {
		List<String> imgs = photoNames.get(position);
		// Names are joined in the same order as the byte arrays, so name i belongs to image i.
		return StringUtil.listStrToStrs(imgs);
	}
}
