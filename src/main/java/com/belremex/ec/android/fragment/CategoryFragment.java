/*
 * Shows a two-column category browser: the left XListView lists categories through a
 * CategoryBarAdapter built from CategoryWithTagModel data, and the adapter also receives the right
 * list. Data is first read from disk storage under KEY_SAVED, then refreshed from
 * "v0/categories/tags". Both results pass through updateViews, which replaces the adapter each
 * time. While the left list scrolls, a fresh view of the selected row is pinned into topLayer or
 * bottomLayer when that row leaves the visible area. onActivityCreated must run initWidgets before
 * loadCategoryTagsData, because updateViews uses leftList, rightList and both layers.
 */
package com.belremex.ec.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.adapter.category.CategoryBarAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.tag.CategoryWithTagModel;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

public class CategoryFragment extends LoadingBaseFragment {

	private View cartRedBg;
	private CartBadgeView cateFragementBadgeView;

	// 商品分类键值
	private String KEY_SAVED = "key_of_last_saved_data";
	/**
	 * Assumed row height in pixels for checkVisiblePlace2. The 100 here is replaced in
	 * onActivityCreated by the pixel value of 100 dip.
	 */
	private int cacheHeight = 100;

	private FrameLayout topLayer;
	private FrameLayout bottomLayer;
	private XListView leftList;
	private XListView rightList;
	private CategoryBarAdapter adapter;

	/**
	 * A new selection empties both pinned layers, so no copy of the previously selected row stays
	 * on screen.
	 */
	private CategoryBarAdapter.CheckPositionChangedListener WhenPosChanged = new CategoryBarAdapter.CheckPositionChangedListener() {
		@Override
		public void onPositionChanged(int pos) {
			topLayer.removeAllViews();
			bottomLayer.removeAllViews();
		}
	};

