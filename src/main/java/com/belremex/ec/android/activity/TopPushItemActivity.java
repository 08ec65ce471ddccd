/*
 * Shows a ranking page picked by an integer id from the launching intent. The page has a header
 * and a two-column grid of items that loads in pages. onCreate binds the views, reads the id and
 * starts the first request. The request callback fills the header (title, cover image, optional
 * video button, introduction and a list of hot items) and then either replaces or appends the grid
 * data, depending on the pageIndex field. Pull-to-refresh, the error page's reload button and
 * load-more all go through loadTopItems. The inherited flag turns true after the first successful
 * load, and from then on failures show a toast instead of the full-page error.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.ArrivalNoticeHelper;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.TopItemListResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 榜单列表页
 */
public class TopPushItemActivity extends BaseActivity implements RefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Passed to the adapter and to DeepLinkRouter.buyItem as the page name.
     */
    private static final String PAGE_LABEL = "榜单列表页";

    private TitleBar titleBar;
    private LinearLayout headerView;
    private LinearLayout contentLayout;
    private LoadingLayout loadingLayout;
    private GrowingIO analytics;
    protected ItemListAdapter adapter;
    /**
     * Holds an item offset, not a page number: load-more sets it to the count already loaded, so
     * after 20 items the next request asks for offset 20 with size 10. bindItems reads this field
     * to tell a first page (0) from an appended one.
     */
    private int pageIndex = 0;
    /**
     * Read from the intent extra, defaulting to -1 when the extra is absent, and sent with every
     * request.
     */
    private int topId;

    /**
     * The extra key must match the one readArguments reads.
     */
    public static void start(Context context, int topId) {
        Intent intent = new Intent(context, TopPushItemActivity.class);
        intent.putExtra("intent_data_key", topId);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_push_item);
        analytics = GrowingIO.getInstance();
        analytics.setPageName(this,"榜单列表页");
        bindViews();
        readArguments();
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the subscriber is registered only while
        // the activity is resumed. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        refreshCartBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the title bar view; only the cart badge action is
     * handled, and its payload must be an Integer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        switch (msg.getAction()) {
            case "cart_badge_view_red_point_change":
                titleBar.cartMsgView.setMsgCount((Integer) msg.getMessage());
                break;
        }
    }

    /**
     * setupRecyclerView must run before the content_layout lookup, because headerView is only
     * inflated there; in the other order headerView would still be null.
     */
    private void bindViews() {
        loadingLayout = findViewById(R.id.list_loading_layout);
        titleBar = findViewById(R.id.toolbar);
        setupRecyclerView();

        contentLayout = headerView.findViewById(R.id.content_layout);
    }

    private void setupRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_item_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView itemRecyclerView = (RecyclerView) findViewById(R.id.top_item_rv);

        adapter = new ItemListAdapter();

        // A two-column grid; GridSpacingDecoration gets the adapter, presumably to decide spacing
        // per position.
        itemRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        itemRecyclerView.addItemDecoration(new GridSpacingDecoration(adapter));

        adapter.setPageName(PAGE_LABEL);
        adapter.setOnLoadMoreListener(this, itemRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        itemRecyclerView.setAdapter(adapter);

        // The header is inflated with the RecyclerView as parent but not attached, so its layout
        // params come from the RecyclerView; the adapter then shows it above the item data.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_header_top_push_item, itemRecyclerView, false);
        adapter.addHeaderView(headerView);
    }

    private void setupTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                TopPushItemActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                //跳转到购物车页面
                ShoppingCartActivity.start(TopPushItemActivity.this);
            }
        });
    }

    /**
     * Skipped when the title bar has no cart view; otherwise CartManager fills the count.
     */
    private void refreshCartBadge() {
        if (titleBar.cartMsgView != null) {
            CartManager.updateCartBadge(titleBar.cartMsgView);
        }
    }

    /**
     * Triggers the first load with pageIndex still 0.
     */
    private void readArguments() {
        topId = getIntent().getIntExtra("intent_data_key", -1);
        loadTopItems(pageIndex);
    }

    /**
     * The parameter shadows the field of the same name, and the callback's bindItems reads the
     * field; both hold the same value for every call in this class.
     */
    private void loadTopItems(final int pageIndex) {
        // A full-page loading view is shown only before the first success; later loads keep the
        // current content visible.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiService.getApi().getTopItems(topId, pageIndex, 10)
                .enqueue(new ApiCallback<TopItemListResultModel>() {
                    // Every failure first marks load-more as failed so the footer can retry.
                    // Before any success, the whole page shows the error with a reload button;
                    // after that, the superclass toast is used.
                    @Override
                    public void showToast(String error) {
                        adapter.loadMoreFail();
                        if (!flag) {
                            loadingLayout.showError(error, new ReloadListener());
                        } else {
                            super.showToast(error);
                        }
                    }

                    @Override
                    public void onSuccess(TopItemListResultModel model) {
                        super.onSuccess(model);
                        // A null body returns without touching the views or flag, so the loading
                        // state stays as it was.
                        if (model == null) {
                            return;
                        }

                        // Passes the ranking id and name to AnalyticsTracker together with the
                        // GrowingIO instance.
                        AnalyticsTracker.setTopPageVariables(TopPushItemActivity.this, analytics, topId, model.getListTopName());
                        bindModel(model);

                        // The background comes from the ranking's color string and must be a value
                        // Color.parseColor accepts, otherwise it throws; without a ranking or
                        // color the background resets to white.
                        if (model.getTop() != null && EmptyUtils2.isNotEmpty(model.getTop().getAppBgColor())) {
                            findViewById(R.id.content_top_bg_ll).setBackgroundColor(Color.parseColor(model.getTop().getAppBgColor()));
                        } else {
                            findViewById(R.id.content_top_bg_ll).setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        // Set after binding, so an error on any later request is shown as a toast
                        // instead of the error page.
                        flag = true;
                        loadingLayout.showCurrentLayout();

                    }
                });
    }

    /**
     * Header info, hot items and grid items are bound from the same response; refresh and
     * load-more both rebind the header.
     */
    private void bindModel(TopItemListResultModel model) {
        bindTopInfo(model.getTop());
        bindItemList(model.getHotItems());
        bindItems(model);
    }

    /**
     * No ranking info leaves the title and header views unchanged.
     */
    private void bindTopInfo(final ListTopModel top) {
        if (top == null) {
            return;
        }

        titleBar.setTitle(top.getTitle());

        final ImageView coverImage = (ImageView) headerView.findViewById(R.id.topinfo_cover_image);
        final TextView coverText = (TextView) headerView.findViewById(R.id.topinfo_cover_txt);
        final TextView descText = (TextView) headerView.findViewById(R.id.topinfo_desc_txt);

        // With no app image, the whole image block including the play button is hidden.
        if (EmptyUtils2.isEmpty(top.getAppImg())) {
            headerView.findViewById(R.id.top_app_img_layout).setVisibility(View.GONE);
        } else {
            // Width and height come from the model and are parsed, falling back to -1 when
            // unusable, which sends them to the default ratio below.
            int width = ParseUtils.intValueOrDefault(top.getWidth(), -1);
            int height = ParseUtils.intValueOrDefault(top.getHeight(), -1);

            ViewGroup.LayoutParams params = headerView.findViewById(R.id.top_app_img_layout).getLayoutParams();
            // Scales the image block to the full screen width while keeping the server aspect
            // ratio; for example a 1080 px screen with a 750x400 image gives 1080*400/750 = 576 px
            // high.
            if (width > 0 && height > 0) {
                params.width = ScreenUtils.getScreenWidth();
                params.height = (ScreenUtils.getScreenWidth() * height) / width;
            } else {
                params.width = ScreenUtils.getScreenWidth();
                // Default ratio of 232/375: a 1080 px screen gives 1080*232/375 = 668 px after
                // integer division.
                params.height = (ScreenUtils.getScreenWidth() * 232) / 375;
            }
            headerView.findViewById(R.id.top_app_img_layout).setLayoutParams(params);
            // The cover image under the overlaid introduction gets the same size as the image
            // block.
            coverImage.setLayoutParams(params);

            GlideImageUtils.loadImage(top.getAppImg(), (ImageView) headerView.findViewById(R.id.thumbnail_img));
            headerView.findViewById(R.id.top_app_img_layout).setVisibility(View.VISIBLE);

            if (EmptyUtils2.isNotEmpty(top.getVideo())) {
                headerView.findViewById(R.id.content_play_btn).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.content_play_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        //跳转到视频播放界面activity
                        VideoPlayerActivity.fetchVideoInfo(TopPushItemActivity.this,top.getVideo());
                    }
                });

            } else {
                headerView.findViewById(R.id.content_play_btn).setVisibility(View.GONE);
            }
        }
        //描述
        if (!EmptyUtils2.isNotEmpty(top.getIntroduction())) {
            // With no introduction, every introduction view is hidden, including the cover image.
            descText.setVisibility(View.GONE);
            coverText.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
        } else {
            // The introduction is drawn over the cover image only when the model asks for it and
            // an image exists; otherwise it is shown as plain text below.
            if (top.isShowDescCoverImg() && EmptyUtils2.isNotEmpty(top.getAppImg())) {
                coverText.setText(top.getIntroduction());
                coverText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(top.getIntroduction());
                descText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null model or an empty item list ends paging; on the first page it also clears old data
     * left from an earlier refresh.
     */
    private void bindItems(TopItemListResultModel model) {
        if (null == model || EmptyUtils2.isEmpty(model.getItems())) {
            if (pageIndex == 0) {
                adapter.setNewData(null);
            }
            adapter.loadMoreEnd();
            return;
        }
        // Offset 0 replaces the data, so a refresh never keeps stale rows; any other offset
        // appends.
        if (pageIndex == 0) {
            adapter.setNewData(model.getItems());
        } else {
            adapter.addData(model.getItems());
        }

        // Paging stops once the loaded count reaches the server total: with 23 in total, requests
        // at offsets 0, 10 and 20 reach 23 and call loadMoreEnd.
        adapter.loadMoreComplete();
        if (adapter.getData().size() >= model.getTotalSize()) {
            adapter.loadMoreEnd();
        }
    }

    @SuppressLint("InflateParams")
    private void bindItemList(List<ItemBaseModel> itemList) {
        // Old rows are removed first, so each refresh rebuilds the hot list without duplicates; an
        // empty or null list leaves it empty.
        contentLayout.removeAllViews();
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            final ItemBaseModel item = itemList.get(i);

            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.activity_content_item, contentLayout, false);
            ((TextView) itemView.findViewById(R.id.content_item_name)).setText(item.getName());

            //shipping text
            final TextView shippingText = itemView.findViewById(R.id.content_item_shipping_txt);
            shippingText.setText(ArrivalNoticeHelper.getShippingLabel(item));
            shippingText.setTextColor(ArrivalNoticeHelper.getShippingTextColor(item, false, true));

            bindItemImage((ImageView) itemView.findViewById(R.id.content_item_image), item);

            //price text
            TextView priceText = (TextView) itemView.findViewById(R.id.content_item_price_txt);
            // The text is built as price, slash string and specification.
            String priceStr = FormatUtils2.formatPriceWithSymbol(item.getFinalPrice());
            String specificationStr = item.getSpecification();
            String numberText = priceStr + getString(R.string.slash) + specificationStr;
            SpannableString ss = new SpannableString(numberText);
            // Only the part after the price, the slash and the specification, is tinted
            // text_color_9, so the price keeps the view's own color.
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.text_color_9)),
                    priceStr.length(), numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(ss);

            //desc
            ((TextView) itemView.findViewById(R.id.content_item_desc)).setText(item.getDescription());

            //buy button text
            bindBuyButton(item, itemView.findViewById(R.id.content_item_buy_button));
            // Set for every state, but a button disabled by bindBuyButton (sold out) does not
            // deliver clicks.
            itemView.findViewById(R.id.content_item_buy_button).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    DeepLinkRouter.buyItem(TopPushItemActivity.this, PAGE_LABEL, item, null);
                }
            });

            contentLayout.addView(itemView);
        }
    }

    /**
     * Loads the small rounded image, and a tap opens the item detail page by item id.
     */
    private void bindItemImage(ImageView imageView, final ItemBaseModel item) {
        GlideImageUtils.loadRoundedSmall(item.getImg1(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ItemDetailActivity.start(TopPushItemActivity.this, item.getId());
            }
        });
    }

    /**
     * Sets the label, icon visibility, background and enabled state in every branch, so a reused
     * view carries nothing over from another item.
     */
    private void bindBuyButton(ItemBaseModel model, View btn) {
        TextView btnText = (TextView) btn.findViewById(R.id.buy_txt);
        // Not-yet-on-sale items take precedence over the shipping-date check and stay clickable.
        if (model.getIsSupplyFor()) {
            //尚未开售
            btn.findViewById(R.id.buy_cart_image).setVisibility(View.GONE);
            btnText.setText(ResourceUtils.getStringRes(R.string.to_be_ready_for_sale));
            BitmapUtils.setBackgroundCompat(btn, ResourceUtils.getDrawableRes(R.drawable.shape_advice_btn));
            btn.setEnabled(true);

        } else {
            // A non-null shipping date means the item can be bought; product cards, presale and
            // cycle-buy items get a buy-now label without the cart icon, all others an add-to-cart
            // label with it.
            if (model.getShippingDate() != null) {
                btn.setEnabled(true);

                if (model.getIsProductCard() || model.getIsPresale() || model.getIsCycleBuy()) {
                    btn.findViewById(R.id.buy_cart_image).setVisibility(View.GONE);
                    btnText.setText(ResourceUtils.getStringRes(R.string.buy_now));
                    BitmapUtils.setBackgroundCompat(btn, ResourceUtils.getDrawableRes(R.drawable.btn_red));
                } else {
                    btn.findViewById(R.id.buy_cart_image).setVisibility(View.VISIBLE);
                    btnText.setText(ResourceUtils.getStringRes(R.string.add_to_cart));
                    BitmapUtils.setBackgroundCompat(btn, ResourceUtils.getDrawableRes(R.drawable.shape_advice_btn_g));
                }
            } else {
                //已售完
                btn.findViewById(R.id.buy_cart_image).setVisibility(View.GONE);
                btnText.setText(ResourceUtils.getStringRes(R.string.sold_out));
                BitmapUtils.setBackgroundCompat(btn, ResourceUtils.getDrawableRes(R.drawable.shape_advice_btn_g));
                // Sold-out items, with no shipping date, are the only state that disables the
                // button.
                btn.setEnabled(false);
            }
        }
    }

    /**
     * Uses the count of loaded items as the next offset, not a page number.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex = adapter.getData().size();
        loadTopItems(pageIndex);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    /**
     * Starts again from offset 0 and also updates the cart badge.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadTopItems(pageIndex);
        refreshCartBadge();
    }

    /**
     * Used on the full-page error view; a tap runs a full refresh from offset 0.
     */
    private class ReloadListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
