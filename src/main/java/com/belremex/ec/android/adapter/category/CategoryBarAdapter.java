package com.belremex.ec.android.adapter.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.tag.CategoryWithTagModel;
import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Category list bar at left
 *
 */
public class CategoryBarAdapter extends BaseAdapter {
	
	/**
	 * the data of list view
	 */
	private ArrayList<Object> listData = new ArrayList<Object>();
	
	/**
	 * the Context
	 */
	private Context context;
	
	/**
	 * this arrow drawable
	 */
	private Drawable narrow;
	
	/**
	 * shallow grey color
	 */
	private int shallowGray;
	
	/**
	 * deep grey color
	 */
	private int deepGray;
	
	/**
	 * the layout inflater
	 */
	private LayoutInflater inflater;
	
	/**
	 * the right list view
	 */
	private ListView rightList;
	
	/**
	 * current select position
	 */
	private int selectPostion = 0;
	
	/**
	 * when check position changed then set the changed position
	 */
	private CheckPositionChangedListener posChangedListener;
	
	/**
	 * the adapter of home category
	 */
	private HomeCategoryAdapter homeCategoryAdapter;
	
	/**
	 * the adapter of sub category
	 */
	private SubCategoryAdapter subCategoryAdapter;
	
	/**
	 * default constructor
	 */
	public CategoryBarAdapter(Context context, ListView rightList, 
			CategoryWithTagModel data, CheckPositionChangedListener posChangedListener) {
		//first set some value
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.rightList = rightList;
		this.posChangedListener = posChangedListener;
		this.narrow = context.getResources().getDrawable(R.drawable.icon_white_solid_arrow_left);
		this.shallowGray = context.getResources().getColor(R.color.bg_shallow_gray);
		this.deepGray = context.getResources().getColor(R.color.bg_deep_gray);
		
		//add top categories and home tags
		this.listData.addAll(data.getCategories());
		// The tags model goes after all top categories, so the home entry is always the last row.
		// getView and onClick both depend on this to choose the cast and the right-hand adapter.
		this.listData.add(data.getTags());
		
		//init the right list , by default use the first sub category , and set it to the right ListView
		homeCategoryAdapter = new HomeCategoryAdapter(context, data.getTags());
		// get(0) needs at least one top category, and an empty list throws here. selectPostion
		// starts at 0, so the right list opens on the first category's sub categories.
		subCategoryAdapter = new SubCategoryAdapter(context, data.getCategories().get(0));
		rightList.setAdapter(subCategoryAdapter);
		subCategoryAdapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		//top category models and home model tag wrapper
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		//top category item or home tag wrapper
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are not used; every row reports 0.
		return 0;
	}
	
	/**
	 * get the selected position
	 */
	public int getSelectPosition() {
		return selectPostion;
	}

	/**
	 * listener of the selected position changes
	 */
	public interface CheckPositionChangedListener {
		void onPositionChanged(int changedPos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		//first to check the convert view is null or not , if null, then create new view and finish all child views
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_t_category_bar, null);
			holder.img = (ImageView) convertView.findViewById(R.id.category_bar_icon);
			holder.text = (TextView) convertView.findViewById(R.id.category_bar_label);
			holder.arrow = (RelativeLayout) convertView.findViewById(R.id.category_bar_arrow_left);
			//keep the holder in the convert view
			convertView.setTag(holder);
		} else {
			//convert view is not null, then just receive the holder
			holder = (ViewHolder) convertView.getTag();
		}
		//init the arrow button at left , normally it is not visible 
		if (selectPostion == position) {
			holder.arrow.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(deepGray);
		} else {
			convertView.setBackgroundColor(shallowGray);
			holder.arrow.setVisibility(View.GONE);
		}
		//when click the item, fire the item progress
		convertView.setOnClickListener(new WhenClickBarItem(position));
		//if is the last one, then display the special item which is home item
		int lastPost = listData.size() - 1;
		// Only the last row holds a HomeTagModel and every other row holds an ItemCategoryModel.
		// Any other order fails these casts.
		if (position == lastPost) {
			HomeTagModel data = (HomeTagModel) getItem(lastPost);
			ImageLoaderUtil.displayCycleImage(data.getImg(), holder.img, 0);
			holder.text.setText(data.getName());
		} else {
			ItemCategoryModel data = (ItemCategoryModel) getItem(position);
			ImageLoaderUtil.displayCycleImage(data.getImg(), holder.img, 0);
			holder.text.setText(data.getName());
		}
		return convertView;
	}
	
	/**
	 * view holder of convert view
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView text;
		public RelativeLayout arrow;
	}
	
	/**
	 * listener of when click the bar item
	 */
	private class WhenClickBarItem implements View.OnClickListener {

		private int clickPosition;
		
		/**
		 * default constructor
		 */
		public WhenClickBarItem(int position) {
			this.clickPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			//only the position changed then finish next steps
			if (selectPostion != clickPosition) {
				//call the changed listener
				posChangedListener.onPositionChanged(clickPosition);
				//reset to the new view and notify changes , then refresh the new data to rightList view
				selectPostion = clickPosition;
				// This redraws the bar so that the arrow and the deep grey background move to the
				// clicked row.
				notifyDataSetChanged();
				//right list adapter will be changed via the click position, home adapter then sub category adapter
				if (clickPosition == (listData.size() - 1)) {
					// Picking the home entry again folds both tag sections back.
					homeCategoryAdapter.resetFoldState();
					rightList.setAdapter(homeCategoryAdapter);
					homeCategoryAdapter.notifyDataSetChanged();
				} else {
					ItemCategoryModel data = (ItemCategoryModel) getItem(clickPosition);
					subCategoryAdapter.setData(data);
					rightList.setAdapter(subCategoryAdapter);
					subCategoryAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
}