	private XListView.LoadMuchMoreListener loadMuchMoreListener = new XListView.LoadMuchMoreListener() {
		@Override
		public void onLoad(float deltaY) {
			// Only the last row gets special handling. If it is selected and deltaY is negative,
			// it is pinned at the bottom. A positive deltaY always clears the bottom layer. A
			// negative deltaY with any other selection leaves both layers untouched.
			int select = adapter.getSelectPosition();

			if (deltaY > 0 && select == adapter.getCount() - 1) {
				bottomLayer.removeAllViews();
			} else if (deltaY < 0 && select == adapter.getCount() - 1) {
				rmChild(bottomLayer);
				bottomLayer.addView(adapter.getView(select, null, null));
			} else {
				if (deltaY > 0) {
					bottomLayer.removeAllViews();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Computed before any data loads, so every scroll check uses the device-specific height.
		cacheHeight = DisplayUtil.dip2px(100);

		this.initWidgets();
		this.loadCategoryTagsData();
	}

	private void initWidgets() {
		// 后退事件
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootContext.onBackPressed();
			}
		});

		// 购物车按钮
		findViewById(R.id.nav_bar_btn_cart).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShoppingCartActivity.start(rootContext);
					}
				});

		// 搜索图标
		LinearLayout inputBox = (LinearLayout) findViewById(R.id.category_input_box);
		inputBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(rootContext, SearchActivity.class);
				startActivity(i);
			}
		});

		// 左侧列表
		leftList = (XListView) findViewById(R.id.category_left_list);
		leftList.setPullRefreshEnable(false);
		leftList.setPullLoadEnable(false);
		leftList.setOnLoadMuchMoreListener(loadMuchMoreListener);
		// 右侧列表
		rightList = (XListView) findViewById(R.id.category_right_list);
		rightList.setPullRefreshEnable(false);
		rightList.setPullLoadEnable(false);

		topLayer = (FrameLayout) findViewById(R.id.category_top_container);
		bottomLayer = (FrameLayout) findViewById(R.id.category_bottom_container);

		// Cart
		cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
		cateFragementBadgeView = new CartBadgeView(rootContext, cartRedBg);
		cateFragementBadgeView.hide();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 购物车提示
		this.updateBadgeView();
	}

	/**
	 * 获取分类以及其商品标签
	 */
	private void loadCategoryTagsData() {
		// 获取存储数据
		final CategoryWithTagModel categoryTag = (CategoryWithTagModel) DiskStorageUtil.get(KEY_SAVED,
				new TypeToken<CategoryWithTagModel>() {
				}.getType());
		// Cached data is shown immediately. updateViews ignores null, so with no cache nothing is
		// drawn until the request returns.
		this.updateViews(categoryTag);

		// 没有获取到缓存内容执行
		if (categoryTag == null) {
			// 隐藏分类内容
			this.findViewById(R.id.category_container).setVisibility(View.GONE);
			// loading
			LoadingDialog.showLoading(getActivity());
		}
		// 隐藏加载失败信息
		this.removeLoadingError();

		// 发送请求
		RestHttpClient.get(false, "v0/categories/tags",
				new TypeToken<CategoryWithTagModel>() {
				}.getType(), new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						CategoryWithTagModel categoryTag = (CategoryWithTagModel) data;

						// 存储到APP Cache
						if (categoryTag != null) {
							// Only non-null responses overwrite the cache. A null response keeps
							// the previous cached copy on disk.
							DiskStorageUtil.set(KEY_SAVED, categoryTag);
						}
						// 更新到页面
						CategoryFragment.this.updateViews(categoryTag);

						// 数据处理完毕, 隐藏loading
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 关闭loading
								LoadingDialog.closeLoading();
								// 显示分类内容
								CategoryFragment.this.findViewById(
										R.id.category_container).setVisibility(
										View.VISIBLE);
							}
						}, 1500);
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						// 隐藏loading
						LoadingDialog.closeLoading();
						// 没有缓存且加载失败, 显示失败提示
						if (categoryTag == null) {
							// Captures the cached value from the enclosing method. With a cache
							// the stale list stays on screen and no error is shown.
							CategoryFragment.this.showLoadingError(errorMsg,
									new ReloadClickListener());
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 更新视图
	 * 
	 * @param data
	 */
	private void updateViews(CategoryWithTagModel data) {
		// A null model leaves the current adapter and scroll listener in place. Otherwise both are
		// replaced, so the network result supersedes the cached one.
		if (data != null) {
			// Adapter
			adapter = new CategoryBarAdapter(rootContext, rightList, data,
					WhenPosChanged);
			leftList.setAdapter(adapter);

			// 分类跳转
			leftList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int selectPos = adapter.getSelectPosition();
					int firstVisiblePosition = leftList
							.getFirstVisiblePosition();

					checkVisiblePlace2(firstVisiblePosition, visibleItemCount,
							selectPos, totalItemCount, adapter);
				}
			});
		}
	}

	/**
	 * containNum is how many rows fully fit in the list. Example: a list 1000 px high with 300 px
	 * rows gives 1000 / 300 = 3.
	 */
	public void checkVisiblePlace2(int firstVisiblePos, int visibleCount,
			int select, int totalItemCount, final CategoryBarAdapter adapter) {

		if (firstVisiblePos == 0) {
			topLayer.removeAllViews();
		}

		int listHeight = leftList.getHeight();
		int greyHeight = 0;
		int itemHeight = cacheHeight + greyHeight;
		int containNum = listHeight / itemHeight;

		// Pinning runs only when at least one more row is visible than fully fits. With 4 visible
		// and 3 fitting, it proceeds.
		if (visibleCount - containNum >= 1) {
			// 选中项滚出顶部时固定在上方, 滚出底部时固定在下方
			if (select <= firstVisiblePos - 1) {
				rmChild(topLayer);
				// Fires when the selected row is above the first visible one. getView with a null
				// convertView builds a separate copy, and clearing the layer first keeps a single
				// child.
				topLayer.addView(adapter.getView(select, null, null));
			} else if (select >= firstVisiblePos + visibleCount - 2) {
				rmChild(bottomLayer);
				bottomLayer.addView(adapter.getView(select, null, null));
			} else {
				topLayer.removeAllViews();
				bottomLayer.removeAllViews();
			}
		}
	}

	/**
	 * Empties the given container before a new pinned view is added.
	 */
	public void rmChild(final ViewGroup v) {
		v.removeAllViews();
	}

	// 购物车小圆点更新
	private void updateBadgeView() {
		// Skips the cart-count request when the badge view has not been created by initWidgets.
		if (cateFragementBadgeView != null)
			CartBiz.reqCartCount(cateFragementBadgeView, cartRedBg);
	}

	/**
	 * 加载失败, 重新加载, 监听
	 */
	private class ReloadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Runs the whole load again, including the cache read, so an empty cache brings the
			// loading dialog back.
			CategoryFragment.this.loadCategoryTagsData();
		}
	}
}
