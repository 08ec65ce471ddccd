/*
 * Shows an order's items in list_item_order_items_view rows, the same layout the combo adapter
 * uses. Each row shows the item's first image, its name, specification and quantity, and the line
 * total. No more rows than the inherited size appear, and tapping an image opens
 * ItemDetailActivity for that item unless isRushItem was set.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.List;

public class OrderItemAdapter extends BaseListAdapter {
  private List<OrderItemModel> orderItemList;
  /**
   * When true, image taps are ignored; only the three-argument constructor can set it.
   */
  private boolean isRushItem = false;

  public OrderItemAdapter(Context context, List<OrderItemModel> orderItemList) {
    super(context, orderItemList);
    this.orderItemList = orderItemList;
  }

  public OrderItemAdapter(Context context, List<OrderItemModel> orderItemList, boolean isRushItem) {
    super(context, orderItemList);
    this.orderItemList = orderItemList;
    this.isRushItem = isRushItem;
  }

  @Override
  public int getCount() {
    // Capped like the other order adapters: the smaller of the inherited size and the item count.
    return Math.min(size, orderItemList.size());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_order_items_view, parent, false);
      holder.line_top = convertView.findViewById(R.id.line_top);
      holder.iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
      holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
      holder.item_spec_num = (TextView) convertView.findViewById(R.id.item_spec_num);
      holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
      convertView.setTag(holder);
    }
    // The divider above the row is hidden only for the first position. It is reset on each bind
    // because rows are recycled.
    if (position == 0) {
      holder.line_top.setVisibility(View.GONE);
    } else {
      holder.line_top.setVisibility(View.VISIBLE);
    }
    
    final OrderItemModel orderItem = orderItemList.get(position);
    holder.iv_item_image.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(!isRushItem) {
          ActivityUtil.redirect((Activity) context, orderItem.getItemId(),
                  ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
        }
        
      }
    });
    // The image string passes through NullUtil.parse before being split on commas, and only the
    // first part is loaded, e.g. "x.png,y.png" loads x.png.
    String[] images = NullUtil.parse(orderItem.getImgs()).split(",");
    ImageLoaderUtil.displayItemListImage(images[0], holder.iv_item_image);
    holder.item_name.setText(orderItem.getItemName());
    // The label is the specification, a space, the multiply symbol and the quantity truncated to
    // an int. For example, specification S and quantity 3 give S, a space, the symbol, then 3.
    holder.item_spec_num.setText(orderItem.getSpecification() + " " + context.getString(R.string.account_ride_symbol)
        + orderItem.getQty().intValue());
    // Unlike the label, the price multiplies by the full BigDecimal quantity, e.g. 12.50 × 3 =
    // 37.50 before formatting.
    holder.item_price.setText(StringUtil.getFormatedPrice(
        orderItem.getUnitPrice().multiply(orderItem.getQty())));
    
    return convertView;
  }
  
  private static class ViewHolder {
    TextView item_name;
    TextView item_spec_num;
    TextView item_price;
    ImageView iv_item_image;
    View line_top;
  }
}
