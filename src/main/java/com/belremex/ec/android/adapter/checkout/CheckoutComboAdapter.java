/*
 * Binds cart combo entries to checkout rows, one row per entry, using the shared order-item
 * layout. getCount and getView both read the list handed to the constructor, which is also passed
 * to BaseListAdapter. Each row shows the combo's image, its name, the quantity after the
 * account_ride_symbol string, and the formatted sub-amount. The top divider is hidden on the first
 * row only.
 */
package com.belremex.ec.android.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.cart.CartComboModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.List;

public class CheckoutComboAdapter extends BaseListAdapter {

	/**
	 * Stored by reference without a copy, so the caller's later edits to the list show here once
	 * the adapter is refreshed.
	 */
	private List<CartComboModel> cartComboModel;

	public CheckoutComboAdapter(Context context, List<CartComboModel> cartComboModel) {
		super(context, cartComboModel);
		this.cartComboModel = cartComboModel;
	}

	@Override
	public int getCount() {
		// The row count comes from this field, so the list given to the constructor must be
		// non-null.
		return this.cartComboModel.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries the ViewHolder set as its tag at first inflation, so the
		// findViewById lookups run only once per row view.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// attachToRoot is false because the ListView attaches each returned row itself.
			convertView = this.inflater.inflate(R.layout.list_item_order_items_view, parent, false);
			holder.line_top = (View) convertView.findViewById(R.id.line_top);
			holder.iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_spec_num = (TextView) convertView.findViewById(R.id.item_spec_num);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			convertView.setTag(holder);
		}
		// Both branches set visibility because a view first used at position 0 can be recycled for
		// a later position, and the reverse.
		if (position == 0) {
			holder.line_top.setVisibility(View.GONE);
		} else {
			holder.line_top.setVisibility(View.VISIBLE);
		}
		CartComboModel cartCombo = this.cartComboModel.get(position);
		ImageLoaderUtil.displayItemListImage(cartCombo.getImg(), holder.iv_item_image);
		holder.item_name.setText(cartCombo.getName());
		// The text is a space, the symbol string, then the quantity; quantity 2 gives " " + symbol
		// + "2".
		holder.item_spec_num.setText(" " + this.context.getString(R.string.account_ride_symbol) + cartCombo.getQty());
		holder.item_price.setText(StringUtil.getFormatedPrice(cartCombo.getSubAmount()));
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
