/*
 * Lists the combos of one category, whose id comes from the "categoryId" argument. The list is an
 * XListView with pull-to-refresh and load-more. lazyLoad starts loadData once the fragment is both
 * prepared and visible. loadDetailData shows the cached entry "combo_data_key_<id>" when present,
 * or otherwise requests the first page of 20 from "v0/combos". Each successful page is merged into
 * that cache entry and appended to the ComboAdapter by updateViews. totalSize from the latest
 * response, compared with the adapter's count, decides whether more pages remain. onDestroy
 * removes the cache entry.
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
import com.belremex.ec.android.activity.ComboListsActivity;
import com.belremex.ec.android.adapter.combo.ComboAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.model.combo.ComboListResultModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Combo套餐分类
 */
@SuppressLint("UseSparseArrays")
public class CombosFragment extends LazyLoadingFragment implements
		XListView.IXListViewListener {
	
	// 分类id
	protected int currentCateId;

	// 解析器
	protected LayoutInflater inflater;
	/**
	 * Kept across onCreateView calls so the same view tree and list are reused when the fragment
	 * is shown again.
	 */
	protected View mFragementView;

	// 主列表
	protected XListView rootListView;
	protected ComboAdapter comboAdapter;

	// 缺省内容
	protected View nocombos;

	/**
	 * Holds only the most recent page (or the cached list). The adapter accumulates the full list
	 * through addCombos.
	 */
	private List<ComboDetailModel> combosData = new ArrayList<ComboDetailModel>();
	private ComboListResultModel comboListResult;
	/**
	 * Total reported by the server, compared with the adapter count in hasMoreCombos.
	 */
	private int totalSize;

	/**
	 * loadData reads the id with a default of -1 when the argument is absent.
	 */
	public static CombosFragment newInstance(int categoryId) {
		CombosFragment combosFragment = new CombosFragment();
		Bundle bundles = new Bundle();
		bundles.putInt("categoryId", categoryId);
		combosFragment.setArguments(bundles);

		return combosFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;

		if (mFragementView == null) {
			mFragementView = inflater.inflate(R.layout.fragment_menu_list, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个
		// View已经有parent的错误
		ViewGroup parent = (ViewGroup) mFragementView.getParent();
		if (parent != null) {
			parent.removeView(mFragementView);
		}
		return mFragementView;
	}

	/**
	 * 视图预加载
	 */
	protected void initViews() {
		// 初始化XListView
		this.initXListView();

		// 初始化缺省内容
		nocombos = mFragementView.findViewById(R.id.item_no_goods);

		// 初始化加载失败视图
		viewLoadingError = findViewById(R.id.view_error);
		viewLoadingError.setVisibility(View.GONE);
	}

	/**
	 * 初始化XListView
	 */
	private void initXListView() {
		rootListView = (XListView) mFragementView
				.findViewById(R.id.listview_lists);
		rootListView.setPullLoadEnable(true);
		rootListView.setPullRefreshEnable(true);
		rootListView.setXListViewListener(this, 0);
		// Hidden until a result decides between the list and the "no goods" view.
		rootListView.setRefreshTime();

		// 默认不显示
		rootListView.setVisibility(View.GONE);
	}

	@Override
	protected void lazyLoad() {
		// 第一次加载前 给予足够时间加载页面
		if (!this.prepared) {
			// When the fragment is not yet prepared, one retry follows after 300 ms. If it is
			// still not prepared or not visible then, nothing loads until lazyLoad is called
			// again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (CombosFragment.this.prepared
							&& CombosFragment.this.userVisible) {
						loadData();
					}
				}
			}, 300);

		} else if (this.prepared && this.userVisible) {
			loadData();
		}
	}

	/**
	 * 请求数据
	 */
	public void loadData() {
		// 获取参数
		currentCateId = getArguments().getInt("categoryId", -1);
		// Without rootContext, loading is retried once after 200 ms using getActivity().
		if (rootContext != null) {
			this.loadDetailData(rootContext);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDetailData(getActivity());
				}
			}, 200);
		}
	}

	/**
	 * 加载内容
	 * 
	 * @param activity
	 */
	private void loadDetailData(Activity activity) {
		// 初始化Adapter
		comboAdapter = new ComboAdapter(activity, null);
		// Each load creates a new adapter, so any earlier items are discarded.
		rootListView.setAdapter(comboAdapter);

		// 判断缓存是否获取到内容
		Object diskData = Env.mACacheUtil.getAsObject("combo_data_key_" + currentCateId);

		// 如果有缓存, 主动使用缓存
		if (diskData != null) {
			// The cached path shows data without a network request. hasLoad is set on both paths.
			comboListResult = (ComboListResultModel) diskData;
			combosData = comboListResult.getCombos();
			// 获取列表总数目
			totalSize = comboListResult.getTotalSize();
			// 判断列表是否为0
			if (totalSize <= 0) {
				nocombos.setVisibility(View.VISIBLE);
				rootListView.setVisibility(View.GONE);
			} else {
				this.updateViews();
				nocombos.setVisibility(View.GONE);
				rootListView.setVisibility(View.VISIBLE);
			}
			
		} else {
			// No cache: the first page is requested from offset 0.
			reqCombosData(currentCateId, 0, false);
		}
		// 请求标识符
		hasLoad = true;
	}

	/**
	 * 请求Combo内容
	 * @param cateId
	 * @param startIndex
	 * @param loadingMoreFlags
	 */
	private void reqCombosData(long cateId, final int startIndex,
			final boolean loadingMoreFlags) {
		// 隐藏加载失败信息
		this.removeLoadingError();
		// 显示loading图
		if (!hasSuccessRequestFalgs){
			// The loading dialog appears only until the first success. Later refreshes and page
			// loads rely on the list's own indicators.
			LoadingDialog.showLoading(getActivity());
		}
		// 发送请求
		RestHttpClient.get(true,
				String.format("v0/combos?cateId=%d&offset=%d&limit=%d", cateId, startIndex, 20),
				ComboListResultModel.class, new RestCallback(){
					// Runs for first pages, refreshes and extra pages alike. loadingMoreFlags
					// decides whether the cache entry is replaced or extended.
					@Override
					public void onSuccess(Object data) {
						hasSuccessRequestFalgs = true;
						rootListView.stopRefresh();
						
						comboListResult = (ComboListResultModel) data;
						// 获取列表总数目
						totalSize = comboListResult.getTotalSize();
						
						// A total of 0 skips the adapter and cache updates. The delayed step then
						// shows the "no goods" view.
						if (totalSize > 0){
							// 更新adapter数据
							combosData = NullUtil.parse(comboListResult.getCombos());
							
							if (loadingMoreFlags) {
								// 从ACache中取出老的数据
								ComboListResultModel oldComboListResult = (ComboListResultModel) Env.mACacheUtil.getAsObject("combo_data_key_" + currentCateId);
								// 防止第二页数据返回时页面关闭, 致使缓存为null情况
								if (oldComboListResult != null) {
									// Appends the new page to the cached list. Example: 20 cached
									// plus a page of 20 gives 40 cached items, while the adapter
									// receives only the new 20.
									List<ComboDetailModel> oldCombolist = NullUtil.parse(oldComboListResult.getCombos());
									oldCombolist.addAll(combosData);
									oldComboListResult.setCombos(oldCombolist);
									
									Env.mACacheUtil.put("combo_data_key_" + currentCateId, oldComboListResult);
								} else {
									// The entry can be gone if onDestroy ran while the page was
									// loading, so only this page is stored.
									Env.mACacheUtil.put("combo_data_key_" + currentCateId, comboListResult);
								}
							} else {
								// A first page or refresh replaces the cached entry entirely.
								Env.mACacheUtil.put("combo_data_key_" + currentCateId, comboListResult);
							}
							
							// 更新页面
							updateViews();
						}
						
						// 数据处理完毕, 隐藏loading
						new Handler().postDelayed(new Runnable(){
							// Runs 1500 ms later using whatever totalSize holds then, so a
							// response arriving in between decides the view.
							@Override
							public void run() {
								// 判断列表数目
								if (totalSize <= 0) {
									nocombos.setVisibility(View.VISIBLE);
									rootListView.setVisibility(View.GONE);
								} else {
									nocombos.setVisibility(View.GONE);
									rootListView.setVisibility(View.VISIBLE);
								}
								
								// 关闭loading
								LoadingDialog.closeLoading();
							}
						}, 1500);
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						// 停止刷新与加载更多
						rootListView.stopRefresh();
						// Both indicators are stopped because the failed request may be either a
						// refresh or a page load.
						rootListView.stopLoadMore();
						// 隐藏loading
						LoadingDialog.closeLoading();
						// 如果没有加载成功过显示失败提示信息
						if (!hasSuccessRequestFalgs){
							// 隐藏列表与缺省
							rootListView.setVisibility(View.GONE);
							// Both views are hidden and the error view is added only when no
							// request has succeeded yet.
							nocombos.setVisibility(View.GONE);
							CombosFragment.this.showLoadingError(errorMsg, new ReloadClickListener());
						}
					}

					@Override
					public void onFinish() {
					}
				}, false);
	}

	// 购物车小圆点更新
	private void updateBadgeView(){
		// The cart badge lives in the host screen, so it is only updated when the host is a
		// ComboListsActivity.
		if (rootContext != null && rootContext instanceof ComboListsActivity){
			CartBadgeView titleBadgeView = ((ComboListsActivity)rootContext).getTitleBadgeView();
			View cartRedBg = ((ComboListsActivity)rootContext).getCartRedBg();
			if (titleBadgeView != null && cartRedBg != null){
				CartBiz.reqCartCount(titleBadgeView, cartRedBg);
			}
		}
	}
	
	/**
	 * 更新视图
	 */
	private void updateViews() {
		// 添加Adapter数据
		comboAdapter.addCombos(combosData);
		
		// 红点
		if (rootContext != null && rootContext instanceof ComboListsActivity){
			CartBadgeView titleBadgeView = ((ComboListsActivity)rootContext).getTitleBadgeView();
			View cartRedBg = ((ComboListsActivity)rootContext).getCartRedBg();
			if (titleBadgeView != null && cartRedBg != null){
				// Passes the host's badge views to the adapter so cart changes made from list rows
				// can update them.
				comboAdapter.setBadgeView(titleBadgeView, cartRedBg);
			}
		}
		
		// 更新列表
		rootListView.stopLoadMore();
		// Example: 40 combos in the adapter with totalSize 40 means no more pages, so the footer
		// is marked complete.
		if (!this.hasMoreCombos()){
			rootListView.loadAllCompleted();
		}
	}

	/**
	 * Adapter中combo数量是否小于目标数量
	 * @return
	 */
	private boolean hasMoreCombos() {
		// Example: 40 loaded against a total of 45 returns true.
		return comboAdapter.getCombosCount() < this.totalSize;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(int id) {
		// 清空列表
		comboAdapter.clear();
		// 默认可上拉加载更多
		rootListView.setPullLoadEnable(true);
		// 重新请求数据
		reqCombosData(currentCateId, 0, false);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(int id) {
		// 判断是否还有更多combo
		if (this.hasMoreCombos()){
			// The offset equals the number already shown. With 20 shown, the next request asks for
			// offset 20, limit 20.
			reqCombosData(currentCateId, comboAdapter.getCombosCount(), true);
		}
	}
	
	/**
	 * 当页面销毁的时候, 销毁缓存 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 缓存清空
		Env.mACacheUtil.remove("combo_data_key_" + currentCateId);
	}

	private class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Retries from the first page and also refreshes the cart badge, which may have failed
			// alongside the list.
			reqCombosData(currentCateId, 0, false);
			// 重新加载购物车小圆点
			updateBadgeView();
		}
	}
}
