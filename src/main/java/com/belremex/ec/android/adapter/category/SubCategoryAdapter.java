package com.belremex.ec.android.adapter.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboListsActivity;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.model.category.CategoryBannerModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list view , wrapping banners and sub categories
 * 
 */
public class SubCategoryAdapter extends BaseAdapter {
	
	/**
	 * ad view
	 */
	private View adverView;
	
	/**
	 * item view including the category image views
	 */
	private View itemView;
	
	/**
	 * the data of list view
	 */
	private ArrayList<Object> listData = new ArrayList<Object>();
	
	/**
	 * the item category model
	 */
	private ItemCategoryModel itemCategory = new ItemCategoryModel();
	
	/**
	 * context should not be null
	 */
	protected Context context;

	/**
	 * the layout inflater
	 */
	private LayoutInflater inflater;
	
	/**
	 * default constructor
	 */
	public SubCategoryAdapter(Context context, ItemCategoryModel data) {
		//init the data
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		//add all banners and sub categories
		setData(data);
	}
	

	/**
	 * reset the data
	 */
	public void setData(ItemCategoryModel data) {
		// A null model is ignored, and the previous list and itemCategory stay in place.
		if (data != null) {
			//first should clear all datas
			this.listData.clear();
			
			//finish importance datas
			this.itemCategory = data;
			
			//finish ad items and common items
			List<CategoryBannerModel> banners = NullUtil.parse(data.getBanners());
			// Banners are added first and sub categories after them. getView tells them apart by
			// type, not by position.
			List<ItemCategoryModel> subCategories = NullUtil.parse(data.getSubCategories());
			
			//first add ads
			this.listData.addAll(banners);
			
			//then add normal items
			this.listData.addAll(subCategories);
		}
	}

	/**
	 * count of data plus all category flag
	 */
	@Override
	public int getCount() {
		//plus one for the all categories flag
		return listData.size() + 1;
	}

	/**
	 * The last position is the extra all row, which has no data object, so getItem returns null
	 * there.
	 */
	@Override
	public Object getItem(int position) {
		//banner or sub category, null for the all categories entry
		return (position == (getCount() - 1)) ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a fresh row. This keeps a banner, sub
		// category or all row from being handed a view of another layout.
		View view = null;
		
		// The all row is always last and always present, so getCount is at least 1 even with no
		// data.
		if (position == (getCount() - 1)) {
			//when at the end
			view = inflater.inflate(R.layout.list_item_t_all_category, null);
			//finish the click listener
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<ItemCategoryModel> subCategories = new ArrayList<ItemCategoryModel>();
					
					// The list page receives a leading entry named 全部 that carries the parent
					// category id, followed by the real sub categories.
					ItemCategoryModel itemCategoryModel = new ItemCategoryModel();
					itemCategoryModel.setId(itemCategory.getId());
					itemCategoryModel.setName("全部");
					subCategories.add(itemCategoryModel);
					subCategories.addAll(NullUtil.parse(itemCategory.getSubCategories()));
					//click the category to the next
					ReqItemsModel data = new ReqItemsModel();
					//request by the id of the whole category
					data.setReqId(itemCategory.getId());
					data.setTitle(itemCategory.getName());
					data.setSubCategories(subCategories);
					// Type 1 opens the item list. Any other type opens the combo list, with the
					// title replaced by R.string.combo.
					if(itemCategory.getType() == 1) {
						ActivityUtil.redirect((Activity) context, data, ItemListsActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
					}else {
						data.setTitle(context.getString(R.string.combo));
						ActivityUtil.redirect((Activity) context, data, ComboListsActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
					}
				}
			});
		} else {
			//add first layer
			Object data = this.listData.get(position);
			if (data instanceof CategoryBannerModel) {
				//advertisement item
				final CategoryBannerModel banner = (CategoryBannerModel) data;
				//holder
				ViewHolder holder = new ViewHolder();
				// adverView and itemView are overwritten on every call and hold only the last row
				// built.
				adverView = inflater.inflate(R.layout.list_item_t_sub_adver, null);
				holder.img = (ImageView) adverView.findViewById(R.id.sub_adver_img);
				//finish holder
				adverView.setTag(holder);
				ImageLoaderUtil.displayImage(banner.getImg(), holder.img);
				adverView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//ad links
						try {
							// Any exception from the redirect is printed and swallowed, and the
							// click then does nothing.
							ActivityUtil.redirect((Activity)context, banner.getUrl());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				view = adverView;
			} else {
				//normal layout
				final ItemCategoryModel subCategory = (ItemCategoryModel) data;
				//holder
				ViewHolder holder = new ViewHolder();
				itemView = inflater.inflate(R.layout.list_item_t_sub_category, null);
				holder.categoryMsg = itemView.findViewById(R.id.sub_category_msg);
				holder.img = (ImageView) itemView.findViewById(R.id.sub_category_img);
				holder.topText = (TextView) itemView.findViewById(R.id.sub_category_top_text);
				holder.bottomText = (TextView) itemView.findViewById(R.id.sub_category_bottom_text);
				//finish holder
				itemView.setTag(holder);
				
				holder.topText.setText(subCategory.getName());
				holder.bottomText.setText(subCategory.getDescription());
				ImageLoaderUtil.displayItemListImage(subCategory.getImg(), holder.img);
				
				// Only the categoryMsg area responds to clicks, not the whole row.
				holder.categoryMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ItemCategoryModel> subCategories = new ArrayList<ItemCategoryModel>();
						
						ItemCategoryModel itemCategoryModel = new ItemCategoryModel();
						itemCategoryModel.setId(itemCategory.getId());
						itemCategoryModel.setName("全部");
						subCategories.add(itemCategoryModel);
						subCategories.addAll(itemCategory.getSubCategories());
						
						//click the category to the next
						ReqItemsModel data = new ReqItemsModel();
						//request by the id of the clicked sub category
						data.setReqId(subCategory.getId());
						data.setTitle(itemCategory.getName());
						data.setSubCategories(subCategories);
						
						if(itemCategory.getType() == 1) {
							ActivityUtil.redirect((Activity)context,data,ItemListsActivity.class,ActivityUtil.AnimationType.LEFT_RIGHT);
						}else {
							data.setTitle(context.getString(R.string.combo));
							ActivityUtil.redirect((Activity)context,data,ComboListsActivity.class,ActivityUtil.AnimationType.LEFT_RIGHT);
						}
					}
				});
				
				view = itemView;
			}
		}
		return view;
	}

	/**
	 * finish the view holder
	 */
	private class ViewHolder {
		public View categoryMsg;
		public ImageView img;
		public TextView topText;
		public TextView bottomText;
	}
	
}
