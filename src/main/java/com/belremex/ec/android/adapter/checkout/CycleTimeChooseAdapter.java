/*
 * Shows delivery time slots as checkable rows and keeps each slot's selection state in a private
 * copy of the data. Each entry is a three-string array: [0] is the slot value, [1] is its display
 * text, and [2] is a state of checked, not checked or unusable. With a limit of 1 or less, a click
 * selects just that row. With a higher limit, clicks toggle rows, and once the checked count
 * reaches the limit checkData marks every other row unusable. Callers read the choices through
 * getSelectTime or getApplyData.
 */
package com.belremex.ec.android.adapter.checkout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.ArrayList;

/**
 * 收货时间段选择框Adapter.
 */
public class CycleTimeChooseAdapter extends BaseAdapter {

	/**
	 * The state values are stored in element [2] of each entry array.
	 */
	public static final String STATE_UNUSABLE = "-1";
	public static final String STATE_CHECKED = "1";
	public static final String STATE_NOT_CHECK = "0";

	private LayoutInflater inflater;
	private ArrayList<String[]> adapterData;
	private int limitCount;
	private int colorGray;
	private int colorBlack;
	private int colorBrown;
	/**
	 * True only in the 300 ms after an unusable row is clicked; while it is set, getView paints
	 * every usable row with the brown background.
	 */
	private boolean clickUnusable = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * delayed reset runs on that thread.
	 */
	private Handler handler = new Handler();

	public CycleTimeChooseAdapter(Context context, int limitCount, ArrayList<String[]> data) {
		this.inflater = LayoutInflater.from(context);
		// The data is copied so that state changes made here do not alter the caller's arrays.
		this.adapterData = copy(data);
		this.limitCount = limitCount;
		this.colorGray = context.getResources().getColor(R.color.text_color_shallow_gray);
		this.colorBlack = context.getResources().getColor(R.color.text_color_black);
		this.colorBrown = context.getResources().getColor(R.color.bg_shallow_brown2);
		// Normalises the states before the first display so the limit is already reflected.
		this.checkData();
	}

	/**
	 * 拷贝数组形式的数据.
	 */
	public ArrayList<String[]> copy(ArrayList<String[]> array) {
		ArrayList<String[]> copy = new ArrayList<String[]>();
		// When NullUtil.isEmpty reports the input empty, an empty list is returned.
		if (!NullUtil.isEmpty(array)) {
			for (String[] s : array) {
				copy.add(copy(s));
			}
		}
		return copy;
	}

	/**
	 * 拷贝数组形式的数据.
	 */
	public String[] copy(String[] s) {
		// Only the first three elements are copied, so each entry must have at least three, and
		// any extras are dropped.
		String[] c = {s[0], s[1], s[2]};
		return c;
	}

	public ArrayList<String[]> getApplyData() {
		// Returns the live internal list, so callers see the current states and any edits they
		// make reach the adapter.
		return this.adapterData;
	}

	/**
	 * 获取数据中状态为选择的数据.
	 */
	private ArrayList<String[]> getSelectData() {
		ArrayList<String[]> data = new ArrayList<String[]>();
		for (int i = 0; i < this.getCount(); i++) {
			String[] s = this.adapterData.get(i);
			if (STATE_CHECKED.equals(s[2])) {
				data.add(copy(s));
			}
		}
		return data;
	}

	/**
	 * 获取已选择的时间.
	 * @param digit true 表示返回时间段的值; false 表示返回该段时间描述的字符串.
	 */
	public String[] getSelectTime(boolean digit) {
		ArrayList<String[]> data = this.getSelectData();
		int size = data.size();
		String[] select = new String[size];
		for (int i = 0; i < size; i++) {
			// With digit true index 0 (the slot value) is used, otherwise index 1 (the text); the
			// order follows the list.
			select[i] = data.get(i)[digit ? 0 : 1];
		}
		return select;
	}

	public void notifyDataChanged() {
		// States are recomputed before the ListView redraws, and every refresh inside this class
		// goes through here.
		this.checkData();
		super.notifyDataSetChanged();
	}

	/**
	 * 检查数据, 更新状态.
	 */
	private void checkData() {
		// Limits of 1 or less are left to setSingleSelectState. With limit 2 and two rows checked,
		// the rest become "-1"; after one is unchecked the count is 1 < 2, so they return to "0".
		if (this.limitCount > 1) {
			int checked = 0;
			for (String[] ss : this.adapterData) {
				if (STATE_CHECKED.equals(ss[2])) {
					checked++;
				}
			}
			if (checked < this.limitCount) {
				this.convertState(STATE_NOT_CHECK);
			} else {
				this.convertState(STATE_UNUSABLE);
			}
		}
	}

