/*
 * Shows an order's combos in list_item_order_items_view rows, each with the combo's first image,
 * its name, the quantity after the multiply symbol and the line total. Rows beyond the inherited
 * size are not shown. Tapping an image opens ComboDetailActivity unless the adapter was built with
 * isRushItem true.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderComboAdapter extends BaseListAdapter {
  private List<OrderComboModel> orderComboModel;
  /**
   * When true, image taps do nothing; the two-argument constructor leaves it false.
   */
  private boolean isRushItem = false;
  public OrderComboAdapter(Context context, List<OrderComboModel> orderComboModel) {
    super(context, orderComboModel);
    // The list is kept by reference, not copied, so changes to the caller's list appear on the
    // next refresh.
    this.orderComboModel = orderComboModel;
  }

  public OrderComboAdapter(Context context, List<OrderComboModel> orderComboModel, boolean isRushItem) {
    super(context, orderComboModel);
    this.orderComboModel = orderComboModel;
    this.isRushItem = isRushItem;
  }

  @Override
  public int getCount() {
    // The row count is the smaller of the inherited size and the combo count, e.g. size 2 with 5
    // combos gives 2 rows.
    return Math.min(size, orderComboModel.size());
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
    // The top divider is hidden only on the first row. It is set on every bind because the view
    // may be recycled from another position.
    if (position == 0) {
      holder.line_top.setVisibility(View.GONE);
    } else {
      holder.line_top.setVisibility(View.VISIBLE);
    }

    final OrderComboModel orderCombo = orderComboModel.get(position);
    holder.iv_item_image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(!isRushItem) {
          ActivityUtil.redirect((Activity) context, orderCombo.getComboId(),
                  ComboDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
        }
      }
    });
    // Only the first comma-separated image is shown: "a.jpg,b.jpg" shows a.jpg, and a string with
    // no comma is used whole.
    String[] images = orderCombo.getImg().split(",");
    ImageLoaderUtil.displayItemListImage(images[0], holder.iv_item_image);
    holder.item_name.setText(orderCombo.getComboName());
    holder.item_spec_num.setText(" " + context.getString(R.string.account_ride_symbol)
        + orderCombo.getComboQty());
    // The line total is the unit price times the quantity as an int, e.g. 19.90 × 2 gives 39.80
    // before formatting.
    holder.item_price.setText(StringUtil.getFormatedPrice(
        orderCombo.getUnitPrice().multiply(new BigDecimal(orderCombo.getComboQty().intValue()))));

    return convertView;
  }
  
  private static class ViewHolder {
    public TextView item_name;
    public TextView item_spec_num;
    public TextView item_price;
    public ImageView iv_item_image;
    public View line_top;
  }
}
