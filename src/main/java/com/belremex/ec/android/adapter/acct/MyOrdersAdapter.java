/*
 * Binds a private copy of a list of CycleBuyOrderModel orders into rows of list_item_my_orders,
 * one row per order. getView fills a new or recycled row through ViewHolder and colours the status
 * label from three drawables loaded once in the constructor. It also switches each row between a
 * cycle-buy layout (order type 3) and a multi-image layout for other orders. Row taps open an
 * order detail screen, and the pay button of an unpaid order runs whenClickPayForOrder, which
 * builds an OrderTransfer and opens the payment screen. addOrders appends more orders and
 * refreshes the list, while clear empties the copy without refreshing it.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountOrderDetailActivity;
import com.belremex.ec.android.activity.CycleBuyOrderDetailActivity;
import com.belremex.ec.android.activity.PayOrderByThirdPartActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.listener.OrderActionClickListener;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanModel;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrdersAdapter extends BaseListAdapter {
  
  /**
   * The adapter's own list, read by getCount, getView and getOrdersCount. It is filled by copying,
   * so later changes to the list the caller passed in do not change what is shown.
   */
  private List<CycleBuyOrderModel> orderList = new ArrayList<CycleBuyOrderModel>();
  /**
   * Status-label backgrounds, loaded once in the constructor and shared by every row. getView
   * picks one from statusFlag and status.
   */
  private Drawable bg_blue;
  private Drawable bg_green;
  private Drawable bg_gay;
  
  public MyOrdersAdapter(Activity context, List<CycleBuyOrderModel> orderList) {
    super(context, orderList);
    // A null list leaves the adapter empty rather than failing.
    if (orderList != null) {
      this.orderList.addAll(orderList);
    }
    bg_blue = context.getResources().getDrawable(R.drawable.order_status_bg_blue);
    bg_green = context.getResources().getDrawable(R.drawable.order_status_bg_green);
    bg_gay = context.getResources().getDrawable(R.drawable.order_status_bg_gay);
  }
  
  @Override
  public int getCount() {
    return orderList.size();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // A recycled row may still show extra images from an earlier order with more items, so images
    // 2 to 4 are hidden here and the item loop below reveals only the ones it fills.
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
      holder.order_item_image2.setVisibility(View.GONE);
      holder.order_item_image3.setVisibility(View.GONE);
      holder.order_item_image4.setVisibility(View.GONE);
    } else {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_my_orders, parent, false);
      convertView.setOnClickListener(null);
      holder.order_msg = convertView.findViewById(R.id.order_msg);
      holder.orderCode = (TextView) convertView.findViewById(R.id.order_code);
      holder.orderStatusText = (TextView) convertView.findViewById(R.id.order_status_text);
      holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
      holder.order_item_image1 = (ImageView) convertView.findViewById(R.id.order_item_image1);
      holder.order_item_image2 = (ImageView) convertView.findViewById(R.id.order_item_image2);
      holder.order_item_image3 = (ImageView) convertView.findViewById(R.id.order_item_image3);
      holder.order_item_image4 = (ImageView) convertView.findViewById(R.id.order_item_image4);
      holder.order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
      holder.order_item_size = (TextView) convertView.findViewById(R.id.order_item_size);
      holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
      holder.order_pay_order = (TextView) convertView.findViewById(R.id.order_pay_order);
      holder.order_go_comment = (TextView) convertView.findViewById(R.id.order_go_comment);
      holder.order_finance = (TextView) convertView.findViewById(R.id.order_finance);
      
      holder.cycleTextContainer = (LinearLayout) convertView.findViewById(R.id.order_item_cycle_text_container);
      holder.twoTo4ImgContainer = (LinearLayout) convertView.findViewById(R.id.order_item_from_2to4_img_container);
      holder.nextContainer = (LinearLayout) convertView.findViewById(R.id.order_item_next_container);
      holder.cycleRule = (TextView) convertView.findViewById(R.id.order_item_shipping_rule);
      holder.cycleNextTime = (TextView) convertView.findViewById(R.id.order_item_next_shipping_time);
      holder.cycleNextStatus = (TextView) convertView.findViewById(R.id.order_item_next_shipping_status);
      convertView.setTag(holder);
    }
    
    // Hidden on every bind so a recycled row from an unpaid order does not keep its pay button;
    // only the unpaid branch below shows it again.
    holder.order_pay_order.setVisibility(View.GONE);
    
    final CycleBuyOrderModel order = orderList.get(position);
    // Reset to visible each time because the statusFlag -1 branch hides it, and the row may next
    // be used for an order that has a flag.
    holder.nextContainer.setVisibility(View.VISIBLE);
    holder.orderCode.setText(order.getErpOrderCode());
    holder.orderStatusText.setText(order.getStatusDescription());
    // A parsed flag of -1 takes the plain status path. Status 0 gets the green label and the pay
    // button, any other status gets bg_gay, and the next-shipment container is hidden. Flag 1 gets
    // blue and flag 2 green; any other value leaves whatever background the recycled row last had.
    int statusFlag = NullUtil.parse(order.getStatusFlag(), -1);
    if (statusFlag == -1) {
      if (order.getStatus() == 0) { // 未支付
        BitmapUtils.setBackgroundCompat(holder.orderStatusText, bg_green);
        holder.order_pay_order.setVisibility(View.VISIBLE);
        holder.order_pay_order.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            whenClickPayForOrder(order);
          }
        });
      } else {
        BitmapUtils.setBackgroundCompat(holder.orderStatusText, bg_gay);
      }
      holder.nextContainer.setVisibility(View.GONE);
    } else if (statusFlag == 1) {
      BitmapUtils.setBackgroundCompat(holder.orderStatusText, bg_blue);
    } else if (statusFlag == 2) {
      BitmapUtils.setBackgroundCompat(holder.orderStatusText, bg_green);
    }
    // Finance states 1 and 2 map to the refunding and refunded strings. Any other value clears the
    // text so a recycled row loses an old refund label.
    int financeState = NullUtil.parse(order.getFinanceStatus(), -1);
    if (financeState == 1) { // 退款中
      holder.order_finance.setText(context.getString(R.string.refunding));
    } else if (financeState == 2) { // 已退款
      holder.order_finance.setText(context.getString(R.string.refunded));
    } else {
      holder.order_finance.setText("");
    }
    
    holder.orderTime.setText(DateUtil.parseDateToString("yyyy-MM-dd HH:mm", order.getCreateTime()));
    String orderItemName = "";
    // Order items and combos are merged into one list. Each combo is wrapped as an OrderItemModel
    // that carries only its name and image string, so the image and name code below treats both
    // kinds alike.
    List<OrderItemModel> orderItems = new ArrayList<OrderItemModel>();
    if (order.getOrderItems() != null && order.getOrderItems().size() > 0) {
      for (int i = 0; i < order.getOrderItems().size(); i++) {
        orderItems.add(order.getOrderItems().get(i));
      }
    }
    if (order.getOrderCombos() != null && order.getOrderCombos().size() > 0) {
      for (OrderComboModel orderCombo : order.getOrderCombos()) {
        OrderItemModel orderItem = new OrderItemModel();
        orderItem.setItemName(orderCombo.getComboName());
        orderItem.setImgs(orderCombo.getImg());
        orderItems.add(orderItem);
      }
    }
    // Only the first four entries get an image, but every entry adds its name. Example: three
    // items and two combos fill images 1 to 4, with image 4 showing the first combo, and give a
    // name string of all five names, each followed by a space.
    if (orderItems != null && orderItems.size() > 0) {
      for (int i = 0; i < orderItems.size(); i++) {
        OrderItemModel orderItem = orderItems.get(i);
        if (i == 0) {
          ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()),
              holder.order_item_image1);
        } else if (i == 1) {
          ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()),
              holder.order_item_image2);
          holder.order_item_image2.setVisibility(View.VISIBLE);
        } else if (i == 2) {
          ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()),
              holder.order_item_image3);
          holder.order_item_image3.setVisibility(View.VISIBLE);
        } else if (i == 3) {
          ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()),
              holder.order_item_image4);
          holder.order_item_image4.setVisibility(View.VISIBLE);
        }
        orderItemName += orderItem.getItemName() + " ";
      }
    }
    
    final Integer orderId = order.getOrderId();
    // Order type 3 uses the cycle-buy layout: the cycle rule and next-shipment text replace the
    // strip for images 2 to 4. The count comes from getItemTotalCount rather than from the merged
    // list size.
    if (order.getOrderType() == 3 ) {
      holder.twoTo4ImgContainer.setVisibility(View.GONE);
      holder.cycleTextContainer.setVisibility(View.VISIBLE);
      
      holder.cycleRule.setText(NullUtil.parse(order.getCycleOrderDesc()));
      holder.cycleNextTime.setText(NullUtil.parse(order.getNextCycleOrderShippingDesc()));
      
      String nextText = NullUtil.parse(order.getNextCycleOrderStatusDesc());
      holder.cycleNextStatus.setText(nextText);
      int flag = order.getNextCycleOrderStatusFlag();
      // 如果没有nextText，则不显示
      if (NullUtil.isEmpty(nextText)) {
        // INVISIBLE rather than GONE keeps the label's space in the layout when there is no text.
        holder.cycleNextStatus.setVisibility(View.INVISIBLE);
      } else {
        holder.cycleNextStatus.setVisibility(View.VISIBLE);
      }
      // Flags 0 and 1 choose the grey and blue corner backgrounds; other flags keep the background
      // the recycled view already had.
      if (flag == 0) {
        holder.cycleNextStatus.setBackgroundResource(R.drawable.bg_text_squre_corner_gray);
      } else if (flag == 1) {
        holder.cycleNextStatus.setBackgroundResource(R.drawable.bg_text_squre_corner_blue);
      }
      // 周期购商品
      if (order.getCycleBuyItem()!= null) {
        // Overwrites the image the merged-item loop put into image 1, so a cycle-buy order shows
        // its cycle-buy item's first image whenever that item exists.
        ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(order.getCycleBuyItem().getImgs()),
                holder.order_item_image1);
      }
      
      holder.order_item_name.setText(NullUtil.parse(order.getItemName()));
      holder.order_item_size.setText("(共" + order.getItemTotalCount() + "件)");
      
      // Cycle-buy orders open CycleBuyOrderDetailActivity with the order id under
      // "intent_data_key". The id was captured in a final local at bind time, so the listener uses
      // this row's order.
      holder.order_msg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, CycleBuyOrderDetailActivity.class);
          intent.putExtra("intent_data_key", orderId);
          ActivityUtil.redirect((Activity) context, 
                  intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);
        }
      });
    } else {
      holder.twoTo4ImgContainer.setVisibility(View.VISIBLE);
      holder.cycleTextContainer.setVisibility(View.GONE);
      
      // The name line is the merged name string, so it ends with a space. The count is items plus
      // combos, e.g. "(共5件)" for three items and two combos.
      holder.order_item_name.setText(orderItemName);
      holder.order_item_size.setText("(共" + orderItems.size() + "件)");
      holder.order_msg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ActivityUtil.redirect((Activity) context, orderId,
              AccountOrderDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
        }
      });
    }
    
    holder.order_amount.setText(StringUtil.getFormatedPrice(order.getOrderAmount()));
    // The else branch hides the button again so a recycled row does not keep a previous order's
    // comment button.
    if (order.getShowCommentButton()) {
      holder.order_go_comment.setVisibility(View.VISIBLE);
      holder.order_go_comment.setText(order.getShowCommentButtonName());
      holder.order_go_comment.setOnClickListener(
          new OrderActionClickListener((Activity) context, order, 1, false));
    } else {
      holder.order_go_comment.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Builds the payment data for an unpaid order and opens PayOrderByThirdPartActivity. The
   * shipping description it passes depends on the order type, and the pay method depends on the
   * card id.
   */
  private void whenClickPayForOrder(CycleBuyOrderModel order) {

    // 取得配送时间描述
    String dateDiscription = "";
    
    // For cycle-buy orders the description starts as the cycle rule text. If the first plan
    // exists, that text and the plan's weekday are placed into first_cycle_time: rule text R and
    // weekday W give first_cycle_time formatted with "R（W）". With no plans, the bare rule text is
    // used.
    if (order.getOrderType() == 3) {
      dateDiscription = NullUtil.parse(order.getCycleOrderDesc());
      List<CycleBuyPlanModel> listPlans = order.getCycleBuyPlans();
      if (!NullUtil.isEmpty(listPlans)) {
        CycleBuyPlanModel model = listPlans.get(0);
        if (model != null) {
          Date planDate = model.getPlanShippingDate();
          String weekString = DateUtil.getWeekName(planDate);
          dateDiscription = context.getString(R.string.first_cycle_time, (dateDiscription + "（" + weekString + "）"));
        }
      }
    } else {
      // Other orders prefer the shipping description. Failing that, they use the shipping date as
      // yyyy-MM-dd, followed by a space and the shipping time when one is set. With neither, the
      // description stays empty.
      Date date = order.getShippingDate();
      if (order.getShippingDescription() != null) {
        dateDiscription = order.getShippingDescription();
      } else if (order.getShippingDate() != null) {
        if (order.getShippingTime() != null) {
          dateDiscription = DateUtil.parseDateToString("yyyy-MM-dd", date)
            + ' ' + NullUtil.parse(order.getShippingTime());
        } else {
          dateDiscription = DateUtil.parseDateToString("yyyy-MM-dd", date);
        }
      }
    }
    
    // Whichever branch produced it, a non-null, trimmed string reaches createPayData.
    if (dateDiscription == null) {
      dateDiscription = "";
    } else {
      dateDiscription = dateDiscription.trim();
    }
    
    // 取得卡的扣款方式类型
    int payMethod;
    
    // The pay method is 1 when NullUtil.parse of the card id, called with 1 as its second
    // argument, yields 1, and 2 for any other result.
    if (NullUtil.parse(order.getCardId(), 1) == 1) {
      payMethod = 1;
    } else {
      payMethod = 2;
    }
    
    // The ERP order code is concatenated with "" to pass it as a string, and an empty string fills
    // the fourth argument.
    OrderTransfer transfer = PayWrapper.createPayData(order.getOrderId(),
      order.getErpOrderCode() + "", order.getItemName(),
      "", order.getOrderAmount(), dateDiscription, payMethod, order.getOrderType());

    // The whole order is attached as packet, so the payment screen has the full order model beyond
    // the fields createPayData received.
    transfer.packet = order;
    
    ActivityUtil.redirect((Activity) context, transfer,
      PayOrderByThirdPartActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
  }
  
  /**
   * Caches a row's views in its tag so recycled rows skip findViewById. The three LinearLayouts
   * switch a row between the cycle-buy and multi-image layouts.
   */
  private static class ViewHolder {
    public TextView orderCode;
    public TextView orderStatusText;
    public TextView orderTime;
    public ImageView order_item_image1;
    public ImageView order_item_image2;
    public ImageView order_item_image3;
    public ImageView order_item_image4;
    public TextView order_item_name;
    public TextView order_item_size;
    public TextView order_amount;
    public TextView order_pay_order;
    public TextView order_go_comment;
    public TextView order_finance;

    public View order_msg;
    
    public LinearLayout twoTo4ImgContainer;
    public LinearLayout cycleTextContainer;
    public LinearLayout nextContainer;
    public TextView cycleRule;
    public TextView cycleNextTime;
    public TextView cycleNextStatus;
    
  }

  /**
   * Same value as getCount: the size of the adapter's own copy.
   */
  public int getOrdersCount() {
    return orderList.size();
  }

  /**
   * Null or empty lists are ignored, but the list view is told to refresh in every case.
   */
  public void addOrders(List<CycleBuyOrderModel> list) {
    if (list != null && !list.isEmpty() && orderList != null) {
      orderList.addAll(list);
    }
    super.notifyDataSetChanged();
  }
  
  /**
   * Empties the copy without notifying the list view. The caller refreshes it, for example through
   * addOrders, which always notifies.
   */
  public void clear() {
    if (orderList != null) {
      orderList.clear();
    }
  }
}
