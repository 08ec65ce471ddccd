/*
 * Binds one bill entry per row of a month's detail list, using the holder pattern where a recycled
 * row keeps its ViewHolder in its tag. Type 1 entries are purchases: they show a minus sign, the
 * default amount colour and an order link that opens an order screen chosen by order type. Every
 * other type is shown as a recharge, with a plus sign in green and no click action. Because rows
 * are reused, each branch resets the visibility, colour and listener that the other branch may
 * have set.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountOrderDetailActivity;
import com.belremex.ec.android.activity.CycleBuyOrderDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.account.BillModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BillDetailAdapter extends BaseListAdapter {
	private Activity context;
	private List<BillModel> billDetailList = new ArrayList<BillModel>();
	private Resources res;

	public BillDetailAdapter(Activity activity, List<BillModel> modelAndViewDatas) {
		super(activity, modelAndViewDatas);
		billDetailList = modelAndViewDatas;
		context = activity;
		res = context.getResources();
	}

	/**
	 * 获取列表项数
	 * @return 列表项数
	 */
	@Override
	public int getCount() {
		// Capped by the inherited size as well as by the number of entries.
		return Math.min(size, billDetailList.size());
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_bill_detail, parent, false);
			holder.billDetail = convertView.findViewById(R.id.bill_detail_msg);
			holder.card_image = (ImageView) convertView.findViewById(R.id.card_image);
			holder.bill_detail_status = (TextView) convertView.findViewById(R.id.bill_detail_status);
			holder.bill_date = (TextView) convertView.findViewById(R.id.bill_date);
			holder.bill_detail_amount = (TextView) convertView.findViewById(R.id.bill_detail_amount);
			// Records the layout's original amount colours before any row is bound, so purchase
			// rows can restore them when the view was last used for a green recharge row.
			holder.defaultAmountColors = holder.bill_detail_amount.getTextColors();
			holder.bill_order = (TextView) convertView.findViewById(R.id.bill_order);
			holder.bill_order_msg = convertView.findViewById(R.id.bill_order_msg);
			convertView.setTag(holder);
		}
		final BillModel bill = billDetailList.get(position);
		// The image URL is the entry's image followed by the small-image suffix from resources.
		ImageLoaderUtil.displayImage(bill.getImg() + res.getString(R.string.image_small), holder.card_image);//加载图片显示
		if (bill.getType() == 1) {
			holder.bill_order_msg.setVisibility(View.VISIBLE);
			holder.bill_detail_status.setText(bill.getName() + res.getString(R.string.account_shopping));
			holder.bill_detail_amount.setText(res.getString(R.string.account_subtract_symbol) + StringUtil.getFormatedPriceByNOSymbol(bill.getAmount()));
			holder.bill_detail_amount.setTextColor(holder.defaultAmountColors);
			final Integer orderId = bill.getOrderId();
			holder.billDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order type 1 opens AccountOrderDetailActivity with the order id; type 3
					// opens CycleBuyOrderDetailActivity with the id under the "intent_data_key"
					// extra; any other order type does nothing.
					if (bill.getOrderType() == 1) {
						ActivityUtil.redirect(context, orderId, AccountOrderDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
					} else if (bill.getOrderType() == 3) {
						Intent intent = new Intent(context, CycleBuyOrderDetailActivity.class);
						intent.putExtra("intent_data_key", orderId);
						ActivityUtil.redirect(context, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);						
					}
				}
			});
		} else {
			holder.bill_order_msg.setVisibility(View.GONE);
			holder.bill_detail_status.setText(bill.getName() + res.getString(R.string.account_recharge));
			holder.bill_detail_amount.setText(res.getString(R.string.account_add_symbol) + StringUtil.getFormatedPriceByNOSymbol(bill.getAmount()));
			holder.bill_detail_amount.setTextColor(res.getColor(R.color.text_color_green));
			// An empty listener replaces whatever purchase listener the recycled view carried, so
			// tapping a recharge row opens nothing.
			holder.billDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		// Times are shown to the minute, as year-month-day hour:minute.
		holder.bill_date.setText(DateUtil.parseDateToString("yyyy-MM-dd HH:mm", bill.getTime()));
		holder.bill_order.setText(res.getString(R.string.account_see_order));

		return convertView;
	}

	private static class ViewHolder {
		View billDetail;
		ImageView card_image;
		TextView bill_detail_status;
		TextView bill_date;
		TextView bill_detail_amount;
		ColorStateList defaultAmountColors;
		TextView bill_order;
		View bill_order_msg;
	}
}
