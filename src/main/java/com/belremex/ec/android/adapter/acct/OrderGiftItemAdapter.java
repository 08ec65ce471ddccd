/*
 * Lists an order's gift items in list_item_order_gifts_view rows, showing no more rows than the
 * inherited size. Each row shows the gift label, name and whole-number quantity, plus the line
 * total.
 */
package com.belremex.ec.android.adapter.acct;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.List;

public class OrderGiftItemAdapter extends BaseListAdapter {
  private List<OrderItemModel> orderGiftItemList;

  public OrderGiftItemAdapter(Context context, List<OrderItemModel> orderGiftItemList) {
    super(context, orderGiftItemList);
    this.orderGiftItemList = orderGiftItemList;
  }

  @Override
  public int getCount() {
    // Capped by the inherited size, e.g. size 3 with one gift gives one row.
    return Math.min(size, orderGiftItemList.size());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_order_gifts_view, parent, false);
      holder.gift_item_name = (TextView) convertView.findViewById(R.id.gift_item_name);
      holder.gift_item_price = (TextView) convertView.findViewById(R.id.gift_item_price);
      convertView.setTag(holder);
    }
    
    final OrderItemModel orderGiftItem = orderGiftItemList.get(position);
    // The label and the price use the quantity differently. The label truncates it with intValue,
    // so 2.5 shows as 2, while the price multiplies by the full BigDecimal, e.g. 3.00 × 2.5 =
    // 7.50.
    holder.gift_item_name.setText(context.getString(R.string.account_order_detail_gift) + " " 
        + orderGiftItem.getItemName() + context.getString(R.string.account_ride_symbol)
        + orderGiftItem.getQty().intValue());
    holder.gift_item_price.setText(StringUtil.getFormatedPrice(
        orderGiftItem.getUnitPrice().multiply(orderGiftItem.getQty())));
    return convertView;
  }
  
  private static class ViewHolder {
    TextView gift_item_name;
    TextView gift_item_price;
  }
}
