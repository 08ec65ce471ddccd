/*
 * Shows one product's detail page: it reads an item id from the launching intent, fetches the
 * item, and fills a two-page layout with a banner, price, shipping, specification, promotions,
 * story, recipes, cookbooks, origins, product cards and related items. The views and adapters are
 * built once in onCreate; every successful fetch stores the model in itemDetail, and the bind
 * methods then read that shared field to refresh each section. A title bar fades in as the top
 * page scrolls, and its two tabs stay in step with which page of the DoublePageLayout is showing.
 * Promotion countdown timers, one on the page and three inside a bottom popup, call loadItemDetail
 * again when they expire so the page reflects the new state. Choosing a different specification
 * swaps itemId and reloads through the same path.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.ProductDetail;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.home.CardSpacingDecoration;
import com.belremex.ec.android.adapter.home.RecipeAdapter;
import com.belremex.ec.android.adapter.item.CookbookReferAdapter;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.adapter.item.OriginAdapter;
import com.belremex.ec.android.adapter.item.ProductCardRuleAdapter;
import com.belremex.ec.android.adapter.item.SpecificationAdapter;
import com.belremex.ec.android.adapter.item.StoryAdapter;
import com.belremex.ec.android.adapter.item.TabAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.ArrivalNoticeHelper;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.ConsultHelper;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.cart.ItemListDialogs;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemDetailModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.ItemSpecificationModel;
import com.belremex.ec.android.model.item.ProductReportCertModel;
import com.belremex.ec.android.model.item.StoryMultiItemEntity;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.view.doublepage.BorderScrollView;
import com.belremex.ec.android.view.doublepage.DoublePageLayout;
import com.belremex.ec.android.vendor.view.convenientbanner.ConvenientBanner;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also handles clicks for the buy, consult and view-all buttons by routing them through the shared
 * onClick switch on view id.
 */
public class ItemDetailActivity extends BaseActivity implements View.OnClickListener {

  private LoadingLayout loadingLayout;
  private DoublePageLayout doublePageLayout;
  private BorderScrollView borderScrollView;
  private TitleBar titleBar;
  private TextView titleText;
  /**
   * Last fade progress reported by the scroll view, kept so that returning to the top page can
   * restore the bar to the scroll-driven alpha instead of the fully opaque state used on the
   * detail page.
   */
  private float titleAlpha;
  private TabAdapter tabAdapter;
  private ItemListAdapter relativeItemAdapter;
  private StoryAdapter storyAdapter;
  private RecipeAdapter recipeAdapter;
  private CookbookReferAdapter cookbookAdapter;
  private OriginAdapter originAdapter;
  private ProductCardRuleAdapter productCardAdapter;

  /**
   * Holds the current specification chooser so that opening it again dismisses the previous dialog
   * first, and so the item click listener can close it.
   */
  private ListDialog<SpecificationAdapter> specificationPopup;

  /**
   * Starts as the intent value (-1 when absent) and is overwritten when the user picks another
   * specification; loadItemDetail always requests whatever this holds at call time.
   */
  private int itemId;

  private GrowingIO growingIO;

  /**
   * Null until the first successful fetch; replaced wholesale on each reload, and every bind
   * method reads from it.
   */
  private ItemDetailModel itemDetail;

  /**
   * buyTimer, categoryTimer and reachTimer drive countdowns inside the promotion popup and are
   * cancelled when it is dismissed; bargainTimer drives the countdown on the page itself and is
   * only cancelled on rebind or in onDestroy.
   */
  private CountDownTimer buyTimer = null;
  private CountDownTimer bargainTimer;
  private CountDownTimer categoryTimer = null;
  private CountDownTimer reachTimer = null;

