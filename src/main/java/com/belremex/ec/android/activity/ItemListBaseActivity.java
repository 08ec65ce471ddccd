/*
 * Shows a screen of shop items, either as one pull-to-refresh list or as a ViewPager with one page
 * per sub-category and a horizontal tab strip above it. onCreate reads a ReqItemsModel from the
 * intent, then initViews builds the title bar and cart badge and chooses the layout. If the model
 * has sub-categories, the pager path is used; type 2 with none fetches them from the server first.
 * Otherwise the single list is set up and the abstract reqService loads data. A description header
 * is shown directly or fetched by tag or top-list id. On destroy, disk entries for each category
 * are removed.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.ItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.model.tag.TagModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.view.ItemCateListViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public abstract class ItemListBaseActivity extends BaseActivity implements
		XListView.IXListViewListener {

	// Read from the "intent_data_key" extra. Its type drives the flow: 0 fetches a tag
	// description, 1 fetches a top-list description, and 2 fetches categories when none are given.
	// Its sub-category list decides between the pager and the single list.
	protected ReqItemsModel reqItemsModel;

	protected View itemMsg;

	// The cart badge and its red background are passed to CartBiz and to each adapter or page
	// helper that receives them.
	private View cartRedBg;
	private CartBadgeView titleBadgeView;

	// 每页请求n条购物条目
	public static final int PAGE_SIZE = 20;

	public static final int PAGE_REQUEST_ID_INVALID = -1;

	// 请求起始下标、总条目数
	protected int startIndex;
	// Compared against the adapter's item count in hasMoreItems to decide whether another page may
	// be requested.
	protected int totalSize;

	protected ItemAdapter itemAdapter;
	protected XListView itemList;

	private View emptyTipView;

	protected ViewPager mPager;
	protected List<View> categoryViews;
	protected List<ItemCategoryModel> itemCategory;
	private LinearLayout linearLayout;
	protected int selectItem = 0;
	// Keyed by category id, created in showItemCategory and handed to every ItemCateListViewHelper
	// the pager adapter creates.
	private HashMap<Integer, ItemListResultModel> itemResultDataCacheMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		getWindow().setBackgroundDrawable(null);

		// Must run before initViews, which reads reqItemsModel.
		parseIntentData();
		initViews();

		// A description already in the model is shown at once; otherwise one is fetched for type 1
		// or 0, and any other type gets no header.
		if (this.reqItemsModel.getDescription() != null) {
			showDescription();
		} else if (this.reqItemsModel.getDescription() == null
				&& this.reqItemsModel.getType() == 1) {
			reqTopDescription();
		} else if (this.reqItemsModel.getDescription() == null
				&& this.reqItemsModel.getType() == 0) {
			reqTagDescription();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge count is requested again on every resume, not only after creation.
		updateBadgeView();
	}

	protected void updateBadgeView() {
		if (this.titleBadgeView != null) {
			CartBiz.reqCartCount(this.titleBadgeView, this.cartRedBg);
		}
	}

	private void parseIntentData() {
		// instanceof is false for a missing extra, which leaves reqItemsModel null.
		if (getIntent().getSerializableExtra("intent_data_key") instanceof ReqItemsModel) {
			this.reqItemsModel = (ReqItemsModel) getIntent()
					.getSerializableExtra("intent_data_key");
		}
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// The title is empty without a model and shows the loading text when the model has no
		// title yet. showDescription and showItemCategory later write the real title into
		// tv_title.
		String title = "";
		if (this.reqItemsModel != null) {
			if (this.reqItemsModel.getTitle() != null) {
				title = this.reqItemsModel.getTitle();
			} else {
				title = getString(R.string.loading_text);
			}
		}
		initBackTitleBar(title, ActivityUtil.AnimationType.LEFT_RIGHT);

		this.cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
		this.titleBadgeView = new CartBadgeView(this, this.cartRedBg);
		// The badge starts hidden; onResume, which follows onCreate, requests the count through
		// updateBadgeView.
		this.titleBadgeView.hide();

		emptyTipView = findViewById(R.id.tv_item_null_description);

		findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingCartActivity.start(ItemListBaseActivity.this);
			}
		});

		this.itemMsg = findViewById(R.id.item_msg);

		// Type 2 without sub-categories returns early, so no list is set up and reqService is not
		// called. The reqItemCategory callback then builds the pager through showItemCategory.
		if (this.reqItemsModel != null
				&& this.reqItemsModel.getType() == 2
				&& (this.reqItemsModel.getSubCategories() == null
						|| this.reqItemsModel.getSubCategories().size() == 0)) {
			reqItemCategory();
			return;
		}

		if (this.reqItemsModel != null
				&& this.reqItemsModel.getSubCategories() != null
				&& this.reqItemsModel.getSubCategories().size() > 0) {
			showItemCategory();
		} else {
			itemList = (XListView) findViewById(R.id.listview_item);
			itemList.setPullLoadEnable(true);
			itemList.setPullRefreshEnable(true);
			// The id 0 is handed back to onRefresh and onLoadMore, which ignore it.
			itemList.setXListViewListener(this, 0);
			itemList.setRefreshTime();

			itemAdapter = new ItemAdapter(this, null);
			itemAdapter.setBadgeView(this.titleBadgeView, this.cartRedBg);
			itemList.setAdapter(itemAdapter);

			this.itemMsg.setVisibility(View.GONE);

			// startIndex is still 0 here, so updateItemList treats this first page as a refresh.
			reqService();
		}

	}

	// The empty tip reflects only the batch passed in: an empty batch hides the footer and shows
	// the tip, and a non-empty one does the reverse. Both steps are skipped when the tip view is
	// absent.
	protected void updateItemList(List<ItemBaseModel> items, int requestType) {

		if (items.size() <= 0 && emptyTipView != null) {
			itemList.getmFooterView().setVisibility(View.GONE);
			emptyTipView.setVisibility(View.VISIBLE);
		} else if (emptyTipView != null) {
			itemList.getmFooterView().setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.GONE);
		}

		// On a refresh, the old rows are dropped before the new batch is added, and pull-load is
		// enabled again.
		if (isRefreshData()) {
			// 重新加载清空List
			itemAdapter.clear();
			itemList.setPullLoadEnable(true);
		}

		itemAdapter.addItems(items, requestType);

		itemList.stopLoadMore();

		// For example, with totalSize 45, batches of 20 and then 20 leave 40 < 45, so loading
		// stays open; a third batch of 5 reaches 45 and marks loading complete.
		if (!hasMoreItems()) {
			itemList.loadAllCompleted();
		}
	}

	private boolean isRefreshData() {
		return this.startIndex == 0;
	}

	@Override
	public void onRefresh(int id) {
		startIndex = 0;
		reqService();
	}

	@Override
	public void onLoadMore(int id) {
		// Load-more sends no request once every item is loaded, but a refresh always sends one.
		if (hasMoreItems()) {
			reqService();
		}
	}

	private boolean hasMoreItems() {
		// With totalSize 0 and an empty adapter, 0 < 0 is false, so no more pages are requested.
		return itemAdapter.getItemCount() < totalSize;
	}

	protected abstract void reqService();

	// Each page is an ItemCateListViewHelper. destroyItem pushes removed helpers onto a stack, and
	// instantiateItem pops them for reuse before it builds new ones. The activity is held through
	// a WeakReference.
	class ItemsPagerAdapter extends PagerAdapter {
		private Stack<ItemCateListViewHelper> itemListViewsPool = new Stack<ItemCateListViewHelper>();
		private WeakReference<ItemListBaseActivity> activityRef = null;

		public ItemsPagerAdapter(ItemListBaseActivity activity) {
			activityRef = new WeakReference<ItemListBaseActivity>(activity);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ItemCateListViewHelper itemListViewHelper = null;

			// A new helper is built only when the pool is empty. If the activity has been
			// collected, null is returned and no view is added.
			if (itemListViewsPool.size() == 0) {
				ItemListBaseActivity activity = activityRef.get();
				if (activity != null) {
					itemListViewHelper = new ItemCateListViewHelper(
							titleBadgeView, cartRedBg, itemCategory
									.get(position).getId(),
							activity.itemResultDataCacheMap);
					itemListViewHelper.initView(activity);
				}
			} else {
				itemListViewHelper = itemListViewsPool.pop();
			}

			if (itemListViewHelper != null) {
				// The id is set for both new and pooled helpers, so a reused helper does not keep
				// the id of its previous page.
				if (itemCategory != null)
					itemListViewHelper.setCategoryId(itemCategory.get(position)
							.getId());
				container.addView(itemListViewHelper.getRootContainerView());
				itemListViewHelper.bindData();
			}

			return itemListViewHelper;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container
					.removeView(((ItemCateListViewHelper) object)
							.getRootContainerView());
			itemListViewsPool.push((ItemCateListViewHelper) object);
		}

		@Override
		public int getCount() {
			return itemCategory.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is identified by the helper's root view, which is the view instantiateItem
			// added to the container.
			return view == ((ItemCateListViewHelper) object)
					.getRootContainerView();
		}

	}

	// Builds one tab from the category at this position. The selected tab uses large green text
	// and the others medium black. A tap moves the pager, and onPageSelected then restyles the
	// tabs. The new View made first is replaced by the inflated one.
	private View getView(final int position) {
		View view = new View(ItemListBaseActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.list_item_combo_category, null);
		TextView textview = (TextView) view
				.findViewById(R.id.tv_combo_category);
		textview.setText(itemCategory.get(position).getName());

		if (selectItem == position) {
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getDimension_(R.dimen.text_size_large));
			textview.setTextColor(getColor_(R.color.text_color_green));
		} else {
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getDimension_(R.dimen.text_size_medium));
			textview.setTextColor(getColor_(R.color.text_color_black));
		}
		textview.setTag(position);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		return view;
	}

	// Called from onCreate or from the fetch callbacks once a description is known. It sets the
	// title and adds a header with the description to itemList.
	protected void showDescription() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(reqItemsModel.getTitle());

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_item_list_header, null);
		TextView tagDespText = (TextView) headerView
				.findViewById(R.id.tv_item_list_description);
		tagDespText.setText(reqItemsModel.getDescription());
		itemList.addHeaderView(headerView);
	}

	// Builds the tabs and the pager from reqItemsModel's sub-categories and selects the tab whose
	// id matches reqId.
	protected void showItemCategory() {
		mPager = (ViewPager) findViewById(R.id.items_viewpager);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(reqItemsModel.getTitle());

		final View itemCategoryView = findViewById(R.id.item_category);

		itemResultDataCacheMap = new HashMap<Integer, ItemListResultModel>();
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) itemCategoryView
				.findViewById(R.id.horizontalScrollView1);

		itemCategoryView.setVisibility(View.VISIBLE);
		findViewById(R.id.items_waveline).setVisibility(View.VISIBLE);

		linearLayout = (LinearLayout) findViewById(R.id.listview_item_category);
		categoryViews = new ArrayList<View>();
		itemCategory = new ArrayList<ItemCategoryModel>();
		int i = 0;
		// If several ids match, the last one wins; if none match, selectItem stays 0.
		for (i = 0; i < reqItemsModel.getSubCategories().size(); i++) {
			if (reqItemsModel.getSubCategories().get(i).getId() == reqItemsModel
					.getReqId()) {
				selectItem = i;
			}
		}

		// A match at index 0 keeps the order. Otherwise the first and matched entries are moved to
		// the front. For example, [A,B,C,D] with C matched becomes [A,C,B,D] and selectItem
		// becomes 1. This removes A and C from the model's own list.
		if (selectItem == 0) {
			itemCategory.addAll(reqItemsModel.getSubCategories());
		} else {
			ItemCategoryModel itemCategoryOne = new ItemCategoryModel();
			ItemCategoryModel itemCategoryTwo = new ItemCategoryModel();
			itemCategoryOne = reqItemsModel.getSubCategories().get(0);
			itemCategoryTwo = reqItemsModel.getSubCategories().get(selectItem);
			itemCategory.add(itemCategoryOne);
			itemCategory.add(itemCategoryTwo);
			reqItemsModel.getSubCategories().remove(itemCategoryOne);
			reqItemsModel.getSubCategories().remove(itemCategoryTwo);
			itemCategory.addAll(reqItemsModel.getSubCategories());
			selectItem = 1;
		}

		// Tab indexes match both categoryViews and the pager positions.
		for (i = 0; i < itemCategory.size(); i++) {
			View view = getView(i);
			categoryViews.add(view);
			linearLayout.addView(view);
		}

		mPager.setAdapter(new ItemsPagerAdapter(this));
		mPager.setCurrentItem(selectItem);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int position) {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				// The old tab is restyled through selectItem before that field takes the new
				// position.
				View oldComboView = categoryViews.get(selectItem);
				TextView oldTextView = (TextView) oldComboView
						.findViewById(R.id.tv_combo_category);
				oldTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getDimension_(R.dimen.text_size_medium));
				oldTextView.setTextColor(getColor_(R.color.text_color_black));
				selectItem = position;
				View newComboView = categoryViews.get(position);
				TextView newTextView = (TextView) newComboView
						.findViewById(R.id.tv_combo_category);
				newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getDimension_(R.dimen.text_size_large));
				newTextView.setTextColor(getColor_(R.color.text_color_green));
				int x = (int) newComboView.getX();
				// This scrolls the tab strip so the new tab's left edge lands near mid-screen. For
				// example, with the strip unscrolled, width 1080 and x 900 scroll right by 360,
				// while x 200 scrolls left by 340.
				horizontalScrollView.smoothScrollTo(x - width / 2, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	protected void reqTagDescription() {
		// Requests the tag by reqId. A non-null tag fills in the description and title, logs a
		// count event and shows the header; a null tag leaves the screen without one.
		RestHttpClient.get(false, String.format("v0/tags/%s",
				reqItemsModel.getReqId()), TagModel.class,
				new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						TagModel tag = (TagModel) data;
						if (tag != null) {
							reqItemsModel.setDescription(tag.getDescription());
							reqItemsModel.setTitle(tag.getName());
							EventUtil.onEventCount(ItemListBaseActivity.this,
									"EVT_CATEGORY_SUB_FOOD_CLICK",
									reqItemsModel.getReqId(),
									reqItemsModel.getTitle());
							showDescription();
						}
					}

					@Override
					public void onFinish() {

					}
				}, false);
	}

	protected void reqTopDescription() {
		// Requests the top-list entry by reqId and uses its introduction and title for the header.
		RestHttpClient.get(false, String.format("v0/home/list_top/%d",
				reqItemsModel.getReqId()), ListTopModel.class,
				new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						ListTopModel top = (ListTopModel) data;
						reqItemsModel.setDescription(top.getIntroduction());
						reqItemsModel.setTitle(top.getTitle());
						showDescription();
					}

					@Override
					public void onFinish() {
					}
				}, false);
	}

	protected void reqItemCategory() {
		// Builds the category list with a first entry named "全部", which carries the parent's own
		// id, followed by the server's sub-categories. When that parent id equals reqId,
		// showItemCategory selects index 0 and keeps the order.
		RestHttpClient.get(false,
				String.format("v0/categories/parent/%d",
						reqItemsModel.getReqId()),
				ItemCategoryModel.class, new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						ItemCategoryModel itemCategoryData = (ItemCategoryModel) data;

						List<ItemCategoryModel> itemCategoryList = new ArrayList<ItemCategoryModel>();
						ItemCategoryModel itemCategoryModel = new ItemCategoryModel();
						itemCategoryModel.setId(itemCategoryData.getId());
						itemCategoryModel.setName("全部");
						itemCategoryList.add(itemCategoryModel);
						itemCategoryList
								.addAll(itemCategoryData.getSubCategories());

						reqItemsModel.setSubCategories(itemCategoryList);
						reqItemsModel.setTitle(itemCategoryData.getName());
						showItemCategory();
					}

					@Override
					public void onFinish() {
					}
				}, false);
	}

	// itemCategory is only built on the pager path, so only then are the "item_data_key_" entries
	// for each category id removed from disk storage.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (itemCategory != null) {
			for (ItemCategoryModel itemCategoryModel : itemCategory) {
				DiskStorageUtil.remove("item_data_key_"
						+ itemCategoryModel.getId());
			}
		}
	}
}
