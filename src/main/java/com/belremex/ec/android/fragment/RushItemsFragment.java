/*
 * Shows one rush category's items for a store in a list with pull gestures turned off; paging is
 * driven from outside through onLoadMore, onLoadAllCompleted, isNodatas and getListViewHeight. The
 * type argument selects where the cart badge views come from, either the parent RushFragment or
 * the host R_StoreDishesBrowsActivity, and which store parameter the request sends. On start, any
 * cached items appear at once and page 0 is still requested. Responses are cached per store and
 * category, with load-more pages appended to the cached list, and onFinish reports the category id
 * to the optional listener.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.adapter.item.ItemAdapter;
import com.belremex.ec.android.biz.StoreIdBiz;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.listener.SubViewUpdateListener;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("UseSparseArrays")
public class RushItemsFragment extends LoadingBaseFragment {

	private int storeId;
	private int cateId;
	private int type;
	/**
	 * Values for the type argument; any other value leaves both badge views null and sends
	 * store_id.
	 */
	public final static int RUSH_FRAGMENT = 1;
	public final static int R_STORE_DISHES_BROWS = 2;

	private List<ItemBaseModel> itemsData = new ArrayList<ItemBaseModel>();

	protected ItemAdapter itemAdapter;

	private int totalSize;

	protected View mFragementView;

	protected LayoutInflater inflater;

	protected XListView rootListView;

	private ItemListResultModel itemListResult;

	protected View noItems;

	private SubViewUpdateListener subViewUpdateListener;
	private CartBadgeView titleBadgeView;
	private View cartRedBg;

	/**
	 * initDatas reads these arguments back; a missing int reads as 0.
	 */
	public static RushItemsFragment newInstance(int type, int storeId, int cateId) {
		RushItemsFragment fragment = new RushItemsFragment();
		Bundle bundles = new Bundle();
		bundles.putInt("storeId", storeId);
		bundles.putInt("cateId", cateId);
		bundles.putInt("type", type);
		fragment.setArguments(bundles);
		return fragment;
	}

	public void setSubViewUpdateListener(SubViewUpdateListener subViewUpdateListener) {
		this.subViewUpdateListener = subViewUpdateListener;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is inflated only once and reused; a reused view is detached from its old parent
		// before being returned.
		if (mFragementView == null) {
			mFragementView = inflater.inflate(R.layout.fragment_menu_list_rush, null);
		}

		ViewGroup parent = (ViewGroup) mFragementView.getParent();
		if (parent != null) {
			parent.removeView(mFragementView);
		}
		return mFragementView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Order matters: initViews creates the list and adapter, initDatas fills the ids and badge
		// views, and only then can the load use them.
		initDatas();
		loadRushCategoryItems();
	}

	protected void initViews() {
		initXListView();
		noItems = mFragementView.findViewById(R.id.item_no_goods);
	}

	private void initDatas() {
		Bundle arguments = getArguments();
		storeId = arguments.getInt("storeId");
		cateId = arguments.getInt("cateId");
		type = arguments.getInt("type");

		if (RUSH_FRAGMENT == type) {
			// These casts assume a matching host: a type 1 fragment must be a child of
			// RushFragment and a type 2 fragment must be in R_StoreDishesBrowsActivity, or a
			// ClassCastException is thrown.
			titleBadgeView = ((RushFragment) getParentFragment()).getCartBadgeView();
			cartRedBg = ((RushFragment) getParentFragment()).getCartRedBg();
		} else if (R_STORE_DISHES_BROWS == type) {
			titleBadgeView = ((R_StoreDishesBrowsActivity) getActivity()).getCartBadgeView();
			cartRedBg = ((R_StoreDishesBrowsActivity) getActivity()).getCartRedBg();
		}
	}

	private void initXListView() {
		rootListView = (XListView) mFragementView.findViewById(R.id.listview_lists);
		rootListView.setPullLoadEnable(false);
		rootListView.setPullRefreshEnable(false);
		rootListView.setVisibility(View.GONE);
		// The adapter receives the current store id at creation; for type 2, updateDishesListViews
		// also sets storeId as the browsing store.
		itemAdapter = new ItemAdapter(rootContext, null, StoreIdBiz.getCurrentUseStoreId());
		rootListView.setAdapter(itemAdapter);

	}

	private void loadRushCategoryItems() {
		// Unlike ItemsFragment, a cache hit does not skip the request: cached rows appear at once
		// and the network result replaces them.
		Object diskData = Env.mACacheUtil.getAsObject("rush_item_data_" + storeId + "_" + cateId);
		if (diskData != null) {
			itemListResult = (ItemListResultModel) diskData;
			itemsData = itemListResult.getItems();
			totalSize = itemListResult.getTotalSize();

			if (totalSize <= 0) {
				noItems.setVisibility(View.VISIBLE);
				rootListView.setVisibility(View.GONE);
			} else {
				updateDishesListViews();
				noItems.setVisibility(View.GONE);
				rootListView.setVisibility(View.VISIBLE);
			}
		}
		reqRushCategoryItems(storeId, cateId, 0, false);
	}

	private void reqRushCategoryItems(int storeId, int cateId, int startIndex, final boolean loadingMoreFlags) {
		String url;
		if (R_STORE_DISHES_BROWS == type) {
			// Browsing sends this fragment's storeId as browsing_store_id; otherwise the current
			// store id is sent as store_id. The page size is 6, and Locale.CHINA fixes the locale
			// used to format the numbers.
			url = String.format(Locale.CHINA, "v0/rush/category/item?cateId=%d&offset=%d&limit=%d&browsing_store_id=%d", cateId, startIndex, 6, storeId);
		} else {
			url = String.format(Locale.CHINA, "v0/rush/category/item?cateId=%d&offset=%d&limit=%d&store_id=%d", cateId, startIndex, 6, StoreIdBiz.getCurrentUseStoreId());
		}

		RestHttpClient.get(false, url, ItemListResultModel.class, new RestCallback() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					itemListResult = (ItemListResultModel) data;
					itemsData = NullUtil.parse(itemListResult.getItems());
					totalSize = itemListResult.getTotalSize();

					if (loadingMoreFlags) {
						// Load-more appends the page to the cached list; e.g. 6 cached plus 6 new
						// stores 12 items. The entry is written with an expiry argument of 5 * 60
						// * 1000.
						ItemListResultModel oldItemListResult = (ItemListResultModel) Env.mACacheUtil.getAsObject("rush_item_data_" + storeId + "_" + cateId);
						if (oldItemListResult != null) {
							List<ItemBaseModel> oldItemlist = NullUtil.parse(oldItemListResult.getItems());
							oldItemlist.addAll(itemsData);
							oldItemListResult.setItems(oldItemlist);
							Env.mACacheUtil.put("rush_item_data_" + storeId + "_" + cateId, oldItemListResult, 5 * 60 * 1000);
						} else {
							Env.mACacheUtil.put("rush_item_data_" + storeId + "_" + cateId, itemListResult, 5 * 60 * 1000);
						}
					} else {
						// A first-page response clears the adapter first, so cached rows shown at
						// start are replaced rather than duplicated.
						itemAdapter.clear();
						Env.mACacheUtil.put("rush_item_data_" + storeId + "_" + cateId, itemListResult, 5 * 60 * 1000);
					}

					// Unlike ItemsFragment, the adapter is updated and the list height
					// recalculated even when totalSize is zero.
					updateDishesListViews();
					if (totalSize <= 0) {
						noItems.setVisibility(View.VISIBLE);
						rootListView.setVisibility(View.GONE);
					} else {
						noItems.setVisibility(View.GONE);
						rootListView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The listener is optional, so it is null-checked before receiving this fragment's
				// category id.
				if (subViewUpdateListener != null) {
					subViewUpdateListener.onUpdateSuccess(cateId);
				}
			}

			@Override
			public void onError(boolean bizError, String errorMsg) {
				// -1 makes isNodatas() true and hasMoreItems() false, since the item count is
				// never below -1.
				if (itemAdapter.getItemCount() == 0) {
					totalSize = -1;
					rootListView.setVisibility(View.GONE);
					noItems.setVisibility(View.VISIBLE);
				}
			}
		}, false);
	}

	public int getCateId() {
		return cateId;
	}

	public boolean isNodatas() {
		return totalSize <= 0;
	}

	private void updateDishesListViews() {
		if (R_STORE_DISHES_BROWS == type) {
			itemAdapter.setBrowsStoreId(storeId);
		}

		itemAdapter.addItems(itemsData, -1);
		itemAdapter.setBadgeView(titleBadgeView, cartRedBg);

		// Runs after every add so that the height calculation covers the new rows.
		ViewUtil.calcListViewItemHeight(rootListView);
	}

	private boolean hasMoreItems() {
		// A null adapter counts as having more, so onLoadAllCompleted returns false. e.g. with 6
		// shown of 14, this is true and offset 6 is requested next.
		return itemAdapter == null || itemAdapter.getItemCount() < totalSize;
	}

	public int getListViewHeight() {
		int height = itemAdapter.getListViewHeight();
		// Sets a minimum of 400dp, converted to pixels, so a short or empty list still reserves
		// that much height.
		if (height <= DisplayUtil.dip2px(400.0F)) {
			height = DisplayUtil.dip2px(400.0F);
		}
		return height;
	}

	public void onLoadMore(int id) {
		if (hasMoreItems()) {
			// The offset is the adapter's row count; e.g. with 12 shown, it requests
			// offset=12&limit=6.
			reqRushCategoryItems(storeId, cateId, itemAdapter.getItemCount(), true);
		}
	}

	public boolean onLoadAllCompleted() {
		return !hasMoreItems();
	}
}
