/*
 * Lays out recommended entries two per row, like a grid inside a list: row p shows entries 2p and
 * 2p+1, each with image, name and reason text. getCount rounds the entry count up to whole rows.
 * getView hides every cell of a row and then shows only those that have data. Tapping a cell opens
 * the item detail screen for type 0 and the combo detail screen for any other type.
 */
package com.belremex.ec.android.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.item.RecommendItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemRecommendAdapter extends BaseListAdapter {
	
	private List<RecommendItemModel> recommendItemList = new ArrayList<RecommendItemModel>();
	private int itemListType = -1;

	public ItemRecommendAdapter(Context context, List<RecommendItemModel> list) {
		super(context, list);
		// The caller's list is used by reference and replaces the initial empty list.
		this.recommendItemList = list;
	}

	/**
	 * Rounds up: 3 entries give 3 / 2 = 1 row plus 1 for the remainder, so 2 rows.
	 */
	public int getCount() {
		int count = recommendItemList.size() / ITEM_COUNT_PER_LINE;
		if (recommendItemList.size() % ITEM_COUNT_PER_LINE != 0) {
			count++;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_item_recommend_group, parent, false);
			ViewGroup itemGroup = (ViewGroup) convertView;
			int subViewCount = itemGroup.getChildCount();
			holder.itemViewGroup = new ArrayList<View>();
			for (int index = 0; index < subViewCount; index++) {
				holder.itemViewGroup.add(itemGroup.getChildAt(index));
			}

			// 将holder加入到tag中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 将子view都设置成不可见，在后续的代码中根据实际情况再选择性的显示出来
		for (View childView : holder.itemViewGroup) {
			// INVISIBLE keeps the empty half's space, and hides cells that a recycled row showed
			// before.
			childView.setVisibility(View.INVISIBLE);
		}

		// 对子view赋值
		int firItemPos = position * 2;// 当前行第一个Item的Posi
		int itemPos = firItemPos; // 当前行每个Item的位置

		for (int i = 0; i < ITEM_COUNT_PER_LINE; i++) {

			if (itemPos < recommendItemList.size()) {

				View itemView = holder.itemViewGroup.get(i);
				final RecommendItemModel item = recommendItemList.get(itemPos++);
				itemView.setVisibility(View.VISIBLE);
				itemView.setTag(item.getId());

				ImageView itemImg = (ImageView) itemView.findViewById(R.id.iv_item_img);
				TextView itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
				TextView itemRmdReason = (TextView) itemView.findViewById(R.id.tv_item_rmd_reason);

				ImageLoaderUtil.displayItemListImage(item.getImg(), itemImg);
				itemName.setText(item.getName());
				itemRmdReason.setText(item.getRmdReason());

				// 添加在item上的click事件
				itemView.findViewById(R.id.iv_item_img_cover).setOnClickListener(new ItemClickListener(item));
				itemView.setOnClickListener(new ItemClickListener(item));

			}

		}

		return convertView;
	}
	
	class ItemClickListener implements View.OnClickListener {

		private RecommendItemModel item;

		public ItemClickListener(RecommendItemModel item) {
			this.item = item;
		}

		public void onClick(View v) {
			// 类型为0时跳转商品详情，否则跳转套餐详情
			if (item.getType() == 0) {
				ActivityUtil.redirect((Activity) context, item.getId(), ItemDetailActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT);
			} else {
				ActivityUtil.redirect((Activity) context, item.getId(), ComboDetailActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT);
			}
		}
	}

	// 内部类. 用于ListView复用日时保存子view
	private static class ViewHolder {
		List<View> itemViewGroup;
	}

	/**
	 * Shared by getCount and getView; the group layout needs at least this many children.
	 */
	private static final int ITEM_COUNT_PER_LINE = 2;

	public int getItemListType() {
		return itemListType;
	}

	public void setItemListType(int itemListType) {
		this.itemListType = itemListType;
	}


}
