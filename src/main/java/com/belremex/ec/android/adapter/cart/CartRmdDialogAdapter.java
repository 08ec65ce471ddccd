/*
 * Shows recommended goods in a list, each row with an image, name, price, specification, reason
 * and an add-to-cart button. Row views are reused through a ViewHolder stored as the view's tag.
 * The button adds one unit of the recommended item through CartBiz.addToCart, passing the badge
 * view and red background too when the first constructor supplied them. It then records a count
 * event carrying the item's name and id.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.RecommendsCartResModel;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.List;

public class CartRmdDialogAdapter extends BaseAdapter {

	private List<RecommendsCartResModel> recommendItems;
	private LayoutInflater inflater;
	
	private Context context;
	/**
	 * These two are set only by the first constructor and stay null with the second; a null
	 * badgeView selects the shorter addToCart call.
	 */
	private CartBadgeView badgeView;
	private View cartRedBg;

	public CartRmdDialogAdapter(List<RecommendsCartResModel> recommendItems, Context context, CartBadgeView badgeView, View cartRedBg) {
		this.recommendItems = recommendItems;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.badgeView = badgeView;
		this.cartRedBg = cartRedBg;
	}
	
	public CartRmdDialogAdapter(List<RecommendsCartResModel> recommendItems, Context context) {
		this.recommendItems = recommendItems;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return recommendItems.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view gets its child views looked up once and cached in the tag; a recycled one
		// reuses them.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cart_recommended_dialog_item, null);
			holder.goodsImgImageView = (ImageView) convertView.findViewById(R.id.iv_goods_imgs);
			holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsFinalPriceTextView = (TextView) convertView.findViewById(R.id.tv_goods_finalPrice);
			holder.goodsSpecificationTextView = (TextView) convertView.findViewById(R.id.tv_goods_specification);
			holder.goodsRmdReasonTextview = (TextView) convertView.findViewById(R.id.tv_goods_rmdReason);
			holder.goodsAddToCartButton = (Button) convertView.findViewById(R.id.btn_goods_add_to_cart);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RecommendsCartResModel recommendsCartResModel = recommendItems.get(position);
		// Only the first entry of the comma-separated image list is shown. For example,
		// "a.jpg,b.jpg" displays "a.jpg".
		ImageLoaderUtil.displayImage(recommendsCartResModel.getImgs().split(",")[0], holder.goodsImgImageView);
		holder.goodsNameTextView.setText(recommendsCartResModel.getName());
		holder.goodsFinalPriceTextView.setText(StringUtil.getFormatedPrice(recommendsCartResModel.getFinalPrice()));
		holder.goodsSpecificationTextView.setText("/ " + recommendsCartResModel.getSpecification());
		holder.goodsRmdReasonTextview.setText(recommendsCartResModel.getRmdReason());
		// A fresh listener is set on every bind so that it captures this position's model rather
		// than the one the recycled row showed before.
		holder.goodsAddToCartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(badgeView == null){
					CartBiz.addToCart(context, recommendsCartResModel.getRecommendItemId(), 0, 0, null,
							CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true);
				}else{
					CartBiz.addToCart(context, recommendsCartResModel.getRecommendItemId(), 0, 0, null, 
							CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, badgeView, cartRedBg);
				}								

				// Casts the context to Activity, so this adapter must be built with an Activity
				// context or the tap throws a ClassCastException.
				EventUtil.onEventCount((Activity)context, "EVT_TYPE_C", recommendsCartResModel.getName() + "(" + recommendsCartResModel.getId() + ")");	
			}
		});
		return convertView;
	}
	
	
	/**
	 * Holds one row's child views so that getView avoids repeated lookups by id when a row is
	 * reused.
	 */
	class ViewHolder{
		ImageView goodsImgImageView;
		TextView goodsNameTextView;
		TextView goodsFinalPriceTextView;
		TextView goodsSpecificationTextView;
		TextView goodsRmdReasonTextview;
		Button goodsAddToCartButton;
	}


}
