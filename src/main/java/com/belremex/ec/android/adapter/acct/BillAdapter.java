/*
 * Builds the rows of a monthly bill list. Each row shows a month's summary and holds a nested
 * ListView of that month's details, which opens and closes when the summary is tapped. getView
 * inflates and binds a row once per position, then stores it, its arrow icon and its detail list
 * in maps keyed by position so the click listener can find them later. Expanding a month whose
 * details the activity does not yet hold asks the activity to load them.
 */
package com.belremex.ec.android.adapter.acct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountBillActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.account.BillListModel;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillAdapter extends BaseListAdapter{
	private List<BillListModel> billList;
	private AccountBillActivity billActivity;

	//记录已展开的行的位置
	private List<Integer> billDetails = new ArrayList<Integer>();
	//记录每个位置对应的账单详情列表，键: 位置
	private Map<Integer, ListView> billViewMap = new HashMap<Integer, ListView>();
	//记录对应的image键: 位置
	private Map<Integer, ImageView> billIconMap = new HashMap<Integer, ImageView>();
	//记录对应的行的视图，用于还原视图item状态
	private Map<Integer, View> convertViewMap = new HashMap<Integer, View>();

	/**
	 * Detail ListView of the row most recently expanded; null until the first expand, and not
	 * cleared on collapse.
	 */
	private ListView billDetailListView;

	public BillAdapter(Context context, List<BillListModel> modelAndViewDatas) {
		super(context, modelAndViewDatas);
		billList = modelAndViewDatas;
		// The cast means the adapter can only be created from an AccountBillActivity; any other
		// Context throws ClassCastException here.
		billActivity = (AccountBillActivity) context;
	}

	@Override
	public int getCount() {
		// No more rows than the inherited size allows, and never more than the bills held.
		return Math.min(size, billList.size());
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = null;
		// Rows are cached per position and the recycled convertView is ignored, so a position is
		// bound only on its first call; later calls return the cached row as it is, expanded state
		// included.
		if(convertViewMap.containsKey(position)){
			view = convertViewMap.get(position);

		} else {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_bill, parent, false);
			holder.billTopLine = view.findViewById(R.id.bill_top_line);
			holder.bill = view.findViewById(R.id.bill_msg);
			holder.billYearMsg = view.findViewById(R.id.bill_year_msg);
			holder.billMonth = (TextView) view.findViewById(R.id.bill_month);
			holder.billYear = (TextView) view.findViewById(R.id.bill_year);
			holder.billAmount = (TextView) view.findViewById(R.id.bill_amount);
			holder.billAvg = (TextView) view.findViewById(R.id.bill_avg);
			holder.billIcon = (ImageView) view.findViewById(R.id.bill_icon);
			holder.billDetailListView = (ListView)view.findViewById(R.id.listview_bill_detail);

			/*
			 * 每行包含账单概要和账单详情两部分，详情用ListView实现，点击概要时展开或收起详情
			 */			
			final BillListModel bill = billList.get(position);

			//用来在购物详情中判断显示状态
			billViewMap.put(position, holder.billDetailListView);
			billIconMap.put(position, holder.billIcon);

			if (position == 0) {
				holder.billTopLine.setVisibility(View.VISIBLE);
			} else {
				holder.billTopLine.setVisibility(View.GONE);
			}
			
			Calendar now = Calendar.getInstance();
			boolean thisYear = now.get(Calendar.YEAR) == bill.getYear();
			// Calendar.MONTH counts from 0, hence the +1; a bill for the current month and year
			// gets the "this month" label instead of a number.
			if (now.get(Calendar.MONTH) + 1 == bill.getMonth() && thisYear) {
				holder.billMonth.setText(context.getString(R.string.account_now_month));
			} else {
				// Single-digit months are zero-padded, e.g. month 3 is formatted with "03", while
				// month 11 is used as it is.
				if(bill.getMonth().toString().length() == 1) {
					holder.billMonth.setText(String.format(context.getString(R.string.account_month), "0" + bill.getMonth()));
				} else {
					holder.billMonth.setText(String.format(context.getString(R.string.account_month), bill.getMonth()));
				}
			}
			TextPaint tp = holder.billMonth.getPaint(); 
			tp.setFakeBoldText(true); //设置为粗体
			// The year label is hidden for the current year and filled in for any other.
			if (thisYear) {
				holder.billYearMsg.setVisibility(View.GONE);
			} else {
				holder.billYear.setText(bill.getYear().toString());
			}
			holder.billAmount.setText(context.getString(R.string.account_pay) + StringUtil.getFormatedPrice(bill.getAmount()));
			holder.billAvg.setText(context.getString(R.string.account_avg) + StringUtil.getFormatedPrice(bill.getAvg()));	

			holder.bill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(billDetails != null && billDetails.size() > 0
							&& billDetails.contains(position)) {
						// Removes every entry equal to this position; i steps back after each
						// removal so the element that slides into slot i is still checked.
						for (int i = 0; i < billDetails.size(); i++) {
							if (billDetails.get(i).intValue() == position) {
								billDetails.remove(i);
								i--;
							}
						}
						((ImageView) billIconMap.get(position)).setImageResource(R.drawable.icon_gray_arrow_down);
						((ListView) billViewMap.get(position)).setVisibility(View.GONE);
					} else {
						((ImageView) billIconMap.get(position)).setImageResource(R.drawable.icon_gray_arrow_up);
						if (billDetails != null) {
							billDetails.add(position);
						}
						//如果map中包含该位置，则代表已经请求过详情数据
						if(!billActivity.getBillDetails().containsKey(position)) {
							// Details are requested only when the activity's detail map has no
							// entry for this position, so reopening a month reuses what was
							// loaded.
							billActivity.reqBillDetailData(bill.getYear(), bill.getMonth(), position);
						}
						((ListView) billViewMap.get(position)).setVisibility(View.VISIBLE);
						billDetailListView = (ListView) billViewMap.get(position);
					}
				}
			});

			convertViewMap.put(position, view);
		}

		return view;
	}

	private static class ViewHolder {
		View billTopLine;
		View bill;
		View billYearMsg;
		TextView billMonth;
		TextView billYear;
		TextView billAmount;
		TextView billAvg;
		ImageView billIcon;
		ListView billDetailListView;
	}

	/**
	 * Null until a row has been expanded.
	 */
	public ListView getListView() {
		return billDetailListView;
	}
}