	/**
	 * 转换所有非选择状态的值, 为特定状态值.
	 */
	private void convertState(String state) {
		for (String[] s : this.adapterData) {
			// Checked entries are never overwritten, so only the unchecked ones move between "0"
			// and "-1".
			if (!STATE_CHECKED.equals(s[2])) {
				s[2] = state;
			}
		}
	}

	/**
	 * 当限制选择个数为 1 时设置所有数据的状态.
	 */
	private void setSingleSelectState(int pos) {
		for (int i = 0; i < this.adapterData.size(); i++) {
			String[] s = this.adapterData.get(i);
			// Afterwards only the entry at pos is checked; a pos out of range leaves none checked.
			s[2] = i == pos ? STATE_CHECKED : STATE_NOT_CHECK;
		}
	}

	@Override
	public int getCount() {
		return this.adapterData.size();
	}

	@Override
	public String[] getItem(int position) {
		return this.adapterData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (null == convertView) {
			holder = new Holder();
			// Inflated without a parent.
			convertView = this.inflater.inflate(R.layout.list_item_shopping_cart_date_choose, null);
			holder.topShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_short_line);
			holder.bottomShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_short_line);
			holder.topLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_long_line);
			holder.bottomLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_long_line);
			holder.date = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
			holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);
			// The CheckBox is made non-clickable so taps reach the row listener; the box only
			// reflects data[2].
			holder.check.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three lines are reset to visible first because the view may be recycled.
		holder.topShortLine.setVisibility(View.VISIBLE);
		holder.bottomShortLine.setVisibility(View.VISIBLE);
		holder.topLongLine.setVisibility(View.VISIBLE);
		// The first row hides only the bottom short line, unless it is the only row. The last row
		// hides the top short and top long lines. Middle rows hide those three. bottomLongLine is
		// never changed.
		if (position == 0) {
			if (this.getCount() != 1) {
				holder.bottomShortLine.setVisibility(View.INVISIBLE);
			}
		} else if (position == this.getCount() - 1) {
			holder.topShortLine.setVisibility(View.INVISIBLE);
			holder.topLongLine.setVisibility(View.INVISIBLE);
		} else {
			holder.topShortLine.setVisibility(View.INVISIBLE);
			holder.topLongLine.setVisibility(View.INVISIBLE);
			holder.bottomShortLine.setVisibility(View.INVISIBLE);
		}
		final String[] data = this.getItem(position);
		if (STATE_UNUSABLE.equals(data[2])) {
			holder.date.setTextColor(this.colorGray);
		} else {
			// Usable rows flash brown while clickUnusable is set, hinting that the limit is
			// reached.
			if (this.clickUnusable) {
				convertView.setBackgroundColor(this.colorBrown);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.date.setTextColor(this.colorBlack);
		}
		// A new listener is attached on each bind and captures this position and this entry's
		// array.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CycleTimeChooseAdapter.this.limitCount <= 1) {
					CycleTimeChooseAdapter.this.setSingleSelectState(position);
				} else {
					// In multi-select mode a click toggles between checked and not checked;
					// checkData then recomputes the unusable states.
					if (STATE_CHECKED.equals(data[2])) {
						data[2] = STATE_NOT_CHECK;
					} else if (STATE_UNUSABLE.equals(data[2])) {
						// A click on an unusable row changes no state: it only sets the flag,
						// refreshes and schedules the reset.
						CycleTimeChooseAdapter.this.clickUnusable = true;
						CycleTimeChooseAdapter.this.notifyDataChanged();
						CycleTimeChooseAdapter.this.postCancelNotify();
						return;
					} else {
						data[2] = STATE_CHECKED;
					}
				}
				// data is the same array already held at this position, so set stores it back
				// unchanged.
				CycleTimeChooseAdapter.this.adapterData.set(position, data);
				CycleTimeChooseAdapter.this.notifyDataChanged();
			}
		});
		holder.date.setText(data[1]);
		holder.check.setChecked(STATE_CHECKED.equals(data[2]));
		return convertView;
	}
	
	private void postCancelNotify() {
		// After 300 ms the flag is cleared and the list redrawn; each click on an unusable row
		// posts its own reset.
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CycleTimeChooseAdapter.this.clickUnusable = false;
				CycleTimeChooseAdapter.this.notifyDataChanged();
			}
		}, 300);
	}

	private class Holder {
		public View topShortLine;
		public View bottomShortLine;
		public View topLongLine;
		public View bottomLongLine;
		public TextView date;
		public CheckBox check;
	}

}
