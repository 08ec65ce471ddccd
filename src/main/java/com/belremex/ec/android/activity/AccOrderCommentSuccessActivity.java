/*
 * Shows the screen that follows a submitted order comment and lists the orders the user has not
 * yet commented on. redirect stores an OrderCommentResultModel under "serializable_data_key", and
 * initViews reads it back. For each uncommented order, initViews inflates a row with the order
 * code, dividers chosen by the row's position, up to three product thumbnails, and a comment
 * button backed by OrderActionClickListener. filterItemsAndDisplayImg builds the thumbnail source
 * by merging plain order items and combos. Leaving the screen, by back press or by the title-bar
 * finish button, sends a broadcast before goBackD runs.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OrderActionClickListener;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccOrderCommentSuccessActivity extends BaseActivity implements View.OnClickListener {
	
	private OrderCommentResultModel orderCommentResultModel;
	
	private LinearLayout itemContainer;
	
	public static void redirect(Activity activity, OrderCommentResultModel orderCommentResultModel) {
		Intent intent = new Intent(activity, AccOrderCommentSuccessActivity.class);
		intent.putExtra("serializable_data_key", orderCommentResultModel);
		ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.UP_DOWN, -1 , false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_order_comment_success);
		// Clears the window background, so only the layout's own backgrounds are drawn.
		getWindow().setBackgroundDrawable(null);
		initViews();
		initListeners();
	}
	
	@SuppressLint("InflateParams")
	private void initViews(){
		View titelBarView = findViewById(R.id.title_bar_comment);
		TextView textView = (TextView) titelBarView.findViewById(R.id.tv_right);
		textView.setText(R.string.finish);
		// The finish button goes through onBackPressed, so it sends the same broadcast as a
		// hardware back press.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView view = (TextView) titelBarView.findViewById(R.id.tv_title);
		
		// Expects the extra put in place by redirect; without it, the getUnCommentedOrderList call
		// on the next line would dereference null.
		orderCommentResultModel = (OrderCommentResultModel) getIntent().getSerializableExtra("serializable_data_key");
		this.itemContainer = (LinearLayout) this.findViewById(R.id.comment_item_container);
		List<CycleBuyOrderModel> list = NullUtil.parse(this.orderCommentResultModel.getUnCommentedOrderList());
		LayoutInflater inflater = LayoutInflater.from(this);
		if (!list.isEmpty()) {
			int size = list.size();
			TextView noteHasNotCommentOrder = (TextView) this.findViewById(R.id.comment_scs_remain_orders);
			noteHasNotCommentOrder.setText(getString(R.string.comment_note));
			for (int i = 0; i < size; i++) {
				final CycleBuyOrderModel model = list.get(i);
				
				// 设置订单评论框内容
				View itemView = inflater.inflate(R.layout.list_item_comment, null);
				TextView orderNum = (TextView) itemView.findViewById(R.id.comment_item_order_number);
				orderNum.setText(NullUtil.parse(model.getErpOrderCode()));
				// 设置分割线显示
				View topLine = itemView.findViewById(R.id.comment_item_top_line);
				View bottomLine = itemView.findViewById(R.id.comment_item_bottom_line);
				View lineWithLeftMargin = itemView.findViewById(R.id.comment_item_line_with_left_margin);
				// Dividers make the rows look like one grouped block. A single row gets full top
				// and bottom lines. Otherwise the first row gets the top line plus the inset line,
				// middle rows get only the inset line, and the last row gets only the bottom line.
				// For example, with 3 orders: row 0 shows top and inset, row 1 shows inset, and
				// row 2 shows bottom.
				if (i == 0) {
					if (size == 1) {
						topLine.setVisibility(View.VISIBLE);
						bottomLine.setVisibility(View.VISIBLE);
						lineWithLeftMargin.setVisibility(View.GONE);
					} else {
						topLine.setVisibility(View.VISIBLE);
						bottomLine.setVisibility(View.GONE);
						lineWithLeftMargin.setVisibility(View.VISIBLE);
					}
				} else if (i == size - 1) {
					topLine.setVisibility(View.GONE);
					bottomLine.setVisibility(View.VISIBLE);
					lineWithLeftMargin.setVisibility(View.GONE);
				} else {
					topLine.setVisibility(View.GONE);
					bottomLine.setVisibility(View.GONE);
					lineWithLeftMargin.setVisibility(View.VISIBLE);
				}
				
				// The three image views are passed as varargs in left-to-right order, and only
				// indexes 0 to 2 of the merged items are drawn.
				filterItemsAndDisplayImg(model, (ImageView) itemView.findViewById(R.id.comment_item_order_item_image1),
						(ImageView) itemView.findViewById(R.id.comment_item_order_item_image2), (ImageView) itemView.findViewById(R.id.comment_item_order_item_image3));
				
				// 设置去评论按钮
				if (NullUtil.parse(model.getOrderId(), -1) > 0) {
					// The button gets a listener only when the parsed order id is above zero. An
					// id of 0, or a missing id (parsed with a default of -1), leaves the button
					// without a click action.
					itemView.findViewById(R.id.comment_item_to_comment).setOnClickListener(
							new OrderActionClickListener(this, model, 1, true));
				}
				this.itemContainer.addView(itemView);
			}
		} else {
			// With no remaining orders, both the note text and the empty container are hidden.
			this.findViewById(R.id.comment_scs_remain_orders).setVisibility(View.GONE);
			this.itemContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 过滤item 显示前三个
	 * 
	 * @param cyclebuyOrderModel
	 * @param imgs
	 */
	private void filterItemsAndDisplayImg(CycleBuyOrderModel cyclebuyOrderModel, ImageView ... imgs) {
		// Plain items go first, then each combo becomes a synthetic OrderItemModel that carries
		// only the combo's name and images. For example, 1 item and 2 combos give the order item,
		// combo 1, combo 2.
		List<OrderItemModel> orderItems = new ArrayList<OrderItemModel>();
		if (!NullUtil.isEmpty(cyclebuyOrderModel.getOrderItems())) {
			for (int i = 0; i < cyclebuyOrderModel.getOrderItems().size(); i++) {
				orderItems.add(cyclebuyOrderModel.getOrderItems().get(i));
			}
		}
		if (!NullUtil.isEmpty(cyclebuyOrderModel.getOrderCombos())) {
			for (OrderComboModel orderCombo : cyclebuyOrderModel.getOrderCombos()) {
				OrderItemModel orderItem = new OrderItemModel();
				orderItem.setItemName(orderCombo.getComboName());
				orderItem.setImgs(orderCombo.getImg());
				orderItems.add(orderItem);
			}
		}
		if ((orderItems != null) && orderItems.size() > 0) {
			// Every merged entry is visited, but only the first three reach an image view. The
			// first view is not made visible here, so its visibility comes from the layout. The
			// second and third views are shown only when an entry exists for them. For example,
			// with two entries, image3 keeps its layout visibility.
			for (int i = 0; i < orderItems.size(); i++) {
				OrderItemModel orderItem = orderItems.get(i);
				if (i == 0) {
					ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()), imgs[i]);
				} else if (i == 1) {
					ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()), imgs[i]);
					imgs[i].setVisibility(View.VISIBLE);
				} else if (i == 2) {
					ImageLoaderUtil.displayItemListImage(StringUtil.getFirstImgUrl(orderItem.getImgs()), imgs[i]);
					imgs[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void initListeners() {
		this.findViewById(R.id.layout_back).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every back press, including the finish button in the title bar, broadcasts
		// "com.belremex.ec.accountmyorders" with key_of_notify 0.
		Intent intent = new Intent("com.belremex.ec.accountmyorders");
		intent.putExtra("key_of_notify", 0);
		this.sendBroadcast(intent);
		goBackD();
	}
}
