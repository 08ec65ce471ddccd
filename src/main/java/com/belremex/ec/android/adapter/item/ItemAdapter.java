/*
 * Binds a flat list of product models to a list view two at a time, so each list row holds a pair
 * of product cells taken from one group layout. getCount and getView share the same row-to-item
 * mapping: row p shows items 2p and 2p+1. getListViewHeight multiplies the row count by a row
 * height that getView measures from the first row it builds. The two store ids decide each cell's
 * text colours, and the extras and event names used when a cell or its button is tapped. addItems
 * appends a page of data and clear empties the list; both call notifyDataSetChanged afterwards.
 */
package com.belremex.ec.android.adapter.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CheckoutCycleBuyActivity;
import com.belremex.ec.android.activity.CheckoutPreSaleActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ColorThemeUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.view.CartBadgeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseListAdapter {

	/**
	 * Own copy of the data: the constructor copies the caller's list into it with addAll, so later
	 * changes to that list do not show here until addItems or clear is used.
	 */
	private List<ItemBaseModel> itemList = new ArrayList<ItemBaseModel>();
	/**
	 * Set by addItems or setItemListType; getView shows the sold count only when this is 2, and -1
	 * means no type has been given.
	 */
	private int itemListType = -1;
	/**
	 * -1 means not set. Any value of 0 or more keeps the item name black and the spec text grey,
	 * and is passed to the detail screen as "int_data_key".
	 */
	private int browsStoreId = -1;

	/**
	 * Optional. When set, an add-to-cart tap passes it and cartRedBg to the longer
	 * CartBiz.addToCart overload; when null, the overload without them is used.
	 */
	private CartBadgeView badgeView;
	private View cartRedBg;
	private Context mContext;
	private Button addToCart;
	
	// 当前商品所属店铺的id
	private int storeID = 0;

	public ItemAdapter(Context context, List<ItemBaseModel> list) {
		super(context, list);
		this.mContext = context;
		if (list != null) {
			this.itemList.addAll(list);
		}
	}
	
	/**
	 * With the two-argument constructor storeID stays 0. A nonzero id here turns on the theme
	 * colour for item names, unless a browsing store id is also set.
	 */
	public ItemAdapter(Context context, List<ItemBaseModel> itemList, int storeId) {
		this(context, itemList);
		storeID = storeId;
	}

	public void setBrowsStoreId(int browsStoreId) {
		this.browsStoreId = browsStoreId;
	}

	public void setBadgeView(CartBadgeView badgeView, View cartRedBg) {
		this.badgeView = badgeView;
		this.cartRedBg = cartRedBg;
	}

	private static final int ITEM_COUNT_PER_LINE = 2;

	// 内部类. 用于ListView复用日时保存子view
	private static class ViewHolder {
		List<View> itemViewGroup;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 items give 5 / 2 = 2 full rows plus one for the remainder, so 3 rows. An
		// empty list gives 0.
		int count = itemList.size() / ITEM_COUNT_PER_LINE;
		if (itemList.size() % ITEM_COUNT_PER_LINE != 0) {
			count++;
		}
		return count;
	}

	private int itemHeight = -1;

	/**
	 * Until getView has measured a row, a fixed 329dp is assumed; with 5 items the result is 3
	 * times that row height.
	 */
	public int getListViewHeight() {
		if (itemHeight < 0) {
			itemHeight = DisplayUtil.dip2px(329.0F);
		}
		return itemHeight * getCount();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row copies every child of the group layout into the holder in order, so child i is
		// the cell for the i-th item of the row. The layout therefore needs at least
		// ITEM_COUNT_PER_LINE children.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_item_group, parent, false);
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
			// INVISIBLE rather than GONE keeps an empty cell's space, so a lone last item stays at
			// half width. It also hides cells that a recycled row showed for earlier data.
			childView.setVisibility(View.INVISIBLE);
		}

		// 对子view赋值
		int firItemPos = position * 2;// 当前行第一个Item的Posi
		int itemPos = firItemPos; // 当前行每个Item的位置

		for (int i = 0; i < ITEM_COUNT_PER_LINE; i++) {

			if (itemPos < itemList.size()) {

				View itemView = holder.itemViewGroup.get(i);
				final ItemBaseModel item = itemList.get(itemPos++);
				itemView.setVisibility(View.VISIBLE);
				itemView.setTag(item.getId());

				ImageView itemImg = (ImageView) itemView.findViewById(R.id.iv_item_img);
				TextView itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
				TextView itemPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
				addToCart = (Button) itemView.findViewById(R.id.btn_add_to_cart);
				
				// 将颜色改为主题色
				if (browsStoreId < 0 && storeID != 0) {
					// The theme colour applies only when a nonzero storeID was given and no
					// browsing id is set. Every other case resets the name to black, which matters
					// for recycled cells.
					itemName.setTextColor(ColorThemeUtil.getThemeResID(context, Env.colorThemType, ColorThemeUtil.COLOR_KEY_TEXT_B_W));
				} else {
					itemName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
				}

				ImageLoaderUtil.displayItemListImage(item.getImg1(), itemImg);
				String price = StringUtil.getFormatedPrice(item.getFinalPrice());

				String spec = item.getSpecification();
				Spanned htmlSpan;
				// 指定字体颜色
				if (Env.colorThemType == ColorThemeUtil.ColorThemeType.DAY || browsStoreId >=0 || storeID == 0) {
					// Price, separator and spec are joined into one HTML string so that only the
					// spec part takes the font colour. It is grey for the day theme, a browsing id
					// or storeID 0, and white otherwise.
					htmlSpan = Html.fromHtml(price + context.getString(R.string.slash_separater)
							+ "<font color=\"#666666\">" + spec + "</font>");
				} else {
					htmlSpan = Html.fromHtml(price + context.getString(R.string.slash_separater)
							+ "<font color=\"#ffffff\">" + spec + "</font>");
				}

				itemPrice.setText(htmlSpan);

				updatePromotionViews(itemView, item);

				// The sold count shows only for list type 2; otherwise the view is set to GONE so
				// a recycled cell does not keep it.
				if (itemListType == 2) {
					TextView itemSoldCount = (TextView) itemView.findViewById(R.id.tv_item_sold_count);
					itemSoldCount.setText(context.getString(R.string.item_sold_count) + item.getSoldCount());
					itemSoldCount.setVisibility(View.VISIBLE);
				} else {
					itemView.findViewById(R.id.tv_item_sold_count).setVisibility(View.GONE);
				}
				
				// 设置特等折扣
				TextView discountTV = (TextView) itemView.findViewById(R.id.tv_hover_discount);
				BigDecimal rushDiscount = item.getRushDiscount();
				// A null discount counts as 0. The label shows only for values strictly between 0
				// and 1, so 0.85 shows it and 0 or 1.0 hide it.
				double discount = rushDiscount == null ? 0.0 : rushDiscount.doubleValue();
				if (discount > 0 && discount < 1) {
					discountTV.setVisibility(View.VISIBLE);
					discountTV.setText(item.getRushDiscountDesc());
				} else {
					discountTV.setVisibility(View.GONE);
				}

				// 设置商品名之前的标签

				if (item.getIsPresale()) {
					// Presale wins over cycle buy when both flags are set, the same order used by
					// the button and the click handling.
					itemName.setText(context.getString(R.string.pre_sale) + item.getName());
				} else if (item.getIsCycleBuy()) {
					itemName.setText(context.getString(R.string.cycle_sale) + item.getName());
				} else {
					itemName.setText(item.getName());
				}
				
				// 设置加购按钮
				updateBtnBackground(item.getShippingDate() != null, item.getIsPresale(),
						item.getIsCycleBuy(), item.getIsSupplyFor(),
						addToCart, item.getShowButtonName(), item.isCanAddToCart());
				// Taps do nothing without a shipping date, even when buttonName has relabelled the
				// button. With a date, presale and cycle-buy items open their checkout screens and
				// all others go to the cart. An event is counted on every path that has a date,
				// and the Activity casts need context to be an Activity.
				addToCart.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 只有存在配送日期时才响应加购
						if (item.getShippingDate() != null) {
							if (item.getIsPresale()) {
								// 加入预售商品的预定
								CheckoutPreSaleActivity.start(context, item.getId());
							} else if (item.getIsCycleBuy()) {
								CheckoutCycleBuyActivity.start(context, item.getId());
							} else if (badgeView == null) {
								CartBiz.addToCart(context, item.getId(), 0, 0, null,
										CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, storeID);
							} else {
								CartBiz.addToCart(context, item.getId(), 0, 0, null,
										CartReqItemModel.CART_REQ_TYPE_ITEM, 1, 0, true, badgeView,
										cartRedBg, storeID);
							}
							// 添加事件统计
							if (storeID == 0 && browsStoreId <= 0) {
								// EVT_TYPE_C is used only when storeID is 0 and browsStoreId is 0
								// or less, so a browsing id of exactly 0 still counts as C.
								EventUtil.onEventCount((Activity)context, "EVT_TYPE_C", item.getName() + "("+ item.getId() + ")");
							} else {
								EventUtil.onEventCount((Activity)context, "EVT_TYPE_E", item.getName() + "("+ item.getId() + ")");
							}
						}
					}
				});

				// 添加在item上的click事件
				itemView.findViewById(R.id.iv_item_img_cover).setOnClickListener(new ItemClickListener(item));
				// The image cover and the whole cell each get their own listener instance, and
				// both open the same detail screen.
				itemView.setOnClickListener(new ItemClickListener(item));

			}

		}

		// 计算当前item的高度
		if (itemHeight < 0) {
			// Runs only for the first row bound. MeasureSpec 0 is UNSPECIFIED, so this gives the
			// row's natural height, which then replaces the 329dp guess in getListViewHeight.
			convertView.measure(0, 0);
			itemHeight = convertView.getMeasuredHeight();
		}

		return convertView;
	}

	/**
	 * Each promotion label is shown when its tip text is non-empty and set to GONE otherwise, so a
	 * recycled cell never keeps a label from earlier data.
	 */
	private void updatePromotionViews(View itemView, ItemBaseModel item) {
		// 到货促销
		if (!TextUtils.isEmpty(item.getPromotionTipForReach())) {
			itemView.findViewById(R.id.tv_item_label_reach).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.tv_item_label_reach).setVisibility(View.GONE);
		}
		// 买赠
		if (!TextUtils.isEmpty(item.getPromotionTipForBuy())) {
			itemView.findViewById(R.id.tv_item_label_buy).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.tv_item_label_buy).setVisibility(View.GONE);
		}
		// 分类促销
		if (!TextUtils.isEmpty(item.getPromotionTipForCategory())) {
			itemView.findViewById(R.id.tv_item_label_cate).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.tv_item_label_cate).setVisibility(View.GONE);
		}
		// 特价
		if (!TextUtils.isEmpty(item.getPromotionTipForBargain())) {
			itemView.findViewById(R.id.tv_item_label_spec).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.tv_item_label_spec).setVisibility(View.GONE);
		}
	}

	/**
	 * The first flag is true when the item has a shipping date (see the call in getView).
	 * Supply-for wins over everything else. Items with a date then get the orange presale or
	 * cycle-buy style, or the green add-to-cart style, and items without a date get the grey
	 * out-of-stock label.
	 */
	private void updateBtnBackground(boolean itemOutOfStock, boolean itemPresell,
			boolean itemCycleBuy, boolean itemSupplyFor, Button addToCartBtn, String buttonName,
			boolean canAddToCart) {
		if (itemSupplyFor) {
			ViewUtil
					.setBtnBackground(context, R.string.item_supply_for, false,
							R.drawable.bg_btn_gray_drawable_large, addToCartBtn);
		} else if (itemOutOfStock) {
			// 有配送日期时，根据预售、周期购区分按钮
			// 预售商品需要进行标注
			if (itemPresell) {
				ViewUtil.setBtnBackground(context, R.string.item_presale, true,
						R.drawable.bg_btn_orange_drawable_large, addToCartBtn);
			} else if (itemCycleBuy) {
				ViewUtil.setBtnBackground(context, R.string.item_cyclebuy, true,
						R.drawable.bg_btn_orange_drawable_large, addToCartBtn);
			} else {
				ViewUtil.setBtnBackground(context, R.string.item_add_to_cart, true,
						R.drawable.bg_btn_green_drawable_large, addToCartBtn);
			}
		} else {
			// 无配送日期时将按钮设置为暂时缺货
			ViewUtil.setBtnBackground(context, R.string.item_temp_out_of_stock, false,
					R.drawable.bg_btn_gray_drawable_large, addToCartBtn);
		}
		
		// A non-empty buttonName overrides the label chosen above. It is green when canAddToCart
		// and grey otherwise; e.g. a presale item with buttonName "X" and canAddToCart false ends
		// up showing "X" on grey.
		if (!NullUtil.isEmpty(buttonName)) {
			if (buttonName.length() > 0) {
				if (canAddToCart) {
					ViewUtil.setBtnBackground(context, buttonName, true, R.drawable.bg_btn_green_drawable_large, addToCartBtn);
				} else {
					ViewUtil.setBtnBackground(context, buttonName, false, R.drawable.bg_btn_gray_drawable_large, addToCartBtn);
				}
			}
		}
	}

	/**
	 * Opens the item detail screen for one item. The store ids are read at tap time, not when the
	 * listener is made, so calling setBrowsStoreId after binding still takes effect.
	 */
	class ItemClickListener implements View.OnClickListener {

		private ItemBaseModel item;

		public ItemClickListener(ItemBaseModel item) {
			this.item = item;
		}

		public void onClick(View v) {
			Intent intent = new Intent((Activity) context, ItemDetailActivity.class);
			intent.putExtra("intent_data_key", item.getId());
			// 标示当前的请求来自于哪一个店铺
			intent.putExtra("store_id", storeID);
			if (browsStoreId >= 0) {
				// Added only for a browsing id of 0 or more, so the default -1 leaves this extra
				// out.
				intent.putExtra("int_data_key", browsStoreId);
			}
			ActivityUtil.redirect((Activity) context, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);

		}
	}

	/**
	 * Counts items, unlike getCount, which counts two-item rows.
	 */
	public int getItemCount() {
		return itemList.size();
	}

	/**
	 * 添加数据
	 */
	public void addItems(List<ItemBaseModel> list, int listType) {
		// The list type is replaced even when the new page is null or empty, and the refresh still
		// runs.
		itemListType = listType;
		if (list != null && !list.isEmpty()) {
			itemList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		itemList.clear();
		notifyDataSetChanged();
	}

	public int getItemListType() {
		return itemListType;
	}

	public void setItemListType(int itemListType) {
		this.itemListType = itemListType;
	}

}
