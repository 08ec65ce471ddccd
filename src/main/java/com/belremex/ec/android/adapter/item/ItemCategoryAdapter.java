/*
 * Shows category names in a single-column list. The row at selectedPosition gets large green text
 * and every other row gets medium black text. The list is kept by reference, and
 * setCurrentCategory only stores the index, so the new highlight appears only when rows are next
 * bound.
 */
package com.belremex.ec.android.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.List;

public class ItemCategoryAdapter extends BaseListAdapter {

	private List<ItemCategoryModel> categoryList = null;
	
	/**
	 * Starts at 0, so the first category is highlighted until setCurrentCategory changes it.
	 */
	private int selectedPosition = 0;

	public ItemCategoryAdapter(Context context, List<ItemCategoryModel> list) {
		super(context, list);
		this.categoryList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			// Inflated with a null parent, so the root layout parameters from the layout file are
			// not applied.
			convertView = inflater.inflate(R.layout.list_item_combo_category, null);
			holder.category = (TextView) convertView.findViewById(R.id.tv_combo_category);
			ViewUtil.expandTouchArea(holder.category, 80);
			convertView.setTag(holder);
		}

		ItemCategoryModel comboCategory = categoryList.get(position);
		holder.category.setText(comboCategory.getName());

		// Both style values are set on every bind, so a recycled row that was once selected goes
		// back to the normal style.
		int txtSizeResId = R.dimen.text_size_medium;
		int txtColorResId = R.color.text_color_black;
		if (position == selectedPosition) {
			txtSizeResId = R.dimen.text_size_large;
			txtColorResId = R.color.text_color_green;
		}

		Resources res = context.getResources();
		// getDimension already returns pixels, which is why the unit is COMPLEX_UNIT_PX rather
		// than sp.
		holder.category.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(txtSizeResId));
		holder.category.setTextColor(res.getColor(txtColorResId));

		return convertView;
	}

	public void setCurrentCategory(int position) {
		this.selectedPosition = position;
	}

	// 内部类. 用于ListView复用日时保存子view
	private static class ViewHolder {
		TextView category;
	}

}
