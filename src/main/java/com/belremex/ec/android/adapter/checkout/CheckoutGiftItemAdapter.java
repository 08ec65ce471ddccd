/*
 * Lists cart gift items at checkout, one row per entry in the list given to the constructor. Each
 * row shows a resource label, the gift name, the account_ride_symbol string and the gift quantity.
 * It also shows a price equal to the unit gift price times the quantity.
 */
package com.belremex.ec.android.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.util.other.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class CheckoutGiftItemAdapter extends BaseListAdapter {
	
	private List<CartGiftItemModel> cartGiftItemList;

	public CheckoutGiftItemAdapter(Context context, List<CartGiftItemModel> cartGiftItemList) {
		super(context, cartGiftItemList);
		this.cartGiftItemList = cartGiftItemList;
	}

	@Override
	public int getCount() {
		return this.cartGiftItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses the holder that was stored as the view's tag when the row was first inflated.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.list_item_order_gifts_view, parent, false);
			holder.gift_item_name = (TextView) convertView.findViewById(R.id.gift_item_name);
			holder.gift_item_price = (TextView) convertView.findViewById(R.id.gift_item_price);
			convertView.setTag(holder);
		}
		CartGiftItemModel cartGiftItem = this.cartGiftItemList.get(position);
		// The text is built as label, space, name, symbol, quantity, with no spaces around the
		// symbol.
		holder.gift_item_name.setText(new StringBuilder(String.valueOf(this.context.getString(R.string.account_order_detail_gift))).append(" ")
			.append(cartGiftItem.getName())
			.append(this.context.getString(R.string.account_ride_symbol))
			.append(cartGiftItem.getGiftQty())
			.toString());
		// The line total is computed here rather than read from the model, e.g. price 2.50 with
		// quantity 3 gives 7.50 before formatting. Both getGiftPrice and getGiftQty must be
		// non-null for this line to work.
		holder.gift_item_price.setText(StringUtil.getFormatedPrice(cartGiftItem.getGiftPrice().multiply(new BigDecimal(cartGiftItem.getGiftQty().intValue()))));
		return convertView;
	}

	private static class ViewHolder {
		TextView gift_item_name;
		TextView gift_item_price;
	}

}
