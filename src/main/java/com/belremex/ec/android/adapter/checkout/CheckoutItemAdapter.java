/*
 * Binds cart items to checkout rows with the same order-item layout as the combo rows. Each row
 * shows the first entry of the item's comma-separated image list, the name, the specification
 * followed by the account_ride_symbol string and the quantity, and the formatted sub-amount. The
 * top divider is hidden on the first row only.
 */
package com.belremex.ec.android.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.List;

public class CheckoutItemAdapter extends BaseListAdapter {

	/**
	 * Holds the same list reference passed to the superclass, and getCount and getView read it
	 * directly.
	 */
	private List<CartItemModel> cartItemList;

	public CheckoutItemAdapter(Context context, List<CartItemModel> cartItemList) {
		super(context, cartItemList);
		this.cartItemList = cartItemList;
	}

	@Override
	public int getCount() {
		return this.cartItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already holds its ViewHolder as its tag, so only new views are inflated
		// and searched by id.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.list_item_order_items_view, parent, false);
			holder.line_top = (View) convertView.findViewById(R.id.line_top);
			holder.iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_spec_num = (TextView) convertView.findViewById(R.id.item_spec_num);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			convertView.setTag(holder);
		}
		// Visibility is set in both branches because a recycled row may have been shown at any
		// position before.
		if (position == 0) {
			holder.line_top.setVisibility(View.GONE);
		} else {
			holder.line_top.setVisibility(View.VISIBLE);
		}
		CartItemModel cartItem = this.cartItemList.get(position);
		// Only the first comma-separated part is shown, e.g. "a.jpg,b.jpg" gives imgs[0] =
		// "a.jpg"; with no comma the whole string is used.
		String[] imgs = NullUtil.parse(cartItem.getImgs()).split(",");
		ImageLoaderUtil.displayItemListImage(imgs[0], holder.iv_item_image);
		holder.item_name.setText(cartItem.getName());
		// Shows the specification, a space, the symbol and the quantity, e.g. spec "500g" and qty
		// 2 give "500g " + symbol + "2". getQty must be non-null because toString is called on it.
		holder.item_spec_num.setText(new StringBuilder(String.valueOf(cartItem.getSpecification()))
				.append(" ")
				.append(this.context.getString(R.string.account_ride_symbol))
				.append(cartItem.getQty().toString())
				.toString());
		holder.item_price.setText(StringUtil.getFormatedPrice(cartItem.getSubAmount()));
		return convertView;
	}

	private static class ViewHolder {
		View line_top;
		ImageView iv_item_image;
		TextView item_name;
		TextView item_spec_num;
		TextView item_price;
	}

}