  /**
   * Order matters here: the id must be read before loadItemIfIdSet, and views must exist before
   * setListeners attaches to them.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_item_detail);

    growingIO = GrowingIO.getInstance();
    // Sets the page name reported to GrowingIO for this screen.
    growingIO.setPageName(this, "产品详情页");

    readIntentId();

    initViews();
    setListeners();
    loadItemIfIdSet();
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
    titleBar = (TitleBar) findViewById(R.id.item_detail_title_bar);
    // The title bar gets two tabs, index 0 for the product page and index 1 for the detail page;
    // onTabSelect and the page-change listener rely on this indexing.
    titleBar.tabLayout.addTab(ResourceUtils.getStringRes(R.string.item_detail_tab_item));
    titleBar.tabLayout.addTab(ResourceUtils.getStringRes(R.string.item_detail_tab_detail));
    titleBar.tabLayout.setVisibility(View.VISIBLE);
    doublePageLayout = (DoublePageLayout) findViewById(R.id.doublePageLayout);
    borderScrollView = (BorderScrollView) findViewById(R.id.item_detail_scroll_view);
    // The banner is handed to the scroll view as the view to scale, and the 288dp fade distance is
    // the scroll span over which the fade progress delivered to the fade listener in setListeners
    // moves from 0 to 1.
    borderScrollView.setScaleView(findViewById(R.id.item_detail_top_banner));
    borderScrollView.setFadeDistance(SizeUtils.dp2px(288));
    titleText = (TextView) findViewById(R.id.title_text);

    initTabList();
    initStoryList();

    updateTitleBarState();

    initRelativeList();
    initRecipeList();
    initCookbookList();
    initProductCardList();
    initOriginList();
  }

  /**
   * Horizontal strip of report tabs, hidden until loadProductReport receives a non-empty tab list.
   */
  private void initTabList() {
    RecyclerView tabRecordRecyclerView = (RecyclerView) findViewById(R.id.item_detail_tab_list);
    tabRecordRecyclerView.setLayoutManager(
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    tabRecordRecyclerView.setNestedScrollingEnabled(false);
    tabAdapter = new TabAdapter();
    tabAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    tabRecordRecyclerView.setAdapter(tabAdapter);
    tabRecordRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Spacing rule: the first tab gets 20dp on its left, the others 15dp between them, and
        // only the last one gets 20dp on its right; with three tabs that gives left insets of 20,
        // 15, 15 and right insets of 0, 0, 20.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
          outRect.left = SizeUtils.dp2px(20); // set padding here
        } else {
          outRect.left = SizeUtils.dp2px(15); // set spacing here
        }
        // Reads the adapter count at layout time, so the trailing 20dp follows whichever tab is
        // last after setNewData replaces the list.
        if (position == tabAdapter.getItemCount() - 1) {
          outRect.right = SizeUtils.dp2px(20); // set padding here
        } else {
          outRect.right = 0;
        }
      }
    });
    // Snaps the strip so the first fully visible tab aligns to the start edge after a fling.
    new GravityPagerSnapHelper(Gravity.START).attachToRecyclerView(tabRecordRecyclerView);
  }

  /**
   * Two-column grid of related items; nested scrolling is off so the outer scroll view handles all
   * vertical scrolling.
   */
  private void initRelativeList() {
    RecyclerView listView = (RecyclerView) findViewById(R.id.item_detail_relative_item_list);
    listView.setLayoutManager(new GridLayoutManager(this, 2));
    listView.setNestedScrollingEnabled(false);
    relativeItemAdapter = new ItemListAdapter();
    relativeItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    listView.addItemDecoration(new GridSpacingDecoration(relativeItemAdapter));
    listView.setAdapter(relativeItemAdapter);
  }

  /**
   * Recipe cards scroll horizontally and PagerSnapHelper settles on one card at a time; the
   * view-all link is handled in onClick.
   */
  private void initRecipeList() {
    findViewById(R.id.view_all_recipes_text_view).setOnClickListener(this);

    RecyclerView listView = (RecyclerView) findViewById(R.id.item_detail_recipe_list);
    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    listView.setNestedScrollingEnabled(false);
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(listView);
    recipeAdapter = new RecipeAdapter();
    recipeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    listView.addItemDecoration(new CardSpacingDecoration(recipeAdapter));
    listView.setAdapter(recipeAdapter);
  }

  private void initCookbookList() {
    findViewById(R.id.view_all_cookbooks_text_view).setOnClickListener(this);

    RecyclerView listView = (RecyclerView) findViewById(R.id.item_detail_cookbook_list);
    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    listView.setNestedScrollingEnabled(false);
    cookbookAdapter = new CookbookReferAdapter();
    cookbookAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    listView.addItemDecoration(new CardSpacingDecoration(cookbookAdapter));
    listView.setAdapter(cookbookAdapter);
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(listView);
  }

  private void initStoryList() {
    RecyclerView storyListView =
        (RecyclerView) findViewById(R.id.item_detail_story_list);

    // Created with no data; bindStory supplies the paragraph entities later.
    storyAdapter = new StoryAdapter(null);
    storyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    storyListView.setLayoutManager(new LinearLayoutManager(this));
    storyListView.setNestedScrollingEnabled(false);
    storyListView.setAdapter(storyAdapter);
  }

  /**
   * Store id 0 is treated as the regular mall mode: the secondary share image is shown and the
   * right image is the mall icon. Any other store id switches to the rush cart icon, hides the
   * share image, and shows the cart only when there is no cached point of interest or its address
   * id is positive; for example a cached entry with address id 0 hides it.
   */
  private void updateTitleBarState() {
    if (RushStoreHelper.getStoreIdForMode() == 0) {
      titleBar.rightSecondaryImage.setVisibility(View.VISIBLE);
      titleBar.setRightImage(ResourceUtils.getDrawableRes(R.mipmap.icon_mall));
    } else {
      titleBar.rightSecondaryImage.setVisibility(View.GONE);
      titleBar.setRightImage(ResourceUtils.getDrawableRes(R.mipmap.rush_icon_cart));
      PoiItemModel curPoiItem = (PoiItemModel) DiskCache.openDefault().getObject("rush_cur_poi");
      if (curPoiItem == null || curPoiItem.getAddressId() > 0) {
        titleBar.showRightImage();
      } else {
        titleBar.hideRightImage();
      }
    }
  }

  private void readIntentId() {
    // -1 is the fallback when the extra is missing, which loadItemIfIdSet treats as "do not load".
    itemId = getIntent().getIntExtra("intent_data_key", -1);
  }

  private void setListeners() {
    // The left image goes back with the slide-up exit, the right image opens the cart, and the
    // secondary image shares the item once it has loaded.
    titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {

      @Override
      public void onClickLeftImg() {
        super.onClickLeftImg();
        ItemDetailActivity.this.onBackPressed();
      }

      @Override
      public void onClickRightImg() {
        super.onClickRightImg();
        ShoppingCartActivity.start(ItemDetailActivity.this);
      }

      @Override
      public void onClickRightSecondaryImg() {
        super.onClickRightSecondaryImg();
        // Sharing is ignored until the first fetch succeeds, because the share text and image come
        // from the loaded model.
        if (itemDetail != null) {
          WeChatShare.showShareDialog(ItemDetailActivity.this,
              itemDetail.getName() + "-" + itemDetail.getStoryTitle(),
              itemDetail.getDescription(), itemDetail.getSocialShareUrl(), itemDetail.getImg1());
        }
      }
    });
    titleBar.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

      // Tab 0 snaps the layout to the product page and any other index to the detail page; the
      // page-change listener below then updates the title to match.
      @Override public void onTabSelect(int position) {
        if (position == 0) {
          doublePageLayout.snapToTop();
        } else {
          doublePageLayout.snapToBottom();
        }
      }

      @Override public void onTabReselect(int position) {
      }
    });

    // Listen for vertical scroll events to switch title tab.
    doublePageLayout.setPageChangeListener(new DoublePageLayout.PageChangeListener() {
      // Fires when the layout settles on either page, keeping the tab selection and title in step
      // when the user scrolls rather than taps.
      @Override
      public void onTopReached() {
        showProductTab();
      }

      @Override
      public void onBottomReached() {
        showDetailTab();
      }
    });

    // Listen for vertical scroll events to fade the title bar.
    borderScrollView.setOnFadeListener(new OnProgressListener() {
      // Stores the progress before applying it so showProductTab can restore the same alpha later.
      @Override public void onProgress(float progress) {
        titleAlpha = progress;
        applyTitleAlpha(progress);
      }
    });

    findViewById(R.id.btn_buy_item).setOnClickListener(this);
    findViewById(R.id.btn_consult).setOnClickListener(this);
    // Starts the bar in its transparent state to match an unscrolled page.
    applyTitleAlpha(0);
  }

  /**
   * Vertical list of product card rules, shown only when the model carries rules.
   */
  private void initProductCardList() {
    RecyclerView listView = (RecyclerView) findViewById(R.id.product_card_list);
    listView.setLayoutManager(new LinearLayoutManager(this));
    listView.setNestedScrollingEnabled(false);

    productCardAdapter = new ProductCardRuleAdapter();
    productCardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    listView.setAdapter(productCardAdapter);
  }

  /**
   * Horizontal, one-card-at-a-time origin list, following the same pattern as the recipe and
   * cookbook lists.
   */
  private void initOriginList() {
    RecyclerView listView = (RecyclerView) findViewById(R.id.origin_list);
    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    listView.setNestedScrollingEnabled(false);
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(listView);

    originAdapter = new OriginAdapter();
    originAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    listView.addItemDecoration(new CardSpacingDecoration(originAdapter));
    listView.setAdapter(originAdapter);
  }

  @Override public void onBackPressed() {
    // Back always exits with the slide-up animation rather than the default transition.
    finishWithSlideUp();
  }

  /**
   * VdsAgent.onClick records the click for GrowingIO before the switch dispatches on the button
   * id.
   */
  @Override @Instrumented public void onClick(View btn) {
    VdsAgent.onClick(this, btn);
    switch (btn.getId()) {
      case R.id.btn_buy_item:
        // itemDetail is passed as is; before the first successful load it is still null.
        DeepLinkRouter.buyItem(this, "产品详情页", itemDetail, null);
        break;
      case R.id.btn_consult:
        // Consulting needs the loaded model for title, description, picture and link, so the click
        // does nothing until then.
        if (itemDetail == null) {
          break;
        }

        ProductDetail.Builder builder = new ProductDetail.Builder();
        // In mall mode the card title is the item name; in rush mode it is a formatted string
        // built from the rush tab name instead.
        builder.setTitle(RushStoreHelper.getStoreIdForMode() == 0 ? itemDetail.getName()
                : ResourceUtils.getFormattedString(R.string.order_detail_item_no, RushStoreHelper.getRushTabName(), "订单编号"));
        builder.setDesc(itemDetail.getDescription());
        builder.setPicture(itemDetail.getImg1());
        // Marks the product card to be sent with the consultation every time, per the
        // ProductDetail builder flag.
        builder.setAlwaysSend(true);
        builder.setUrl(ResourceUtils.getFormattedString(R.string.consultation_item_detail_link, itemDetail.getId()));
        // The note carries the price together with the specification text as built by
        // ArrivalNoticeHelper.
        builder.setNote(ArrivalNoticeHelper.getPriceWithSpecification(itemDetail).toString());

        ConsultHelper.openConsultWithProduct(this, "商品详情", builder.create());
        break;
      case R.id.view_all_recipes_text_view:
        SearchRecipeActivity.start(this, itemDetail.getName());
        break;
      case R.id.view_all_cookbooks_text_view:
        WebViewActivity.start(this, itemDetail.getCookbookUrl(), -1);
        break;
      default:
        break;
    }
  }

  /**
   * Fade to ths state when the user scrolled to the top.
   */
  private void showProductTab() {
    // Uses the remembered scroll alpha rather than a fixed value, so the bar looks the same as
    // when the user left the top page.
    applyTitleAlpha(titleAlpha);
    titleBar.tabLayout.setCurrentTab(0);
    titleText.setText(getString(R.string.item_detail_title_item));
  }

  /**
   * Fade to ths state when the user scrolled to the bottom.
   */
  private void showDetailTab() {
    // The detail page always shows a fully opaque bar, whatever the top page's scroll position
    // was.
    applyTitleAlpha(1);
    titleBar.tabLayout.setCurrentTab(1); // Detail
    titleText.setText(getString(R.string.item_detail_title_detail));
  }

  /**
   * Thresholds: above 0.1 the bar switches to a white background and dark status bar; above 0.9
   * the divider appears; above 0.5 the right icon changes. For example alpha 0.3 gives a white bar
   * with interpolated icon tint, no divider and the light right icon, while 0.05 falls back to the
   * background image with alpha 0.
   */
  private void applyTitleAlpha(float alpha) {
    if (alpha > 0.1) {
      titleBar.barContainer.setAlpha(alpha);
      titleBar.rootLayout.setBackgroundColor(ResourceUtils.getColorRes(R.color.white));
      titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(alpha));
      titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(alpha));

      setDarkStatusBar();
    } else {
      // At or below 0.1 the container is forced fully transparent rather than set to the small
      // alpha, so the bar snaps away instead of lingering faintly.
      titleBar.barContainer.setAlpha(0);
      titleBar.rootLayout.setBackground(ResourceUtils.getDrawableRes(R.mipmap.title_bar_background));
      titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0));
      titleBar.rightSecondaryImage.setColorFilter(ResourceUtils.interpolateColor(0));

      setLightStatusBar();
    }

    if (alpha > 0.9) {
      titleBar.divider.setVisibility(View.VISIBLE);
    } else {
      titleBar.divider.setVisibility(View.INVISIBLE);
    }

    // Rush mode swaps between two cart drawables at the 0.5 mark, while mall mode keeps one icon
    // and only changes its tint.
    if (RushStoreHelper.getStoreIdForMode() != 0) {
      if (alpha > 0.5) {
        titleBar.setRightImage(ResourceUtils.getDrawableRes(R.mipmap.rush_icon_cart_orange));
      } else {
        titleBar.setRightImage(ResourceUtils.getDrawableRes(R.mipmap.rush_icon_cart));
      }
    } else {
      if (alpha > 0.5) {
        titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(alpha));
      } else {
        titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(0));
      }
    }
  }

  private void loadItemIfIdSet() {
    // Skips the fetch for the -1 default or any non-positive id, leaving the loading layout in
    // whatever state it was created in.
    if (itemId > 0) {
      loadItemDetail();
    }
  }

  /**
   * Decides which item id, if any, to request a test report for, after first hiding the selector
   * and report tab strip so nothing from a previously loaded item stays visible.
   */
  private void resolveBuyTarget() {
    findViewById(R.id.item_detail_select).setVisibility(View.GONE);
    findViewById(R.id.item_detail_tab_list).setVisibility(View.GONE);
    // A cert entrance of 0 means no report entry: both views stay hidden and no request is made.
    if (itemDetail.getCertEntrance() == 0) {
      return;
    }

    // For a bundle, more than one contained item shows a selector that lists them; exactly one (or
    // none) instead fetches the bundle's item list and uses the first item's id.
    if (itemDetail.getIsBom()) {
      // 组合明细
      if (itemDetail.getItemCount() > 1) {
        findViewById(R.id.item_detail_select).setVisibility(View.VISIBLE);
        findViewById(R.id.item_detail_select).setOnClickListener(new NoDoubleClickListener() {

          @Override public void onNoDoubleClick(View view) {
            ItemListDialogs.loadAndShowItemList(ItemDetailActivity.this, itemId);
          }
        });
      } else {
        // 单品
        ItemListDialogs.loadItemList(itemId, new ApiCallback<ItemListResultModel>() {
          @Override public void onSuccess(ItemListResultModel result) {
            super.onSuccess(result);
            // An empty list shows a warning toast and requests no report.
            if (EmptyUtils2.isEmpty(result.getItems())) {
              ToastHelper.showWarning("礼盒中没有任何商品");
              return;
            }

            loadProductReport(result.getItems().get(0).getId());
          }
        });
      }
    } else if (itemDetail.getIsCycleBuy()) {
      // Cycle-buy items request the report for their real item id; all other items use their own
      // id.
      loadProductReport(itemDetail.getRealItemId());
    } else {
      loadProductReport(itemDetail.getId());
    }
  }

  /**
   * The parameter shadows the itemId field, so both the request and the tab click URL use the id
   * chosen by resolveBuyTarget, not necessarily the page's item.
   */
  private void loadProductReport(int itemId){
    ApiUrls.createDefaultApiService().getProductReportCert(itemId, 0,1 )
        .enqueue(new ApiCallback<ProductReportCertModel>() {
          @Override public void onSuccess(ProductReportCertModel model) {
            super.onSuccess(model);

            // The tab strip is only revealed when the response has tabs; otherwise it stays hidden
            // from resolveBuyTarget.
            if(EmptyUtils2.isNotEmpty(model.getTabList())){
              findViewById(R.id.item_detail_tab_list).setVisibility(View.VISIBLE);
              tabAdapter.setNewData(model.getTabList());
              tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  // Builds the report URL from the traceReportUrl template with the report item
                  // id, fixed values 0, 1 and 0, and the clicked tab's id, then opens it in the
                  // web view.
                  String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, itemId,0,1,0, model.getTabList().get(position).getTabId());
                  WebViewActivity.start(ItemDetailActivity.this, url, -1);
                }
              });
            }

          }
        });
  }

  private void loadItemDetail() {
    // The first load uses the full-page loading layout; later reloads from a specification change,
    // retry or expired countdown show a dialog over the existing content instead.
    if (!dataLoaded) {
      loadingLayout.showLoading();
    } else {
      LoadingDialog.showDefaultLoading();
    }

    ApiUrls.createDefaultApiService()
        .getItemDetail(itemId, RushStoreHelper.getStoreIdForMode())
        .enqueue(new ApiCallback<ItemDetailModel>() {
      // Errors before any data has loaded replace the page with an error view that retries; once
      // content exists, the error is shown as an ordinary toast so the loaded page stays visible.
      @Override public void showToast(String s) {
        if (!dataLoaded) {
          loadingLayout.showError(s, new RetryClickListener());
        } else {
          super.showToast(s);
        }
      }

      @Override public void onSuccess(ItemDetailModel i) {
        super.onSuccess(i);
        itemDetail = i;

        // A null body leaves the page untouched and dataLoaded unchanged, so the loading state
        // persists.
        if (itemDetail != null) {
          AnalyticsTracker.setItemPageVariables(ItemDetailActivity.this, growingIO,
              itemDetail.getErpId(), itemDetail.getName(), itemDetail.getSaleType());
          // Binding runs before resolveBuyTarget, and dataLoaded is set last, so a failure of a
          // later reload is still reported as a toast only after one full bind has completed.
          bindItemDetail();

          resolveBuyTarget();

          loadingLayout.showCurrentLayout();
          dataLoaded = true;
        }
      }
    });
  }

  /**
   * Used when two or three promotion kinds exist: one coloured tag is added per non-empty tip, in
   * buy, category, reach order, without any description text.
   */
  private void addPromotionTags(LinearLayout layout) {
    if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForBuy())) {
      final TextView tag = createPromotionTagView();
      layout.addView(tag);
      // Buy promotions show the immediate tag when the receive type flag is set and the pull tag
      // otherwise; category and reach promotions use the reach tag in that case.
      if (itemDetail.isPromotionReceiveTypeForBuy()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_pull));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_pull));
      }
    }

    if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForCategory())) {
      final TextView tag = createPromotionTagView();
      layout.addView(tag);
      if (itemDetail.isPromotionReceiveTypeForCategory()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
    }

    if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForReach())) {
      final TextView tag = createPromotionTagView();
      layout.addView(tag);
      if (itemDetail.isPromotionReceiveTypeForReach()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
    }
  }

  /**
   * Used when exactly one promotion kind exists: a single tag plus a one-line, end-ellipsized
   * description. The first non-empty tip in buy, category, reach order decides both.
   */
  private void addSinglePromotionTag(LinearLayout layout) {
    final TextView tag = createPromotionTagView();
    layout.addView(tag);

    TextView content = new TextView(this);
    content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        ResourceUtils.getDimensionPx(R.dimen.product_card_hint_1));
    content.setTextColor(ResourceUtils.getColorRes(R.color.text_color_default));
    content.setSingleLine(true);
    content.setIncludeFontPadding(false);
    content.setEllipsize(TextUtils.TruncateAt.END);
    // Both views are added before the tip checks, so they are in the layout even if every check
    // fails.
    layout.addView(content);

    if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForBuy())) {
      if (itemDetail.isPromotionReceiveTypeForBuy()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_pull));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_pull));
      }
      content.setText(itemDetail.getPromotionTipForBuy());
    } else if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForCategory())) {
      if (itemDetail.isPromotionReceiveTypeForCategory()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
      content.setText(itemDetail.getPromotionTipForCategory());
    } else if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForReach())) {
      if (itemDetail.isPromotionReceiveTypeForReach()) {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        tag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        tag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
      content.setText(itemDetail.getPromotionTipForReach());
    }
  }

  /**
   * Shared factory for tag labels: white text at the hint size, wrapped to content, with a 10dp
   * right margin separating it from the next view and a 1dp top margin.
   */
  private TextView createPromotionTagView() {
    final TextView tag = new TextView(this);
    tag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        ResourceUtils.getDimensionPx(R.dimen.primary_hint_1));
    tag.setTextColor(ResourceUtils.getColorRes(R.color.text_color_white));
    LinearLayout.LayoutParams tagParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    tagParams.rightMargin = SizeUtils.dp2px(10);
    tagParams.topMargin = SizeUtils.dp2px(1);
    tag.setLayoutParams(tagParams);
    return tag;
  }

  /**
   * Called after each successful fetch; each binder reads the freshly stored itemDetail and shows
   * or hides its own section.
   */
  private void bindItemDetail() {
    bindDeliveryStatus(itemDetail);
    ArrivalNoticeHelper.bindArrivalNoticeButton(this, "产品详情页",
        (LinearLayout) findViewById(R.id.bottom_toolbar), itemDetail);
    initBanner();
    bindPriceAndName();
    bindShipping();
    bindSpecification();
    bindBargainTipsAndDetails();
    bindOrigins();
    bindCookbooks();
    bindRecipes();
    bindRelativeItems();
    bindProductCards();
    bindStory();
  }

  /**
   * Each list section follows the same rule: a non-empty list shows the row and replaces the
   * adapter data, an empty or missing list hides the row.
   */
  private void bindCookbooks() {
    if (EmptyUtils2.isNotEmpty(itemDetail.getCookbooks())) {
      findViewById(R.id.row_cookbooks).setVisibility(View.VISIBLE);
      cookbookAdapter.setNewData(itemDetail.getCookbooks());
    } else {
      findViewById(R.id.row_cookbooks).setVisibility(View.GONE);
    }
  }

  private void bindProductCards() {
    if (EmptyUtils2.isEmpty(itemDetail.getProductCardRules())) {
      findViewById(R.id.product_card_list_container).setVisibility(View.GONE);
    } else {
      findViewById(R.id.product_card_list_container).setVisibility(View.VISIBLE);
      productCardAdapter.setNewData(itemDetail.getProductCardRules());
    }
  }

  private void bindRecipes() {
    if (EmptyUtils2.isNotEmpty(itemDetail.getRecipes())) {
      findViewById(R.id.row_recipes).setVisibility(View.VISIBLE);
      recipeAdapter.setNewData(itemDetail.getRecipes());
    } else {
      findViewById(R.id.row_recipes).setVisibility(View.GONE);
    }
  }

  private void bindOrigins() {
    if (EmptyUtils2.isEmpty(itemDetail.getOrigins())) {
      findViewById(R.id.origin_container).setVisibility(View.GONE);
    } else {
      findViewById(R.id.origin_container).setVisibility(View.VISIBLE);
      originAdapter.setNewData(itemDetail.getOrigins());
    }
  }

  /**
   * Story text is a sequence of paragraphs separated by the literal marker [br]; the brackets are
   * escaped because split takes a regular expression.
   */
  private void bindStory() {
    String story = itemDetail.getStory();
    if (!TextUtils.isEmpty(story)) {
      String[] paragraphArray = story.split("\\[br\\]");
      // split drops trailing empty strings, so a story consisting only of [br] yields an empty
      // array and must stop here before index 0 is read.
      if (paragraphArray.length < 1) {
        return;
      }
      String firstParagraph = paragraphArray[0];
      String previewContent = "";
      // The prefix lengths 6, 5 and 7 match "[text]", "[img_" and "[video]", so for
      // "[text]Hi[br][video]v.mp4" the preview is "Hi".
      if (firstParagraph.startsWith("[text]")) {
        previewContent = firstParagraph.substring(6);
      } else if (firstParagraph.startsWith("[img_")) {
        previewContent = firstParagraph.substring(5);
      } else if (firstParagraph.startsWith("[video]")) {
        previewContent = firstParagraph.substring(7);
      }
      // The list is built only when the first paragraph's content is longer than one character;
      // otherwise the adapter keeps whatever data it had. Each paragraph, including its prefix, is
      // handed whole to StoryMultiItemEntity.
      if (previewContent.length() > 1) {
        List<StoryMultiItemEntity> storyMultiItemEntities = new ArrayList<>();
        for (String aParagraphArray : paragraphArray) {
          StoryMultiItemEntity paragraph = new StoryMultiItemEntity(aParagraphArray);
          storyMultiItemEntities.add(paragraph);
        }
        storyAdapter.setNewData(storyMultiItemEntities);
      }
    }
  }

  private void bindRelativeItems() {
    if (EmptyUtils2.isNotEmpty(itemDetail.getRelativeItems())) {
      findViewById(R.id.row_relative).setVisibility(View.VISIBLE);
      relativeItemAdapter.setNewData(itemDetail.getRelativeItems());
    } else {
      findViewById(R.id.row_relative).setVisibility(View.GONE);
    }
  }

  /**
   * An empty specification shows the generic view text and returns before the change control is
   * configured.
   */
  private void bindSpecification() {
    TextView specificationTextView = (TextView) findViewById(R.id.specification_text_view);
    if (EmptyUtils2.isEmpty(itemDetail.getSpecification())) {
      specificationTextView
              .setText(ResourceUtils.getStringRes(R.string.item_detail_view_specification));
      return;
    }

    specificationTextView.setText(itemDetail.getSpecification());

    TextView changeSpecificationTextView =
            (TextView) findViewById(R.id.change_specification_text_view);
    // More than one related specification makes the row a change button that opens the chooser; a
    // single entry or none shows the gift text and hides the arrow icon.
    if (EmptyUtils2.isNotEmpty(itemDetail.getRelativeSpecifications())
            && itemDetail.getRelativeSpecifications().size() > 1) {
      changeSpecificationTextView.setText(getString(R.string.item_detail_change_btn));
      findViewById(R.id.change_specification_event_container).setOnClickListener(
              new NoDoubleClickListener() {
                @Override public void onNoDoubleClick(View view) {
                  showSpecificationPopup();
                }
              });
    } else {
      changeSpecificationTextView
              .setText(getString(R.string.item_detail_view_specification_gift));
      findViewById(R.id.enter_specification_icon).setVisibility(View.GONE);
    }
  }

  /**
   * Builds a fresh chooser each time, marking the current specification in the adapter.
   */
  private void showSpecificationPopup() {
    if (EmptyUtils2.isEmpty(itemDetail.getRelativeSpecifications())) {
      return;
    }

    if (specificationPopup != null) {
      specificationPopup.dismiss();
    }

    SpecificationAdapter adapter =
        new SpecificationAdapter(itemDetail.getRelativeSpecifications(),
            itemDetail.getSpecification());
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        specificationPopup.dismiss();
        ItemSpecificationModel data =
            itemDetail.getRelativeSpecifications().get(position);
        // Picking the current specification only closes the dialog; a different one switches
        // itemId to that specification's item and reloads the page in place.
        if (!TextUtils.equals(data.getSpecification(), itemDetail.getSpecification())) {
          itemId = data.getItemId();
          loadItemIfIdSet();
        }
      }
    });
    // The click listener reads this field, which is assigned here before any item can be tapped.
    specificationPopup =
        new ListDialog<>(this, ResourceUtils.getStringRes(R.string.select_specification), adapter,
            -1);
  }

  private void bindShipping() {
    TextView shippingTextView =
        (TextView) findViewById(R.id.shipping_text_view);

    // A non-positive icon resource hides the shipping icon; any positive resource id is shown.
    int iconRes = ArrivalNoticeHelper.getShippingIconRes(itemDetail);
    ImageView shippingIv = findViewById(R.id.shipping_image_view);
    if (iconRes > 0) {
      shippingIv.setImageResource(iconRes);
      shippingIv.setVisibility(View.VISIBLE);
    } else {
      shippingIv.setVisibility(View.GONE);
    }

    // The description is trimmed of surrounding whitespace before display.
    shippingTextView.setText(itemDetail.getShippingDescription().trim());
  }

  private void bindPriceAndName() {
    // The promotion tip banner is visible only when the model has a tip.
    if (EmptyUtils2.isEmpty(itemDetail.getPromotionTip())) {
      findViewById(R.id.promotion_tip_view).setVisibility(View.GONE);
    } else {
      findViewById(R.id.promotion_tip_view).setVisibility(View.VISIBLE);
      TextView promotionTipView = (TextView) findViewById(R.id.promotion_tip_view);
      promotionTipView.setText(itemDetail.getPromotionTip());
    }

    TextView nameTextView =
        (TextView) findViewById(R.id.item_name_text_view);
    nameTextView.setText(itemDetail.getName());

    TextView priceTextView =
        (TextView) findViewById(R.id.price_text_view);
    priceTextView.setText(FormatUtils2.formatPriceWithSymbol(itemDetail.getFinalPrice()));

    TextView normPriceTextView = (TextView) findViewById(R.id.normal_price_text_view);
    normPriceTextView.setText(ResourceUtils.getFormattedString(R.string.original_price,
        FormatUtils2.formatPriceWithSymbol(itemDetail.getNormalPrice())));
    // The original price is hidden when the final price is not lower; for example a final price of
    // 59.9 against a normal price of 79.9 keeps it, while equal prices hide it.
    if (itemDetail.getFinalPrice().doubleValue() >= itemDetail.getNormalPrice().doubleValue()) {
      normPriceTextView.setVisibility(View.GONE);
    }

    if (EmptyUtils2.isEmpty(itemDetail.getOriginArea())) {
      findViewById(R.id.item_origin_area_container).setVisibility(View.GONE);
    } else {
      findViewById(R.id.item_origin_area_container).setVisibility(View.VISIBLE);
      TextView originTextView = (TextView) findViewById(R.id.item_origin_area_text_view);
      originTextView.setText(itemDetail.getOriginArea());
    }
  }

  /**
   * Banner pages come from the comma-separated image list.
   */
  private void initBanner() {
    ConvenientBanner banner = (ConvenientBanner) findViewById(R.id.item_detail_top_banner);

    // Start banner
    banner.setPages(new HolderCreator() {
      @Override
      public BannerHolder<String> createHolder(View itemView) {
        return new BannerHolder<String>(itemView) {
          private ImageView imageView;
          private View rootView;

          @Override protected void initView(View view) {
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.item_image);
          }

          @Override public void updateUI(String data, int position) {
            GlideImageUtils.loadImage(data, imageView);
            // Display a video start button and listen for its click event.
            if (EmptyUtils2.isNotEmpty(itemDetail.getVideo()) && position == 0) {
              rootView.findViewById(R.id.video_start_button).setVisibility(View.VISIBLE);
              rootView.findViewById(R.id.video_start_button)
                  .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                      VdsAgent.onClick(this, view);
                      VideoPlayerActivity.fetchVideoInfo(ItemDetailActivity.this,
                          itemDetail.getVideo());
                    }
                  });
            } else {
              rootView.findViewById(R.id.video_start_button).setVisibility(View.GONE);
            }
          }
        };
      }

      @Override
      public int getLayoutId() {
        return R.layout.item_item_detail_banner;
      }
    }, FormatUtils2.splitCommaList(itemDetail.getImgs()));
    // End banner
  }

  /**
   * Runs the bargain tip first, then the right-side promotions row, which hides when none of the
   * three tips is present and otherwise opens the promotion popup on click.
   */
  private void bindBargainTipsAndDetails() {
    // A missing or unparsable countdown value becomes -1, which bindBargainTip treats as "no
    // countdown".
    bindBargainTip(itemDetail.getPromotionTipForBargain(), ParseUtils
        .intValueOrDefault(itemDetail.getPromotionTipForBargainSeconds(), -1));

    if (EmptyUtils2.isEmpty(itemDetail.getPromotionTipForBuy())
        && EmptyUtils2.isEmpty(itemDetail.getPromotionTipForCategory())
        && EmptyUtils2.isEmpty(itemDetail.getPromotionTipForReach())) {
      findViewById(R.id.right_promotions_container).setVisibility(View.GONE);
    } else {
      findViewById(R.id.right_promotions_container).setOnClickListener(new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View view) {
          showPromotionPopup(ItemDetailActivity.this, itemDetail);
        }
      });
      // Counts the non-empty tips to choose the layout: two or three, as in buy plus reach, add
      // one tag per kind, while exactly one adds a tag with its text.
      int promoCount = 0;
      if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForBuy())) {
        promoCount++;
      }
      if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForCategory())) {
        promoCount++;
      }
      if (EmptyUtils2.isNotEmpty(itemDetail.getPromotionTipForReach())) {
        promoCount++;
      }
      LinearLayout labelsLayout = (LinearLayout) findViewById(R.id.right_promotion_labels);
      // Cleared first so repeated binds after reloads do not stack up duplicate tags.
      labelsLayout.removeAllViews();
      if (promoCount > 1) {
        addPromotionTags(labelsLayout);
      } else {
        addSinglePromotionTag(labelsLayout);
      }
    }
  }

  /**
   * All three views start hidden; with no bargain tip the coupon card name is shown if present,
   * otherwise the bargain text appears and may get a countdown.
   */
  private void bindBargainTip(String promotionTipForBargain, int promotionTipForBargainSeconds) {
    findViewById(R.id.item_detail_coupon_desc).setVisibility(View.GONE);
    findViewById(R.id.purchase_discount_desc).setVisibility(View.GONE);
    findViewById(R.id.purchase_discount_time_count_down).setVisibility(View.GONE);

    if (EmptyUtils2.isEmpty(promotionTipForBargain)) {
      if (EmptyUtils2.isNotEmpty(itemDetail.getCardName())) {
        findViewById(R.id.item_detail_coupon_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.item_detail_coupon_desc)).setText(itemDetail.getCardName());
      }
    } else {
      findViewById(R.id.purchase_discount_desc).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.purchase_discount_desc)).setText(promotionTipForBargain);

      // A countdown only appears for a remaining time between 1 and 86399 seconds, that is under
      // one day; for example 3600 starts a 3,600,000 ms timer ticking every second.
      if (promotionTipForBargainSeconds < 86400 && promotionTipForBargainSeconds > 0) {
        findViewById(R.id.purchase_discount_time_count_down).setVisibility(View.VISIBLE);
        // Cancels the timer from the previous bind so only one countdown updates these views.
        if (bargainTimer != null) {
          bargainTimer.cancel();
        }

        bargainTimer = new CountDownTimer(promotionTipForBargainSeconds * 1000L, 1000L) {
          @Override
          public void onTick(long durationLeftInMillis) {
            // splitDuration's first three parts are written to the hours, minutes and seconds
            // fields in that order.
            String[] durationParts = DateUtils.splitDuration(durationLeftInMillis);
            TextView hours = findViewById(R.id.purchase_discount_time_hours);
            TextView minutes = findViewById(R.id.purchase_discount_time_minutes);
            TextView seconds = findViewById(R.id.purchase_discount_time_seconds);

            hours.setText(durationParts[0]);
            minutes.setText(durationParts[1]);
            seconds.setText(durationParts[2]);
          }

          @Override
          public void onFinish() {
            // When the bargain ends the page refetches so prices and tips reflect the new state.
            loadItemDetail();
          }
        };
        bargainTimer.start();
      }
    }
  }

  /**
   * Sets the buy button from the model's state: supply-for items get the cart text on a red
   * background; with a shipping date, non-put-off items get place order (product card, presale or
   * cycle-buy, green) or buy now (orange); a put-off item gets the pending date text; no shipping
   * date gets the interrupted text. The put-off and interrupted states pass false as the boolean
   * argument.
   */
  private void bindDeliveryStatus(ItemDetailModel itemDetail) {
    TextView btn = (TextView) findViewById(R.id.btn_buy_item);

    if (itemDetail.getIsSupplyFor()) {
      ViewUtils.setTextResource(R.string.put_in_shopping_cart, true, R.drawable.bg_rounded_corners_red, new TextView[]{btn});
    } else if (itemDetail.getShippingDate() != null) {
      if (!itemDetail.getIsPutOff()) {
        if (itemDetail.getIsProductCard() || itemDetail.getIsPresale() || itemDetail.getIsCycleBuy()) {
          ViewUtils.setTextResource(R.string.place_order, true, R.drawable.bg_rounded_corners_green, new TextView[]{btn});
        } else {
          ViewUtils.setTextResource(R.string.buy_immediately, true, R.drawable.bg_rounded_corners_orange, new TextView[]{btn});
        }
      } else {
        ViewUtils.setTextResource(R.string.pending_delivery_date, false, R.drawable.bg_rounded_corners_orange, new TextView[]{btn});
      }
    } else {
      ViewUtils.setTextResource(R.string.delivery_interrupt, false, R.drawable.bg_rounded_corners_orange, new TextView[]{btn});
    }

    // A non-empty server button name then overrides the text for non-supply items, with the
    // boolean argument taken from the add-to-cart flag.
    if (EmptyUtils2.isNotEmpty(itemDetail.getShowButtonName()) && !itemDetail.getIsSupplyFor()) {
      if (itemDetail.isCanAddToCart()) {
        ViewUtils
            .setTextWithColor(itemDetail.getShowButtonName(), true,
                R.drawable.bg_rounded_corners_orange,
                new TextView[]{btn});
      } else {
        ViewUtils.setTextWithColor(itemDetail.getShowButtonName(), false,
            R.drawable.bg_rounded_corners_orange,
            new TextView[]{btn});
      }
    }
  }

  /**
   * Stops all four countdowns so none can tick or trigger loadItemDetail after the activity is
   * gone.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (bargainTimer != null) {
      bargainTimer.cancel();
      bargainTimer = null;
    }
    if (buyTimer != null) {
      buyTimer.cancel();
      buyTimer = null;
    }
    if (categoryTimer != null) {
      categoryTimer.cancel();
      categoryTimer = null;
    }
    if (reachTimer != null) {
      reachTimer.cancel();
      reachTimer = null;
    }
  }

  /**
   * Delivered on the main thread; only the cart badge action is handled, and its message is cast
   * to the badge count.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MessageEvent event) {
    String type = event.getAction();
    switch (type) {
      case "cart_badge_view_red_point_change": // 购物车小红点UI状态变化
        titleBar.cartMsgView.setCount((int) event.getMessage());
        break;
    }
  }

  /**
   * Stops any playing video and unregisters from EventBus; registration is paired with onResume so
   * it happens only while the activity is in the foreground.
   */
  @Override protected void onPause() {
    super.onPause();
    JCVideoPlayer.releaseAllVideos();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Re-registers and refreshes the badge, since the cart may have changed while another screen was
   * on top.
   */
  @Override protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    refreshCartBadge();
  }

  /**
   * Guards against a title bar without a cart view before asking CartManager to update it.
   */
  protected void refreshCartBadge() {
    CartMsgView cartMsgView = titleBar.cartMsgView;
    if (cartMsgView != null) {
      CartManager.updateCartBadge(cartMsgView);
    }
  }

  /**
   * Shows a bottom popup three quarters of the screen height listing each promotion kind, with
   * optional countdowns; any exception while building or showing it is caught and printed instead
   * of propagating.
   */
  private void showPromotionPopup(final Activity activity, final ItemDetailModel itemDetail) {
    try {
      PopupDialog.Builder builder = new PopupDialog.Builder(activity);
      // Dismissal cancels the three popup countdowns, since their tick callbacks write into the
      // popup's views.
      builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          if (buyTimer != null) {
            buyTimer.cancel();
            buyTimer = null;
          }
          if (categoryTimer != null) {
            categoryTimer.cancel();
            categoryTimer = null;
          }
          if (reachTimer != null) {
            reachTimer.cancel();
            reachTimer = null;
          }
        }
      });
      builder.setLayoutRes(R.layout.dialog_item_detail_promotion);
      builder.setSize(ScreenUtils.getScreenWidth(),
          (int) (ScreenUtils.getScreenHeight() * 7.5f / 10));
      final PopupDialog popup = builder.build();
      // The popup is shown before binding because the binders look up views through it.
      popup.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

      bindBuyPromotion(itemDetail, popup);
      bindReachPromotion(itemDetail, popup);
      bindCategoryPromotion(itemDetail, popup);

      popup.findViewById(R.id.dialog_promotion_btn_close).setOnClickListener(new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View view) {
          popup.dismiss();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Hides the reach section when there is no tip; otherwise sets its tag and description and, for
   * under a day remaining, starts a countdown that reloads the page on finish.
   */
  private void bindReachPromotion(ItemDetailModel itemDetail, final PopupDialog popup) {
    // 满减促销
    if (EmptyUtils2.isEmpty(itemDetail.getPromotionTipForReach())) {
      popup.findViewById(R.id.reach_promotion_container).setVisibility(View.GONE);
    } else {
      TextView reachTag = (TextView) popup.findViewById(R.id.reach_promotion_tag);
      if (itemDetail.isPromotionReceiveTypeForReach()) {
        reachTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        reachTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        reachTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        reachTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
      ((TextView) popup.findViewById(R.id.reach_promotion_description))
          .setText(itemDetail.getPromotionTipForReach());
      int seconds = itemDetail.getPromotionTipForReachSeconds();
      // Same window as the bargain timer: 1 to 86399 seconds, so longer promotions show no
      // countdown.
      if (seconds < 86400 && seconds > 0) {
        popup.findViewById(R.id.reach_time_count_down).setVisibility(View.VISIBLE);
        // Cancels an earlier reach timer, for example one from a previous opening of the popup
        // that was not dismissed through the listener.
        if (reachTimer != null) {
          reachTimer.cancel();
        }
        reachTimer = new CountDownTimer(seconds * 1000L, 1000L) {
          @Override public void onTick(long durationLeftInMillis) {
            String durationText = DateUtils.formatDuration(durationLeftInMillis);
            ((TextView) popup.findViewById(R.id.reach_time_count_down)).setText(
                ResourceUtils.getFormattedString(R.string.item_promotion_time_count_down,
                    durationText));
          }

          @Override public void onFinish() {
            loadItemDetail();
          }
        };
        reachTimer.start();
      }
    }
  }

  /**
   * Follows the reach pattern, and additionally makes the section clickable when the model has a
   * positive promotion id.
   */
  private void bindCategoryPromotion(final ItemDetailModel itemDetail, final PopupDialog popup) {
    // 品类促销
    if (EmptyUtils2.isEmpty(itemDetail.getPromotionTipForCategory())) {
      popup.findViewById(R.id.category_promotion_container).setVisibility(View.GONE);
    } else {
      TextView categoryTag = (TextView) popup.findViewById(R.id.category_promotion_tag);
      if (itemDetail.isPromotionReceiveTypeForCategory()) {
        categoryTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        categoryTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        categoryTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_reach));
        categoryTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_reach));
      }
      ((TextView) popup.findViewById(R.id.category_promotion_description))
          .setText(itemDetail.getPromotionTipForCategory());
      int seconds = itemDetail.getPromotionTipForCategorySeconds();
      if (seconds < 86400 && seconds > 0) {
        popup.findViewById(R.id.category_time_count_down).setVisibility(View.VISIBLE);
        if (categoryTimer != null) {
          categoryTimer.cancel();
        }
        categoryTimer = new CountDownTimer(seconds * 1000L, 1000L) {
          @Override public void onTick(long durationLeftInMillis) {
            String durationText = DateUtils.formatDuration(durationLeftInMillis);
            ((TextView) popup.findViewById(R.id.category_time_count_down)).setText(
                ResourceUtils.getFormattedString(R.string.item_promotion_time_count_down,
                    durationText));
          }

          @Override public void onFinish() {
            loadItemDetail();
          }
        };
        categoryTimer.start();
      }
      if (itemDetail.getPromotionId() > 0) {
        popup.findViewById(R.id.category_promotion_container)
            .setOnClickListener(new NoDoubleClickListener() {
              @Override public void onNoDoubleClick(View view) {
                // Launches the promotion page with the popup content view's context, passing the
                // promotion id and the category tip.
                ReachPromotionActivity.start(popup.getPopupWindow().getContentView().getContext(),
                    itemDetail.getPromotionId(), itemDetail.getPromotionTipForCategory());
              }
            });
      }
    }
  }

  /**
   * Follows the same pattern for buy promotions, except the non-immediate tag uses the pull style
   * rather than the reach style.
   */
  private void bindBuyPromotion(final ItemDetailModel itemDetail, final PopupDialog popup) {
    // 即买促销
    if (EmptyUtils2.isEmpty(itemDetail.getPromotionTipForBuy())) {
      popup.findViewById(R.id.buy_promotion_container).setVisibility(View.GONE);
    } else {
      TextView buyTag = (TextView) popup.findViewById(R.id.buy_promotion_tag);
      if (itemDetail.isPromotionReceiveTypeForBuy()) {
        buyTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_immediate));
        buyTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_immediate));
      } else {
        buyTag.setText(ResourceUtils.getStringRes(R.string.promotion_tag_pull));
        buyTag.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_promotion_tag_pull));
      }
      ((TextView) popup.findViewById(R.id.buy_promotion_description))
          .setText(itemDetail.getPromotionTipForBuy());
      int seconds = itemDetail.getPromotionTipForBuySeconds();
      if (seconds < 86400 && seconds > 0) {
        popup.findViewById(R.id.buy_time_count_down).setVisibility(View.VISIBLE);
        if (buyTimer != null) {
          buyTimer.cancel();
        }
        buyTimer = new CountDownTimer(seconds * 1000L, 1000L) {
          @Override public void onTick(long durationLeftInMillis) {
            String durationText = DateUtils.formatDuration(durationLeftInMillis);
            ((TextView) popup.findViewById(R.id.buy_time_count_down)).setText(
                ResourceUtils.getFormattedString(R.string.item_promotion_time_count_down,
                    durationText));
          }

          @Override public void onFinish() {
            loadItemDetail();
          }
        };
        buyTimer.start();
      }
    }
  }

  /**
   * Retry from the error view refetches the item and refreshes the cart badge.
   */
  private class RetryClickListener implements View.OnClickListener {
    @Override
    @Instrumented public void onClick(View v) {
      VdsAgent.onClick(this, v);
      loadItemDetail();
      refreshCartBadge();
    }
  }

  /**
   * Stores the id under the same key readIntentId reads, then starts through ActivityNavigator's
   * login-aware start with a left-right transition.
   */
  public static void start(Context context, int itemId) {
    Intent intent = new Intent(context, ItemDetailActivity.class);
    intent.putExtra("intent_data_key", itemId);
    ActivityNavigator.startActivityWithLogin(context, intent,
        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
  }
}
