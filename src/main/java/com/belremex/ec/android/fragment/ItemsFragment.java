/*
 * Shows one category's items in a pull-to-refresh list, paging 20 at a time. Loading is lazy:
 * lazyLoad waits until the inherited prepared and userVisible flags are both set. loadData then
 * reads the categoryId argument and either restores the list from the disk cache or requests the
 * first page. Each successful response is cached under a key built from the category id, with
 * load-more pages appended to the cached list, and onDestroy removes that key.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.adapter.item.ItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ItemsFragment extends LazyLoadingFragment implements XListView.IXListViewListener {

	/**
	 * Holds only the latest batch given to the adapter, either the cached list or one fetched
	 * page; the adapter keeps the running total.
	 */
	private List<ItemBaseModel> itemsData = new ArrayList<ItemBaseModel>();

	protected ItemAdapter itemAdapter;

	/**
	 * Total count reported by the server or the cache; it is compared with the adapter's row count
	 * to decide whether more pages exist.
	 */
	private int totalSize;

	/**
	 * Kept across view recreation so onCreateView returns the same inflated view instead of
	 * inflating it again.
	 */
	protected View mFragementView;

	protected LayoutInflater inflater;

	protected XListView rootListView;

	private ItemListResultModel itemListResult;

	protected View noItemsView;

	protected int currentCateId;

	/**
	 * Stores the category id in the arguments; loadData reads it back and falls back to -1 if it
	 * is absent.
	 */
	public static ItemsFragment newInstance(int categoryId) {
		ItemsFragment itemsFragment = new ItemsFragment();
		Bundle bundles = new Bundle();
		bundles.putInt("categoryId", categoryId);
		itemsFragment.setArguments(bundles);
		return itemsFragment;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		if (mFragementView == null) {
			mFragementView = inflater.inflate(R.layout.fragment_menu_list, null);
		}

		// A reused view may still be attached to its previous container, so it is detached before
		// being returned to the caller.
		ViewGroup parent = (ViewGroup) mFragementView.getParent();
		if (parent != null) {
			parent.removeView(mFragementView);
		}
		return mFragementView;
	}

	protected void initViews() {
		initXListView();
		noItemsView = mFragementView.findViewById(R.id.item_no_goods);
		viewLoadingError = findViewById(R.id.view_error);
		viewLoadingError.setVisibility(View.GONE);
	}

	private void initXListView() {
		rootListView = (XListView) mFragementView.findViewById(R.id.listview_lists);
		rootListView.setPullLoadEnable(true);
		rootListView.setPullRefreshEnable(true);
		// The second argument is the id passed back to onRefresh and onLoadMore, which this
		// fragment ignores.
		rootListView.setXListViewListener(this, 0);
		rootListView.setRefreshTime();
		rootListView.setVisibility(View.GONE);
	}

	@Override
	protected void lazyLoad() {
		// If setup is not finished, one retry is scheduled 300 ms later; it is dropped silently if
		// the fragment is still not prepared or not visible then.
		if (!prepared) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (prepared && userVisible) {
						loadData();
					}
				}
			}, 300);
		} else if (prepared && userVisible) {
			loadData();
		}
	}

	public void loadData() {
		currentCateId = getArguments().getInt("categoryId", -1);
		// Without a context, the load is deferred 200 ms and uses getActivity() instead.
		if (rootContext != null) {
			loadDetailData(rootContext);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDetailData(getActivity());
				}
			}, 200);
		}
	}

	private void loadDetailData(Activity activity) {
		// A fresh adapter is created on every load, so a repeated loadData starts from an empty
		// list.
		itemAdapter = new ItemAdapter(activity, null);
		rootListView.setAdapter(itemAdapter);

		Object diskData = Env.mACacheUtil.getAsObject("item_data_key_" + currentCateId);
		// A cache hit fills the list without any network request; only pull-to-refresh or
		// load-more then reaches the server.
		if (diskData != null) {
			itemListResult = (ItemListResultModel) diskData;
			itemsData = itemListResult.getItems();
			totalSize = itemListResult.getTotalSize();

			if (totalSize <= 0) {
				noItemsView.setVisibility(View.VISIBLE);
				rootListView.setVisibility(View.GONE);
			} else {
				updateViews();
				noItemsView.setVisibility(View.GONE);
				rootListView.setVisibility(View.VISIBLE);
			}
		} else {
			reqItemsData(currentCateId, 0, false);
		}
		hasLoad = true;
	}

	private void reqItemsData(long cateId, int startIndex, final boolean loadingMoreFlags) {
		removeLoadingError();
		// The blocking dialog appears only until some request has succeeded once; after that,
		// refreshes show only the list's header and footer.
		if (!hasSuccessRequestFalgs) {
			LoadingDialog.showLoading(rootContext);
		}
		// Uses a fixed page size of 20 at offset startIndex; e.g. with 40 rows shown, load-more
		// asks for offset=40&limit=20.
		RestHttpClient.get(true, String.format("v0/items?cateId=%d&offset=%d&limit=%d", cateId, startIndex, 20), ItemListResultModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object data) {
				hasSuccessRequestFalgs = true;
				rootListView.stopRefresh();
				rootListView.stopLoadMore();
				itemListResult = (ItemListResultModel) data;
				totalSize = itemListResult.getTotalSize();

				// With a zero or negative total, nothing is cached and the adapter is left
				// untouched; only the empty view appears, after the delay below.
				if (totalSize > 0) {
					itemsData = NullUtil.parse(itemListResult.getItems());

					// Load-more appends the page to the cached list so the cache mirrors the
					// screen; e.g. 20 cached plus 20 new saves 40 items under the same key.
					if (loadingMoreFlags) {
						ItemListResultModel oldItemListResult = (ItemListResultModel) Env.mACacheUtil.getAsObject("item_data_key_" + currentCateId);
						if (oldItemListResult != null) {
							List<ItemBaseModel> oldItemlist = NullUtil.parse(oldItemListResult.getItems());
							oldItemlist.addAll(itemsData);
							oldItemListResult.setItems(oldItemlist);
							Env.mACacheUtil.put("item_data_key_" + currentCateId, oldItemListResult);
						} else {
							Env.mACacheUtil.put("item_data_key_" + currentCateId, itemListResult);
						}
					} else {
						Env.mACacheUtil.put("item_data_key_" + currentCateId, itemListResult);
					}
					updateViews();
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.closeLoading();
						if (totalSize <= 0) {
							noItemsView.setVisibility(View.VISIBLE);
							rootListView.setVisibility(View.GONE);
						} else {
							noItemsView.setVisibility(View.GONE);
							rootListView.setVisibility(View.VISIBLE);
						}
					}
				}, 1500);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(boolean bizError, String errorMsg) {
				rootListView.stopRefresh();
				rootListView.stopLoadMore();
				// Once any request has succeeded, a failure keeps the current list on screen and
				// shows no error view.
				if (!hasSuccessRequestFalgs) {
					rootListView.setVisibility(View.GONE);
					noItemsView.setVisibility(View.GONE);
				}

				LoadingDialog.closeLoading();
				if (!hasSuccessRequestFalgs) {
					showLoadingError(errorMsg, new ReloadClickListener());
				}
			}
		}, false);
	}

	private void updateBadgeView() {
		if (rootContext != null && rootContext instanceof ItemListsActivity) {
			CartBadgeView titleBadgeView = ((ItemListsActivity) rootContext).getTitleBadgeView();
			View cartRedBg = ((ItemListsActivity) rootContext).getCartRedBg();
			if (titleBadgeView != null && cartRedBg != null) {
				CartBiz.reqCartCount(titleBadgeView, cartRedBg);
			}
		}
	}

	private void updateViews() {
		itemAdapter.addItems(itemsData, -1);

		if (rootContext != null && rootContext instanceof ItemListsActivity) {
			CartBadgeView titleBadgeView = ((ItemListsActivity) rootContext).getTitleBadgeView();
			View cartRedBg = ((ItemListsActivity) rootContext).getCartRedBg();
			if (titleBadgeView != null && cartRedBg != null) {
				itemAdapter.setBadgeView(titleBadgeView, cartRedBg);
			}
		}

		rootListView.stopLoadMore();
		// e.g. with 45 total and 40 shown, paging continues; at 45 shown, the footer is marked
		// complete.
		if (!hasMoreItems()) {
			rootListView.loadAllCompleted();
		}
	}

	private boolean hasMoreItems() {
		return itemAdapter.getItemCount() < totalSize;
	}

	@Override
	public void onRefresh(int id) {
		// Clearing first makes the offset-0 response replace the rows instead of extending them.
		itemAdapter.clear();
		rootListView.setPullLoadEnable(true);
		reqItemsData(currentCateId, 0, false);
	}

	@Override
	public void onLoadMore(int id) {
		// The offset is the adapter's row count, so each page follows on without a separate
		// counter.
		if (hasMoreItems()) {
			reqItemsData(currentCateId, itemAdapter.getItemCount(), true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A later instance for the same category then fetches fresh data instead of reusing this
		// session's pages.
		Env.mACacheUtil.remove("item_data_key_" + currentCateId);
	}

	private class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reloads from offset 0 and also refreshes the cart badge through updateBadgeView.
			reqItemsData(currentCateId, 0, false);
			updateBadgeView();
		}
	}

}
