/*
 * Lists item properties, each as an image and a name, but never more than the first four. getCount
 * caps the inherited size at MAX_COUNT_DISPLAY, so getView is only asked for positions below that
 * cap.
 */
package com.belremex.ec.android.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.item.ItemPropertyModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class ItemPropertyAdapter extends BaseListAdapter {

	private List<ItemPropertyModel> propertyList = null;

	public ItemPropertyAdapter(Context context, List<ItemPropertyModel> list) {
		super(context, list);
		this.propertyList = list;
	}
	
	private static final int MAX_COUNT_DISPLAY = 4;

	/**
	 * 该adapter只显示前4条
	 */
	@Override
	public int getCount() {
		// With 6 properties this returns 4; with 3 it returns 3.
		return Math.min(size, MAX_COUNT_DISPLAY);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			// A new row fills its holder once; a recycled row reuses the stored views and only
			// gets new image and name values.
			convertView = inflater.inflate(R.layout.list_item_item_property, parent, false);
			holder.propertyImg = (ImageView) convertView.findViewById(R.id.iv_property);
			holder.propertyName = (TextView) convertView.findViewById(R.id.tv_property_name);

			convertView.setTag(holder);
		}

		ItemPropertyModel property = propertyList.get(position);

		ImageLoaderUtil.displayImage(property.getImg(), holder.propertyImg);
		holder.propertyName.setText(property.getName());

		return convertView;
	}

	// 内部类. 用于ListView复用日时保存子view
	private static class ViewHolder {
		ImageView propertyImg;
		TextView propertyName;
	}
}
