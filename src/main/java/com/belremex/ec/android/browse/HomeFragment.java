/*
 * Builds a home screen: a collapsing app bar with a city title, search box and drop-down menu
 * above a paged list whose header holds a banner, five shortcuts and a slogan. A load starts from
 * lazyLoad, pull-to-refresh or a broadcast, and goes through loadPage. On the first page, loadPage
 * binds disk-cached data at once, then binds and caches fresh network results, while later pages
 * are appended as the adapter asks for more. The dataOffset field is shared by loadPage, the
 * callbacks and bindIndexList and decides whether to replace or append. Broadcasts sent and
 * received through the application context tie the screen to city changes, app foregrounding and a
 * back-to-top control.
 */
package com.belremex.ec.android.browse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.appbar.AppBarLayout;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccChooseCityActivity;
import com.belremex.ec.android.activity.PayCodeActivity;
import com.belremex.ec.android.activity.ScanActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.adapter.home.AppIndexAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.cart.LocationHelper;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.home.AppIndexListResultModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.model.home.HomeShortcutModel;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.view.FullScreenPopup;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.convenientbanner.listener.OnPageClickListener;
import com.belremex.ec.android.vendor.view.layoutmanger.SpeedLinearLayoutManger;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.refresh.XRecyclerView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class HomeFragment extends LazyFragment implements
		BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.OnRefreshListener {

	private TitleBar titleBar;
	private AppBarLayout appBarLayout;
	/**
	 * Full-screen popup holding the menu; it is created once in initMenuPopup and is shown and
	 * hidden by showMenu and hideMenu.
	 */
	private FullScreenPopup menuPopup;
	/**
	 * Slide distance of the menu animations in pixels, set to dp2px(400) in initMenuPopup.
	 */
	private int menuOffset;
	/**
	 * Y offset at which the menu popup is shown, so it opens below the status bar.
	 */
	private int statusBarHeight;
	private LinearLayout menuContent, menuBackground;
	/**
	 * Replaced by a new instance on each refresh that needs a location, and released in onPause.
	 */
	private LocationHelper locationHelper;

	/* RecyclerView */
	private LoadingLayout loadingLayout;
	private RefreshLayout refreshLayout;
	private XRecyclerView recyclerView;
	private AppIndexAdapter listAdapter;

	/* Header */
	private View headerView;
	private ConvenientBanner<HomeBannerModel> banner;

	/* Various vars */
	private Handler handler = new Handler();
	/**
	 * Number of list items already shown; 0 means the next load is a first-page load that replaces
	 * the list, and any other value appends.
	 */
	private int dataOffset = 0;
	/**
	 * Read and then reset to true by onRefresh; only the city-change broadcast sets it to false.
	 */
	private boolean needLocate = true;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView() {
		// The order matters: views must be looked up before listeners are attached, and the
		// receiver can only touch views once they exist.
		super.initView();
		initViews();
		initListeners();
		registerReceivers();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// dataOffset is still 0 on the first lazy load, so this takes the first-page path in
		// loadPage.
		loadPage(dataOffset);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceivers; the receiver is held by the application context, so
		// without this it would keep firing into a destroyed fragment.
		if (null != receiver) {
			Utils.getApp().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onLoadMoreRequested() {
		// The next offset is the count of items already in the adapter; for example, with 10 items
		// shown, the next request starts at 10.
		dataOffset = listAdapter.getData().size();
		loadPage(dataOffset);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != locationHelper) {
			locationHelper.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateCartBadge();
		// Sent on every resume, so other receivers can refresh each time this screen becomes
		// visible.
		Utils.getApp().sendBroadcast(new Intent("action_red_refresh"));
	}

	/**
	 * onRefresh always sets needLocate back to true after reading it, so only a refresh started
	 * by a city change skips the location lookup.
	 */
	@Override
	public void onRefresh() {
		if (needLocate) {
			locationHelper = new LocationHelper();
			locationHelper.startLocation(getActivity());
		}

		needLocate = true;
		// Resetting the offset before loadPage makes the load replace the list and also reload the
		// cache, shortcuts, weather and city title.
		dataOffset = 0;
		loadPage(0);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		titleBar = (TitleBar) findView(R.id.layout_title_bar);
		loadingLayout = (LoadingLayout) findView(R.id.loading_layout);
		initRecyclerView();
		initMenuPopup();
	}

	private void initListeners() {
		titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
			@Override
			public void onClickLeftTv() {
				super.onClickLeftTv();

				// Opens the city chooser; choosing a city comes back here as the city-change
				// broadcast handled by the receiver.
				Intent intent = new Intent(getActivity(), AccChooseCityActivity.class);
				ActivityNavigator.startActivityWithLogin(getActivity(), intent,
						ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
			}

			@Override
			public void onClickRightImg() {
				super.onClickRightImg();

				ShoppingCartActivity.start(getActivity());
			}

			@Override
			public void onClickRightSecondaryImg() {
				super.onClickRightSecondaryImg();

				// Turns the icon to 135 degrees as the menu opens; hideMenu turns it back from 135
				// to 0.
				ViewAnimator.animate(titleBar.rightSecondaryImg).rotation(0f, 135f).duration(300).start();
				showMenu();
			}
		});

		findView(R.id.et_home_search).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				ActivityNavigator.startActivityWithLogin(getActivity(), intent,
						ActivityNavigator.TransitionAnim.ALPHA, 1, false);
			}
		});

		final TextView titleView = (TextView) findView(R.id.tv_home_city);
		appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			int lastOffset;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Offsets equal to the last one, or less than 5px away from it, are ignored to cut
				// relayouts. Offset 0 and -dp2px(113) are always applied so the title ends at its
				// exact end size.
				if (lastOffset == verticalOffset) {
					return;
				}

				if (verticalOffset != 0 && verticalOffset != -SizeUtils.dp2px(113.0f)) {
					if (Math.abs(verticalOffset - lastOffset) < 5) {
						return;
					}
				}

				lastOffset = verticalOffset;

				// The cart badge view in the collapsed bar is shown only once the bar has scrolled
				// more than 100dp.
				if (Math.abs(verticalOffset) > SizeUtils.dp2px(100)) {
					findView(R.id.tv_cart_msg_view).setVisibility(View.VISIBLE);
				} else {
					findView(R.id.tv_cart_msg_view).setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
				// Shrinks the title box linearly as the bar collapses: at density 3, an offset of
				// -339 (113dp) gives width 960 - 254.25 = 705 px and height 108 - 17.967 = 90 px.
				layoutParams.width = (int) (SizeUtils.dp2px(320) - Math.abs(0.75 * verticalOffset));
				layoutParams.height = (int) (SizeUtils.dp2px(36) - Math.abs(0.053 * verticalOffset));
				titleView.setLayoutParams(layoutParams);

				// While the bar is not fully expanded, the refresh layout is told that its child
				// can still scroll up, so a pull gesture collapses or expands the bar instead of
				// starting a refresh.
				if (Math.abs(verticalOffset) > 0) {
					refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
						@Override
						public boolean canScrollUp(RefreshLayout parent, View child) {
							return true;
						}
					});
				} else {
					refreshLayout.setOnChildScrollUpCallback(new RefreshLayout.OnChildScrollUpCallback() {
						@Override
						public boolean canScrollUp(RefreshLayout parent, View child) {
							return false;
						}
					});
				}
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Remembers which broadcast was last sent, so crossing position 5 sends each show or
			// hide broadcast once rather than on every scroll event.
			boolean quickBackShown = false;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Position 5 counts the header view as position 0 in the adapter.
				if (!quickBackShown && layoutManager.findFirstVisibleItemPosition() >= 5) {
					quickBackShown = true;
					Utils.getApp().sendBroadcast(new Intent("ACTION_SHOW_QUICK_GO_BACK_TO_TOP"));
				}
				if (quickBackShown && layoutManager.findFirstVisibleItemPosition() < 5) {
					quickBackShown = false;
					Utils.getApp().sendBroadcast(new Intent("ACTION_HIDE_QUICK_GO_BACK_TO_TOP"));
				}
			}
		});
	}

	private void initRecyclerView() {
		refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = (XRecyclerView) findView(R.id.rv_list);
		recyclerView.setLayoutManager(new SpeedLinearLayoutManger(getContext()));
		// Starts with no data; the first bindIndexList call fills it with setNewData.
		listAdapter = new AppIndexAdapter(null);
		// Ties the adapter's load-more trigger to onLoadMoreRequested on this fragment.
		listAdapter.setOnLoadMoreListener(this, recyclerView);
		listAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		recyclerView.setAdapter(listAdapter);
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_app_index, recyclerView, false);
		// The header scrolls with the list and holds the banner, shortcuts and slogan that the
		// bind methods fill.
		listAdapter.addHeaderView(headerView);
		banner = headerView.findViewById(R.id.convenient_banner);
	}

	@SuppressLint("InflateParams")
	private void initMenuPopup() {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.main_menu_view, null);
		menuContent = contentView.findViewById(R.id.ll_menu_content_layout);
		menuBackground = contentView.findViewById(R.id.ll_menu_right_background);
		View menuRoot = contentView.findViewById(R.id.ll_menu_rootView);
		// A tap on the dim background or on the root area outside the items closes the menu.
		View.OnClickListener hideMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		};

		menuBackground.setOnClickListener(hideMenuListener);
		menuRoot.setOnClickListener(hideMenuListener);

		// Each menu item closes the menu before it navigates, so the menu is not left open when
		// the user returns.
		contentView.findViewById(R.id.menu_pay_code).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				hideMenu();
				PayCodeActivity.start(getActivity());
			}
		});

		contentView.findViewById(R.id.menu_scan).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				hideMenu();
				ActivityNavigator.startActivityWithLogin(getActivity(),
						new Intent(getActivity(), ScanActivity.class),
						ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
			}
		});

		contentView.findViewById(R.id.menu_help).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				hideMenu();
				WebViewActivity.start(getActivity(), ApiUrls.HELP_URL, -1);
			}
		});

		// Any other dismissal of the popup also runs hideMenu, so the title icon turns back
		// however the menu closes.
		menuPopup = new FullScreenPopup(getActivity(), contentView, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideMenu();
			}
		});

		statusBarHeight = BarUtils.getStatusBarHeight();
		menuOffset = SizeUtils.dp2px(400);
	}

	private void showMenu() {
		// Shown at x 0 and y equal to the status bar height, covering the screen below the status
		// bar.
		menuPopup.showAtTopLeft(getView(), 0, statusBarHeight);

		AnimationSet animSet = new AnimationSet(true);
		// The content slides from menuOffset pixels above its place down to rest in 200 ms, while
		// the background fades in over the same 200 ms.
		TranslateAnimation rightAnim = new TranslateAnimation(0, 0, -menuOffset, 0);
		rightAnim.setDuration(200);
		animSet.addAnimation(rightAnim);
		menuContent.startAnimation(animSet);

		AnimationSet animSet2 = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(200);
		animSet2.addAnimation(alpha);
		menuBackground.startAnimation(animSet2);
	}

	private void hideMenu() {
		// The icon rotation always runs, even when the popup is no longer showing.
		ViewAnimator.animate(titleBar.rightSecondaryImg).rotation(135f, 0f).duration(300).start();

		if (menuPopup.isShowing()) {
			AnimationSet animSet = new AnimationSet(true);
			// Reverses the opening animation: the content slides up by menuOffset and the
			// background fades out, both over 200 ms.
			TranslateAnimation rightAnim = new TranslateAnimation(0, 0, 0, -menuOffset);
			rightAnim.setDuration(200);
			animSet.addAnimation(rightAnim);
			menuContent.startAnimation(animSet);

			AnimationSet animSet2 = new AnimationSet(true);
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			alpha.setDuration(200);
			animSet2.addAnimation(alpha);
			menuBackground.startAnimation(animSet2);

			// dismiss once the slide-out animation has finished
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuPopup.dismissSafely();
				}
			}, 200);
		}
	}

	/***********************************************************************************************
	 * loadPage
	 **********************************************************************************************/
	private void loadPage(int offset) {
		// First-page work depends on the dataOffset field rather than the offset argument, so
		// callers set dataOffset before calling, as onRefresh and onLoadMoreRequested do.
		if (dataOffset == 0) {
			// Cached first-page data is bound before the request, so the list shows content at
			// once and the loading view is shown only when nothing is cached.
			dataLoaded = loadCachedIndexData();
			if (!dataLoaded) {
				loadingLayout.showLoading();
			}
			loadHomeShortcutData();
			loadWeather();
			updateCityTitle();
		}
		// Requests items starting at offset, passing 10 as the second argument.
		ApiUrls.getApi().getAppIndexList(offset, 10).enqueue(new ApiCallback<AppIndexListResultModel>() {

			@Override
			public void showToast(String msg) {
				// Before any data is bound, an error replaces the loading view with a message and
				// a retry button; after that it is only a toast.
				if (!HomeFragment.this.dataLoaded) {
					loadingLayout.showError(msg, new RetryClickListener());
				} else {
					super.showToast(msg);
				}
			}

			@Override
			public void onSuccess(AppIndexListResultModel result) {
				super.onSuccess(result);

				if (result == null) {
					return;
				}

				// Only the first page goes to disk, so the cache always holds the start of the
				// list that loadCachedIndexData binds on the next first-page load.
				if (dataOffset == 0) {
					DiskCache.getInstance().putObject("home_index_data_key", result);
				}
				bindIndexList(result);
				// Set after binding, so an error from a later request shows as a toast rather than
				// replacing the list with the error view.
				dataLoaded = true;
			}
		});
	}

	private class RetryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Retries at the current dataOffset, so a first-page failure retries the whole
			// first-page load, caches included.
			loadPage(dataOffset);
			updateCartBadge();
		}
	}

	private boolean loadCachedIndexData() {
		Object cached = DiskCache.getInstance().getObject("home_index_data_key");
		// Returns true only when the cache holds an AppIndexListResultModel; a missing entry or
		// another type leaves the list unbound and returns false.
		if (null != cached && cached instanceof AppIndexListResultModel) {
			AppIndexListResultModel result = (AppIndexListResultModel) cached;
			bindIndexList(result);
			return true;
		} else {
			return false;
		}
	}

	private void updateCityTitle() {
		titleBar.setLeftText(CityConfig.getCurrentCityName());
	}

	private void updateCartBadge() {
		if (null != titleBar.cartMsgView) {
			// Runs only when the title bar has a cart badge view to update.
			CartManager.updateCartBadge(titleBar.cartMsgView, 0);
		}
	}

	private void loadHomeShortcutData() {
		Object shortcutObj = DiskCache.getInstance().getObject("home_banner_shortcut_data_key");
		if (null != shortcutObj) {
			// The cast expects the cache entry under this key to be a HomeModel, which the network
			// callback below is the one to write.
			HomeModel homeModel = (HomeModel) shortcutObj;
			bindBanner(homeModel);
			bindShortcuts(homeModel);
			bindSlogan(homeModel);
		}
		// Cached header data is shown first, then replaced by the network result, which is also
		// stored for the next load.
		ApiUrls.getApi().getHomeData().enqueue(new ApiCallback<HomeModel>() {
			@Override
			public void onSuccess(HomeModel result) {
				super.onSuccess(result);
				if (null != result) {
					bindBanner(result);
					bindShortcuts(result);
					bindSlogan(result);

					// The default tab name is filled in after the bind calls above, so it reaches
					// the stored copy bound on the next load.
					if (EmptyUtils2.isEmpty(result.getRushTabName())) {
						result.setRushTabName("极速达");
					}
					DiskCache.getInstance().putObject("home_banner_shortcut_data_key", result);
				}
			}
		});
	}

	private void loadWeather() {
		// Fetches weather for the current city name and stores the result on disk under its own
		// key, with no view update here.
		ApiUrls.getApi().getWeather(CityConfig.getCurrentCityName()).enqueue(new ApiCallback<WeatherModel>() {
			@Override
			public void onSuccess(WeatherModel result) {
				super.onSuccess(result);
				DiskCache.getInstance().putObject("home_weather_data_key", result);
			}
		});
	}

	/***********************************************************************************************
	 * bind
	 **********************************************************************************************/
	private void bindBanner(HomeModel data) {
		// Network callbacks can arrive after the fragment is detached; the guard stops binding
		// into views that are no longer attached.
		if (!isAdded()) {
			return;
		}

		// The tab-visibility broadcast goes out on every bind, even when the banner list is empty.
		notifyTabVisibility(data);

		final HomeModel model = data;
		// With no banners the banner is left as it was, without new pages or turning.
		if (EmptyUtils2.isNotEmpty(model.getBanners())) {
			/* banner */
			ViewUtils.setRoundCorners(banner, SizeUtils.dp2px(5));
			banner.setPageIndicator(new int[]{R.drawable.banner_unfocused, R.drawable.banner_focused});
			banner.setPages(new HolderCreator() {
				@Override
				public BannerHolder<HomeBannerModel> createHolder(View itemView) {
					return new BannerHolder<HomeBannerModel>(itemView) {
						private ImageView imageView;

						@Override
						protected void initView(View itemView) {
							imageView = itemView.findViewById(R.id.image);
						}

						@Override
						public void updateUI(HomeBannerModel data, int position) {
							GlideImageUtils.loadRoundedSmall(data.getImg(), imageView);
						}
					};
				}

				@Override
				public int getLayoutId() {
					return R.layout.item_network_image;
				}
			}, model.getBanners());

			banner.setOnPageClickListener(new OnPageClickListener() {
				@Override
				public void onPageClick(int position) {
					// The click position indexes the list captured in model, the same list the
					// pages were built from.
					HomeBannerModel banner = model.getBanners().get(position);
					ActivityNavigator.openUrl(getActivity(), banner.getNavUrl());
					AnalyticsTracker.trackHomeBannerClick(banner.getDescription());
				}
			});
			banner.startTurning();
		}
	}

	protected void bindIndexList(AppIndexListResultModel result) {
		if (!isAdded()) {
			return;
		}

		// An empty list leaves the data as it was, ends paging and hides the loading view.
		if (EmptyUtils2.isNotEmpty(result.getAppIndexList())) {
			// A first page replaces the adapter data and a later page is appended, using the
			// dataOffset set before the request.
			if (dataOffset == 0) {
				listAdapter.setNewData(result.getAppIndexList());
			} else {
				listAdapter.addData(result.getAppIndexList());
			}
			listAdapter.loadMoreComplete();

			// Paging ends once the shown count reaches the server total; for example, 20 items
			// shown with a total of 20 stops further load-more calls.
			if (listAdapter.getData().size() >= result.getTotalSize()) {
				listAdapter.loadMoreEnd();
			}

		} else {
			listAdapter.loadMoreEnd();
		}
		loadingLayout.showCurrentLayout();
	}

	private void bindShortcuts(HomeModel data) {
		if (!isAdded()) {
			return;
		}

		// Binds exactly five fixed header slots by index, so the shortcut list must hold at least
		// five entries or get(4) throws; extra entries are ignored.
		bindShortcut(data.getShortcuts().get(0),
				headerView.findViewById(R.id.iv_home_shortcut_icon_1),
				headerView.findViewById(R.id.tv_home_shortcut_desc_1),
				headerView.findViewById(R.id.fl_home_shortcut_click_1));

		bindShortcut(data.getShortcuts().get(1),
				headerView.findViewById(R.id.iv_home_shortcut_icon_2),
				headerView.findViewById(R.id.tv_home_shortcut_desc_2),
				headerView.findViewById(R.id.fl_home_shortcut_click_2));

		bindShortcut(data.getShortcuts().get(2),
				headerView.findViewById(R.id.iv_home_shortcut_icon_3),
				headerView.findViewById(R.id.tv_home_shortcut_desc_3),
				headerView.findViewById(R.id.fl_home_shortcut_click_3));

		bindShortcut(data.getShortcuts().get(3),
				headerView.findViewById(R.id.iv_home_shortcut_icon_4),
				headerView.findViewById(R.id.tv_home_shortcut_desc_4),
				headerView.findViewById(R.id.fl_home_shortcut_click_4));

		bindShortcut(data.getShortcuts().get(4),
				headerView.findViewById(R.id.iv_home_shortcut_icon_5),
				headerView.findViewById(R.id.tv_home_shortcut_desc_5),
				headerView.findViewById(R.id.fl_home_shortcut_click_5));
	}

	private void bindShortcut(final HomeShortcutModel shortcut, ImageView iconView, TextView descView,
	                          FrameLayout flHomeShortcutClick) {
		descView.setText(shortcut.getName());
		GlideImageUtils.loadPlain(shortcut.getIcon(), iconView);
		// A new click listener replaces the old one on every bind, so a click opens the URL of the
		// most recently bound shortcut.
		flHomeShortcutClick.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				ActivityNavigator.openUrl(getContext(), shortcut.getUrl());
				AnalyticsTracker.trackHomeShortcutClick(shortcut.getName());
			}
		});
	}

	private void bindSlogan(HomeModel homeModel) {
		TextView sloganView = (TextView) findView(R.id.tv_slogan_desc);
		if (EmptyUtils2.isNotEmpty(homeModel.getSlogan())) {
			// toDBC converts full-width characters to half-width before display; an empty slogan
			// falls back to a string resource.
			sloganView.setText(StringUtils.toDBC(homeModel.getSlogan()));
		} else {
			sloganView.setText(ResourceUtils.getStringRes(R.string.home_slogan_default));
		}
		sloganView.setFocusableInTouchMode(true);
		sloganView.requestFocus();
	}

	private void notifyTabVisibility(HomeModel data) {
		Intent intent = new Intent("action_home_tab_visibility_receiver");
		// The whole HomeModel travels as a serializable extra, so receivers get the same data the
		// banner was bound from.
		intent.putExtra("serializable_data_key", data);
		Utils.getApp().sendBroadcast(intent);
	}

	/***********************************************************************************************
	 * listener
	 **********************************************************************************************/
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// The filter accepts three actions, each handled by a separate branch in the receiver
		// below.
		filter.addAction("action_fragment_city_change_receiver");
		filter.addAction("action_background_to_foreground");
		filter.addAction("ACTION_QUICK_GO_BACK_TO_TOP");
		Utils.getApp().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A city change refreshes right away but keeps the current location, because
			// needLocate is cleared before the call.
			if ("action_fragment_city_change_receiver".equals(intent.getAction())) {
				titleBar.setLeftText(CityConfig.getCurrentCityName());
				needLocate = false;
				onRefresh();
			} else if ("action_background_to_foreground".equals(intent.getAction())) {
				// Returning from the background always redoes the location lookup before it
				// refreshes.
				needLocate = true;
				onRefresh();
			} else if ("ACTION_QUICK_GO_BACK_TO_TOP".equals(intent.getAction())
					&& null != recyclerView) {
				// Scrolls the list to the top and expands the app bar with animation, which also
				// brings the title back to full size through the offset listener.
				recyclerView.scrollToPosition(0);
				appBarLayout.setExpanded(true, true);
			}
		}
	};
}
