/*
 * Shows the shopping cart for both the normal store and the rush store, which are selected by
 * RushStoreHelper.getStoreIdForMode() where 0 means the normal cart, and lets the user edit items,
 * gifts, pickup date and selection before checkout. Every cart section is a header view on top of
 * one recommendation grid, so a single RecyclerView scrolls the whole page. Each server call that
 * returns a CartModel goes through bindCart, which redraws all sections and copies the selected
 * card, oldFlag and shipping date into fields. Those fields are then sent with every later
 * updateCart, reload and checkout request. A broadcast receiver can overwrite the same fields, and
 * any new value takes effect on the next reload.
 */
package com.belremex.ec.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.CartCategoryAdapter;
import com.belremex.ec.android.adapter.cart.CartItemAdapter;
import com.belremex.ec.android.adapter.cart.CartItemAdapter2;
import com.belremex.ec.android.adapter.cart.GiftAdapter;
import com.belremex.ec.android.adapter.cart.StockAdapter;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.popup.ConfirmDialog;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.listener.OnCartItemListener;
import com.belremex.ec.android.listener.OnCartItemsChangedListener;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CartRecommendResultModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.common.UserProtocolModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.model.rush.ShopTimerModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends BaseActivity implements
    View.OnClickListener, RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    // Layouts
    private LoadingLayout loadingLayout;
    /**
     * Title bar. Its left image goes back and its right image asks for confirmation before
     * clearing the cart.
     */
    private TitleBar titleBar;
    /**
     * Adapter for the two-column recommendation grid. It also hosts the five cart section headers,
     * so it drives the scrolling of the whole page.
     */
    private ItemListAdapter recommendAdapter;
    /**
     * Section views inflated once in initRecommend and kept for the life of the activity. Each
     * bind method only toggles visibility and swaps adapters inside them.
     */
    private View topHeader, itemsHeader, categoryHeader, giftHeader, recommendHeader;
    /**
     * Select-all checkbox. updateSelectAll sets its state from the server model, and
     * selectAllListener reacts only to a real user press.
     */
    private CheckBox selectAllBox;
    // 推荐商品的 offset
    private int recommendOffset;
    // 当前的购物车数据
    private volatile CartModel cartModel;
    // 默认提货方式的选中提货卡和提货日期
    private int cardId = -1, oldFlag = -1;
    /**
     * Stays empty until bindCardAndDate or the broadcast sets it. While it is empty, reloadCart
     * uses the plain getCart endpoint instead of the card-and-date checkout-cart endpoint.
     */
    private String shippingDate = "";

    // 城市的编码
    private String cityCode;

    // 赠品的选择弹窗
    private ListDialog<GiftAdapter> giftDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls super before setContentView and before any findViewById, so the base activity is
        // set up before the views are looked up.
        super.onCreate(savedInstanceState);
        // 在购物车页面，不需要滑动返回功能
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_shopping_cart);
        // initViews must run before bindListeners, because bindListeners reads recommendHeader and
        // selectAllBox, and those are created in initViews.
        initViews();
        bindListeners();
        registerCardReceiver();
        // Asks the server whether the user protocol is satisfied. When the result is false, a
        // confirm dialog shows the reason the server gave. The cart still loads either way.
        ApiUrls.createDefaultApiService().checkUserProtocol()
                .enqueue(new ApiCallback<UserProtocolModel>() {
                    @Override
                    public void onSuccess(UserProtocolModel res) {
                        super.onSuccess(res);
                        if (!res.isResult()) {
                            new ConfirmDialog(ShoppingCartActivity.this).showText(res.getReason());
                        }
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every onStart, not only on creation, so returning from checkout or another
        // screen shows the current server cart and any card or date set by a broadcast meanwhile.
        refreshCart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cityCode is only filled by a city-change broadcast. It is written to CityConfig when the
        // page closes, not at the moment the broadcast arrives.
        if (EmptyUtils2.isNotEmpty(cityCode)) {
            CityConfig.setCurrentCityCode(cityCode);
        }
        if (cartReceiver != null) {
            // Unregisters from the application context, the same context used in
            // registerCardReceiver.
            Utils.getApp().unregisterReceiver(cartReceiver);
        }
    }

    /**
     * Opens the cart through the login-checking navigator with the up-down transition. The -1
     * request code means this launch does not ask for a result.
     */
    public static void start(Context context) {
        ActivityNavigator.startActivityWithLogin(context, new Intent(context, ShoppingCartActivity.class),
                ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }

    public void bindListeners() {
        // Left image calls onBackPressed, which fades the page out. Right image opens a yes/no
        // alert, and only "yes" calls clearCart.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                ShoppingCartActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                AlertDialogHelper.showTitledConfirmAlert(
                        ResourceUtils.getStringRes(R.string.common_hint),
                        ResourceUtils.getStringRes(R.string.cart_alert_bingo_q),
                        ResourceUtils.getStringRes(R.string.common_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearCart();
                            }
                        },
                        ResourceUtils.getStringRes(R.string.common_no), null);
            }
        });
        // The expand image in the recommendation header is handled by onClick, which closes the
        // page.
        recommendHeader.findViewById(R.id.expand_header_img_view).setOnClickListener(this);
        // 全选/全不选
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
        // 提交
        findViewById(R.id.submit_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The gift reminder is shown only when the stored preference is false and the cart
                // has reached a gift threshold. Confirming that dialog goes on to checkout, and
                // otherwise checkout runs straight away.
                boolean isReminder = (boolean) SpUtils.getPref("SHOW_CHOOSE_PRESENT_TIP", false);
                if (!isReminder && CartManager.hasReachedGift(cartModel)) {
                    CartManager.showPresentTipDialog(ShoppingCartActivity.this, new ListDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            checkout();
                        }
                    });
                } else {
                    checkout();
                }
            }
        });
    }

    public void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        // Store id 0 gives the plain cart title. Any other store id puts the rush tab name into
        // the title format string.
        if (RushStoreHelper.getStoreIdForMode() == 0) {
            titleBar.setTitle(ResourceUtils.getStringRes(R.string.shopping_cart_));
        } else {
            titleBar.setTitle(ResourceUtils.getFormattedString(R.string.cart_title_, RushStoreHelper.getRushTabName()));
        }
        // Builds the grid and all headers before looking up the checkbox.
        initRecommend();
        selectAllBox = findViewById(R.id.select_all_box);
    }

    /**
     * Sets up pull-to-refresh, the recommendation grid, and the header views. All cart content
     * sits in these headers, so the grid and its load-more paging control how the page scrolls.
     */
    public void initRecommend() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recommendRecyclerView = findViewById(R.id.recommend_recycler_view);
        recommendAdapter = new ItemListAdapter();
        // Uses two columns. The inner section lists turn off nested scrolling, so this grid alone
        // handles scrolling.
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recommendRecyclerView.addItemDecoration(new GridSpacingDecoration(recommendAdapter));
        // Sets the page name used by the adapter for this list.
        recommendAdapter.setPageName("购物车推荐位");
        // cartCallback runs after an item is added to the cart from a recommendation, and shows a
        // toast and the mask view.
        recommendAdapter.setListener(cartCallback);
        // Load-more calls onLoadMoreRequested, which passes the current item count as the next
        // offset.
        recommendAdapter.setOnLoadMoreListener(this, recommendRecyclerView);
        recommendAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recommendRecyclerView.setAdapter(recommendAdapter);

        // Inflates with the RecyclerView as parent but without attaching, so layout params resolve
        // correctly and the adapter adds each view itself as a header.
        topHeader = LayoutInflater.from(this).inflate(R.layout.cart_header_top, recommendRecyclerView, false);
        itemsHeader = LayoutInflater.from(this).inflate(R.layout.cart_header_item, recommendRecyclerView, false);
        categoryHeader = LayoutInflater.from(this).inflate(R.layout.cart_header_category, recommendRecyclerView, false);
        giftHeader = LayoutInflater.from(this).inflate(R.layout.cart_header_gift, recommendRecyclerView, false);
        recommendHeader = LayoutInflater.from(this).inflate(R.layout.cart_header_product, recommendRecyclerView, false);

        // Headers show in the order they are added: top (tips and out-of-stock), items,
        // categories, gifts, then the recommendation title.
        recommendAdapter.addHeaderView(topHeader);
        recommendAdapter.addHeaderView(itemsHeader);
        recommendAdapter.addHeaderView(categoryHeader);
        recommendAdapter.addHeaderView(giftHeader);
        recommendAdapter.addHeaderView(recommendHeader);
    }

    public void refreshCart() {
        // Uploads the locally stored cart first, and reloads only in the callback so the server
        // already holds any offline additions. The reload runs whether or not the upload
        // succeeded.
        CartManager.uploadLocalCart(new CartManager.CartCallback() {
            @Override
            public void onResult(boolean res) {
                reloadCart(cardId, oldFlag, shippingDate);
            }
        });
    }

    /**
     * Picks the endpoint by the shipping date. For example, with an empty date it calls loadCart;
     * with a date such as one taken from a broadcast it calls loadCheckoutData(cardId, oldFlag,
     * date).
     */
    public void reloadCart(int cardId, int oldFlag, String shippingDate) {
        if (EmptyUtils2.isEmpty(shippingDate)) {
            loadCart();
        } else {
            loadCheckoutData(cardId, oldFlag, shippingDate);
        }
    }

    /**
     * Fetches six recommendations at a time starting at offset. Offset 0 replaces the grid and any
     * other offset appends. In the rush store it only shows the empty recommendation layout and
     * sends no request.
     */
    public void loadRecommend(final int offset) {
        // 马上抢购购物车不显示推荐位
        if (RushStoreHelper.getStoreIdForMode() != 0) {
            recommendHeader.findViewById(R.id.recommend_empty_layout).setVisibility(View.VISIBLE);
            return;
        }
        recommendHeader.findViewById(R.id.recommend_empty_layout).setVisibility(View.GONE);
        // Paging example: if totalSize is 10, offset 0 loads 6 items (6 < 10, so more can load),
        // then offset 6 loads 4, the size reaches 10, and loadMoreEnd stops further requests.
        ApiUrls.createDefaultApiService().getCartRecommend(offset, 6).enqueue(new ApiCallback<CartRecommendResultModel>() {
            @Override
            public void showToast(String message) {
                super.showToast(message);
                recommendAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(CartRecommendResultModel res) {
                super.onSuccess(res);
                // A null body leaves the grid, the tip and the page state as they were.
                if (res == null) return;

                recommendHeader.findViewById(R.id.recommend_layout).setVisibility(View.VISIBLE);
                ((TextView) recommendHeader.findViewById(R.id.recommend_tip)).setText(res.getTip());
                // When no items come back, neither loadMoreComplete nor loadMoreEnd is called, and
                // the grid keeps its previous contents.
                if (EmptyUtils2.isNotEmpty(res.getItems())) {
                    if (offset == 0) {
                        recommendAdapter.setNewData(res.getItems());
                    } else {
                        recommendAdapter.addData(res.getItems());
                    }

                    recommendAdapter.loadMoreComplete();
                    if (recommendAdapter.getData().size() >= res.getTotalSize()) {
                        recommendAdapter.loadMoreEnd();
                    }
                }
                // Shows the page content even when the item list is empty, because the cart
                // headers live in the same adapter.
                loadingLayout.showCurrentLayout();
            }
        });
    }

    /**
     * 绑定购物车数据
     */
    private void bindCart(CartModel cartModel) {
        // A null model is ignored, and the previous cartModel and UI stay. Otherwise the model is
        // stored for select-all, out-of-stock removal and checkout, and flag is set to true.
        if (cartModel == null) return;
        this.cartModel = cartModel;
        // Once true, later loadCart and loadCheckoutData calls use a loading dialog and a toast
        // instead of replacing the whole page with a loading or error layout.
        flag = true;
        bindTotal(cartModel);
        // Also refreshes cardId, oldFlag and shippingDate from the server, and those values go
        // with the next request.
        bindCardAndDate(cartModel);
        bindOutOfStock(cartModel);
        bindItems(cartModel);
        bindCategories(cartModel);
        bindShippingArea(cartModel);
        bindGifts(cartModel);
        // Runs after the item sections are bound, so the checkbox reflects the new model's
        // selection.
        updateSelectAll(cartModel);
        bindSubmitButton(cartModel);
    }

    /**
     * 绑定品类
     */
    private void bindCategories(CartModel cartModel) {
        // Categories with no items are filtered out. If nothing remains, the section is hidden.
        // Otherwise a new adapter is built on every bind, so no old listeners stay attached.
        List<CartItemCategoryModel> categoryList = CartHelper.filterNonEmptyCategories(cartModel.getItemCategories());
        if (EmptyUtils2.isEmpty(categoryList)) {
            categoryHeader.findViewById(R.id.category_layout).setVisibility(View.GONE);
        } else {
            categoryHeader.findViewById(R.id.category_layout).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = categoryHeader.findViewById(R.id.cart_categories_recycler_view);
            final CartCategoryAdapter adapter = new CartCategoryAdapter(categoryList);
            adapter.setCartItemListener(new OnCartItemListener() {
                @Override
                public void onItemSelected(CartItemModel item) {
                    // Removal and quantity or selection changes from a category row both go
                    // through updateCart, which reloads the whole cart from the server's reply.
                    removeItem(item);
                }
            });
            adapter.setOperationListener(new OnCartItemsChangedListener() {
                @Override
                public void onItemsChanged(List<CartReqItemModel> changes) {
                    updateCart(changes);
                }
            });
            adapter.setPromotionClickListener(new PromotionGiftClickListener());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 绑定提货方式
     */
    private void bindCardAndDate(CartModel cartModel) {
        // An empty cart hides the item content, the bottom bar of the top header and the totals
        // bar, and shows the empty layout inside the recommendation header.
        if (CartHelper.isCartEmpty(cartModel)) {
            recommendHeader.findViewById(R.id.top_empty_layout).setVisibility(View.VISIBLE);
            topHeader.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.content_layout).setVisibility(View.GONE);
            findViewById(R.id.total_layout).setVisibility(View.GONE);
        } else {
            recommendHeader.findViewById(R.id.top_empty_layout).setVisibility(View.GONE);
            topHeader.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.total_layout).setVisibility(View.VISIBLE);
        }
        // The selected card is read back from the server model, so the next updateCart, reload or
        // checkout sends the same card and oldFlag.
        cardId = CartHelper.getSelectedCardId(cartModel);
        oldFlag = CartHelper.getSelectedCardOldFlag(cartModel);
        // The date is replaced only when the server sends a non-empty value that does not start
        // with "3000". Otherwise the previous shippingDate is kept, so an earlier choice survives
        // that reply.
        if (EmptyUtils2.isNotEmpty(cartModel.getShippingDate()) && !cartModel.getShippingDate().startsWith("3000")) {
            shippingDate = cartModel.getShippingDate();
        }
    }

    /**
     * 绑定缺货商品的 header
     */
    private void bindOutOfStock(CartModel cartModel) {
        // Shows or hides the out-of-stock list, attaches the bulk-remove click handler, and picks
        // the explanatory text for the normal or rush cart.
        List<CartItemModel> overStockItems = cartModel.getOutOfStockItems();
        // Made visible first on every bind, because the rush branch below may have hidden it on an
        // earlier bind.
        topHeader.findViewById(R.id.out_of_stock_layout).setVisibility(View.VISIBLE);
        if (EmptyUtils2.isEmpty(overStockItems)) {
            topHeader.findViewById(R.id.out_of_stock_items_layout).setVisibility(View.GONE);
            // With no out-of-stock items, the remove row's click handler is cleared so an old
            // handler cannot fire on a hidden list.
            topHeader.findViewById(R.id.remove_out_of_stock_layout).setOnClickListener(null);
        } else {
            topHeader.findViewById(R.id.out_of_stock_items_layout).setVisibility(View.VISIBLE);
            topHeader.findViewById(R.id.remove_out_of_stock_layout).setOnClickListener(this);
            TextView timerTextView = topHeader.findViewById(R.id.remove_out_of_stock_text_view);
            timerTextView.setText(ResourceUtils.getStringRes(R.string.cart_stock_of_show));
            boolean showTool = true;
            if (RushStoreHelper.getStoreIdForMode() == 0) {
                // 普通购物车
                StockResultModel stockResultModel = CartHelper.getDefaultStock(cartModel.getShippingDateList());
                if (EmptyUtils2.isNotEmpty(stockResultModel)) {
                    timerTextView.setText(String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.cart_rush_over_stock_tips), stockResultModel.getDescription()));
                }
            } else {
                // 马上抢购购物车
                if (cartModel.getShopTimer() != null && cartModel.getShopTimer().getType() != 2) {
                    topHeader.findViewById(R.id.out_of_stock_layout).setVisibility(View.GONE);
                    showTool = false;
                }
            }

            RecyclerView recyclerView = topHeader.findViewById(R.id.cart_items_2_recycler_view);
            // showTool is passed to the adapter; it is true except in the rush case above.
            final CartItemAdapter2 adapter = new CartItemAdapter2(overStockItems, showTool);
            adapter.setItemListener(new OnCartItemListener() {
                @Override
                public void onItemSelected(CartItemModel item) {
                    removeItem(item);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 绑定购物车列表
     */
    private void bindItems(CartModel cartModel) {
        // Hides the section when the list is empty. Otherwise it attaches a new adapter whose
        // remove, change and gift-click callbacks lead to updateCart or the gift dialog.
        List<CartItemModel> cartItems = cartModel.getCartItems();
        if (EmptyUtils2.isEmpty(cartItems)) {
            itemsHeader.findViewById(R.id.cart_items_layout).setVisibility(View.GONE);
        } else {
            itemsHeader.findViewById(R.id.cart_items_layout).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = itemsHeader.findViewById(R.id.cart_items_recycler_view);
            final CartItemAdapter adapter = new CartItemAdapter(cartItems);
            adapter.setItemListener(new OnCartItemListener() {
                @Override
                public void onItemSelected(CartItemModel item) {
                    removeItem(item);
                }
            });
            adapter.setChangeListener(new OnCartItemsChangedListener() {
                @Override
                public void onItemsChanged(List<CartReqItemModel> changes) {
                    updateCart(changes);
                }
            });
            adapter.setPromotionClickListener(new PromotionGiftClickListener());
            // Nested scrolling is turned off so the outer recommendation grid scrolls this list as
            // part of its header.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 绑定提货方式
     */
    private void bindShippingArea(CartModel cartModel) {
        // Every part is reset to its default visibility first, then the mode picks which one to
        // show, so switching between normal and rush never leaves both showing.
        findViewById(R.id.shipping_dates_recycler_view).setVisibility(View.GONE);
        findViewById(R.id.shopping_cart_shop_time).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        if (RushStoreHelper.getStoreIdForMode() == 0) {
            findViewById(R.id.shipping_dates_recycler_view).setVisibility(View.VISIBLE);
            bindShippingDates(cartModel.getShippingDateList());
        } else {
            findViewById(R.id.shopping_cart_shop_time).setVisibility(View.VISIBLE);
            bindShopTimer(cartModel.getShopTimer());
        }
    }

    /**
     * 绑定提货日期
     */
    private void bindShippingDates(List<StockResultModel> list) {
        // An empty date list returns early and leaves whatever adapter the RecyclerView already
        // had.
        if (EmptyUtils2.isEmpty(list)) return;
        RecyclerView recyclerView = findViewById(R.id.shipping_dates_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each rebind creates a new horizontal layout manager and a new StockAdapter from the
        // server list.
        recyclerView.setHasFixedSize(true);
        StockAdapter adapter = new StockAdapter(list);
        adapter.setItemListener(new StockAdapter.OnStockSelectListener() {
            @Override
            public void onSelect(StockResultModel item) {
                // Tapping the entry that is already the default does nothing. Any other entry asks
                // the server to change the date and records the change with the analytics tracker.
                if (!item.getIsDefault()) {
                    changeForecastDate(item.getForecastDate());
                    AnalyticsTracker.trackChangeShippingTime(item.getForecastDate());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 绑定赠品
     */
    private void bindGifts(CartModel cartModel) {
        // Each gift row shows only when its promotion exists and the cart is not empty. The two
        // rows pass different numeric kinds to CartHelper.bindPromotion, and both open the gift
        // dialog on tap.
        if (!EmptyUtils2.isEmpty(cartModel.getFirstBuyGift()) && !CartHelper.isCartEmpty(cartModel)) {
            giftHeader.findViewById(R.id.first_buy_gift_layout).setVisibility(View.VISIBLE);
            CartHelper.bindPromotion(this,
                    giftHeader.findViewById(R.id.first_buy_gift_layout),
                    3,
                    cartModel.getFirstBuyGift(),
                    new PromotionGiftClickListener());
        } else {
            giftHeader.findViewById(R.id.first_buy_gift_layout).setVisibility(View.GONE);
        }
        if (!EmptyUtils2.isEmpty(cartModel.getGlobalReachGift()) && !CartHelper.isCartEmpty(cartModel)) {
            giftHeader.findViewById(R.id.reach_gift_layout).setVisibility(View.VISIBLE);
            CartHelper.bindPromotion(this,
                    giftHeader.findViewById(R.id.reach_gift_layout),
                    0,
                    cartModel.getGlobalReachGift(),
                    new PromotionGiftClickListener());
        } else {
            giftHeader.findViewById(R.id.reach_gift_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定底部提交按钮
     */
    private void bindSubmitButton(CartModel cartModel) {
        // Checks in priority order. With no pickup cards the button stays enabled with the not-set
        // text, and checkout then shows the phone dialog instead of calling the server. With any
        // selected item the button is blocked by out-of-stock or exceeding items.
        int selectedCount = CartHelper.countSelectedItems(CartHelper.getAllCartItems(cartModel));
        if (CartHelper.isCartCardsEmpty(cartModel)) {
            setSubmitButton(true, getString(R.string.shipping_no_set_));
        } else if (selectedCount > 0) {
            if (CartHelper.hasOverStockItem(cartModel)) {
                setSubmitButton(false, getString(R.string.cart_contains_out_stock));
            } else if (CartHelper.hasExceedingItem(cartModel)) {
                setSubmitButton(false, getString(R.string.cart_checkout_, selectedCount));
            } else {
                setSubmitButton(true, getString(R.string.cart_checkout_, selectedCount));
            }
        } else if (RushStoreHelper.getStoreIdForMode() != 0
                && cartModel.getShopTimer() != null
                && cartModel.getShopTimer().getType() != 2) {
            setSubmitButton(false, ResourceUtils.getStringRes(R.string.rush_wait_for_started));
        } else {
            setSubmitButton(false, ResourceUtils.getStringRes(R.string.cart_no_selected_items));
        }
    }

    /**
     * 设置底部提交按钮的状态和文字
     */
    private void setSubmitButton(boolean enabled, String text) {
        // submit_btn also carries the NoDoubleClickListener from bindListeners, so disabling it
        // here blocks checkout.
        TextView submitButton = findViewById(R.id.submit_btn);
        submitButton.setEnabled(enabled);
        submitButton.setText(text);
    }

    /**
     * 更新全选的状态
     */
    private void updateSelectAll(CartModel cartModel) {
        // Counts across every cart item from CartHelper.getAllCartItems.
        ArrayList<CartItemModel> allItems = CartHelper.getAllCartItems(cartModel);
        int selectedCount = CartHelper.countSelectedItems(allItems);
        // Checked only when every item is selected and there is at least one item. For example, 0
        // of 0 leaves the box unchecked, and 3 of 3 checks it.
        if (selectedCount == allItems.size() && selectedCount != 0) {
            // This is a programmatic change, so buttonView.isPressed() is false and
            // selectAllListener sends no request.
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    /**
     * Shows the formatted order amount, the pay way of the selected card, and any extra-fee tip.
     */
    private void bindTotal(CartModel cartModel) {
        ((TextView) findViewById(R.id.cart_money_text_view)).setText(FormatUtils2.formatPriceWithSymbol(cartModel.getOrderAmount()));
        CartCardModel card = CartHelper.getSelectedCard(cartModel.getCards());
        // With no selected card, delivery_way keeps its previous text and visibility.
        if (card != null) {
            TextView deliveryWay = findViewById(R.id.delivery_way);
            deliveryWay.setText(card.getCardNamePayWay());
            deliveryWay.setVisibility(View.VISIBLE);
        }
        // 展示加价提货费用
        if (EmptyUtils2.isNotEmpty(cartModel.getShippingFeeTips())) {
            // Shows the extra pickup fee tip when the server sends one, and hides the view when it
            // does not.
            topHeader.findViewById(R.id.tips_view).setVisibility(View.VISIBLE);
            TextView tipsView = topHeader.findViewById(R.id.tips_view);
            tipsView.setText(cartModel.getShippingFeeTips());
            tipsView.setFocusableInTouchMode(true);
            tipsView.requestFocus();
        } else {
            topHeader.findViewById(R.id.tips_view).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定马上抢购购物车的配送类型、日期
     */
    private void bindShopTimer(ShopTimerModel timer) {
        // A null timer or empty tips returns before the reset below, so both timer text views keep
        // their earlier state.
        if (timer == null || EmptyUtils2.isEmpty(timer.getTips())) return;
        findViewById(R.id.shopping_cart_button_text_view).setVisibility(View.GONE);
        findViewById(R.id.shopping_cart_shop_time_text).setVisibility(View.GONE);
        // Type 2 shows the tips in the button text view. Any other type hides title_layout and
        // shows the tips in the time text instead.
        if (timer.getType() == 2) {
            findViewById(R.id.shopping_cart_button_text_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.shopping_cart_button_text_view))
                    .setText(timer.getTips());
        } else {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            findViewById(R.id.shopping_cart_shop_time_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.shopping_cart_shop_time_text))
                    .setText(timer.getTips());
        }
    }

    /**
     * 从购物车里移除商品
     */
    private void removeItem(final CartItemModel itemModel) {
        // Sends a single remove request for one item with quantity 0, and the reply redraws the
        // whole cart.
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        CartReqItemModel reqItemModel = new CartReqItemModel();
        reqItemModel.setId(itemModel.getId());
        reqItemModel.setSelected(true);
        reqItemModel.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        reqItemModel.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
        reqItemModel.setQty(0);
        cartReqItems.add(reqItemModel);
        updateCart(cartReqItems);
    }

    /**
     * 移除缺货的商品
     */
    private void removeOutOfStock() {
        // Builds one remove request per out-of-stock item and sends them all in a single
        // updateCart. It reads the stored cartModel, so it depends on an earlier bindCart.
        List<CartItemModel> list = cartModel.getOutOfStockItems();
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        for (CartItemModel itemModel : list) {
            CartReqItemModel reqItemModel = new CartReqItemModel();
            reqItemModel.setId(itemModel.getId());
            reqItemModel.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
            reqItemModel.setQty(0);
            reqItemModel.setSelected(false);
            reqItemModel.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
            cartReqItems.add(reqItemModel);
        }
        updateCart(cartReqItems);
    }

    /**
     * 清空购物车
     */
    public void clearCart() {
        // Empties the cart for the current store mode.
        LoadingDialog.showLoading(false);
        ApiUrls.createDefaultApiService().clearCart(RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<BooleanResultModel>() {
                    @Override
                    public void onSuccess(BooleanResultModel res) {
                        super.onSuccess(res);
                        // On success the stored model's lists are cleared in place and both gifts
                        // are nulled, so bindCart draws the empty state without another fetch.
                        // When the result is false, bindCart redraws the unchanged model.
                        if (res.getResult() && cartModel != null) {
                            cartModel.getCartItems().clear();
                            cartModel.getOutOfStockItems().clear();
                            cartModel.getItemCategories().clear();
                            // 移除赠品
                            cartModel.setFirstBuyGift(null);
                            cartModel.setGlobalReachGift(null);
                        }
                        bindCart(cartModel);

                        // After clearing, recommendations restart from offset 0 because the empty
                        // cart layout shows them.
                        recommendOffset = 0;
                        loadRecommend(recommendOffset);
                    }
                });
    }

    /**
     * 检出
     */
    private void checkout() {
        // 提交检出前，判断寄送方式，若为空，则提醒寄送方式为空
        if (CartHelper.isCartCardsEmpty(cartModel)) {
            // Without pickup cards no request is sent, and the phone confirm dialog is shown
            // instead.
            PhoneDialog.showConfirmCall(this);
            return;
        }
        // Sends the card, oldFlag and date from the last bind or broadcast, so the checkout
        // matches what the cart showed.
        LoadingDialog.showLoading(false);
        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        requestModel.setShippingDate(shippingDate);
        // The normal store uses checkout and opens CheckoutNormalActivity. Any rush store uses
        // rushCheckout with the store id and opens CheckoutRushActivity.
        if (RushStoreHelper.getStoreIdForMode() == 0) {
            ApiUrls.createSecondaryApiService().checkout(requestModel)
                    .enqueue(new ApiCallback<CheckoutResultModel>() {
                        @Override
                        public void onSuccess(CheckoutResultModel res) {
                            super.onSuccess(res);
                            Intent intent = new Intent(ShoppingCartActivity.this, CheckoutNormalActivity.class);
                            intent.putExtra("intent_data_key", res);
                            // Request code 200 matches onActivityResult, which closes the cart
                            // when the checkout screen returns RESULT_OK.
                            ActivityNavigator.startActivityWithLogin(ShoppingCartActivity.this, intent,
                                    ActivityNavigator.TransitionAnim.LEFT_RIGHT, 200, true);
                        }
                    });
        } else {
            ApiUrls.createSecondaryApiService().rushCheckout(requestModel, RushStoreHelper.getStoreIdForMode())
                    .enqueue(new ApiCallback<RushCheckoutResultModel>() {
                        @Override
                        public void onSuccess(RushCheckoutResultModel res) {
                            super.onSuccess(res);
                            Intent intent = new Intent(ShoppingCartActivity.this, CheckoutRushActivity.class);
                            intent.putExtra("intent_data_key", res);
                            ActivityNavigator.startActivityWithLogin(ShoppingCartActivity.this, intent,
                                    ActivityNavigator.TransitionAnim.LEFT_RIGHT, 200, true);
                        }
                    });
        }
    }

    /**
     * 改变预报日期
     */
    public void changeForecastDate(String forecastDate) {
        // The server returns the full cart for the new date, which is rebound, and the
        // recommendation grid restarts from offset 0.
        LoadingDialog.showLoading(false);
        ApiUrls.createDefaultApiService().changeShippingDate(forecastDate)
                .enqueue(new ApiCallback<CartModel>() {
                    @Override
                    public void onSuccess(CartModel res) {
                        super.onSuccess(res);
                        bindCart(res);
                        recommendOffset = 0;
                        loadRecommend(recommendOffset);
                    }
                });
    }

    /**
     * 更新购物车
     */
    public void updateCart(List<CartReqItemModel> cartReqItemArray) {
        // Shows a blocking loading dialog while the change is in flight.
        LoadingDialog.showLoading(false);
        CartReqModel requestModel = new CartReqModel();
        // The current card, oldFlag and date go with every change so the server prices the cart
        // for the same pickup choice. Each reply is passed to bindCart, which may update them
        // again.
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        requestModel.setShippingDate(shippingDate);
        requestModel.setCartReqItems(cartReqItemArray);
        ApiUrls.createSecondaryApiService().updateCart(requestModel, RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<CartModel>() {
                    @Override
                    public void onSuccess(CartModel res) {
                        super.onSuccess(res);
                        bindCart(res);
                        // If the reply is an empty cart, recommendations reload from offset 0.
                        // Otherwise the loading dialog is dismissed here.
                        if (CartHelper.isCartEmpty(res)) {
                            recommendOffset = 0;
                            loadRecommend(recommendOffset);
                        } else {
                            LoadingDialog.dismissLoading();
                        }
                    }
                });
    }

    /**
     * 按提货卡和提货日期请求购物车
     */
    private void loadCheckoutData(int cardId, int oldFlag, String shippingDate) {
        // Before the first successful bind, flag is false and the whole page shows the loading
        // layout. Afterwards only a dialog is shown and the content stays visible.
        if (flag == false) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showLoading(false);
        }
        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        requestModel.setShippingDate(shippingDate);
        ApiUrls.createSecondaryApiService().getCheckoutCart(requestModel,
                RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<CartModel>() {
                    @Override
                    public void showToast(String message) {
                        // After the first bind, errors are only a toast. Before it, the page shows
                        // an error layout with a retry button.
                        if (flag) {
                            super.showToast(message);
                        } else {
                            loadingLayout.showError(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The retry reads the activity fields at click time, not this
                                    // call's parameters, so a card or date from a later broadcast
                                    // is used.
                                    loadCheckoutData(ShoppingCartActivity.this.cardId,
                                            ShoppingCartActivity.this.oldFlag,
                                            ShoppingCartActivity.this.shippingDate);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(CartModel res) {
                        super.onSuccess(res);
                        bindCart(res);
                        loadingLayout.showCurrentLayout();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs the recommendation reload from offset 0 after both success
                        // and failure.
                        super.onFinish();
                        recommendOffset = 0;
                        loadRecommend(recommendOffset);
                    }
                });
    }

    /**
     * 请求购物车物品
     */
    private void loadCart() {
        // Same loading and error handling as loadCheckoutData, but it asks getCart only for the
        // store mode, with no card or date.
        if (flag == false) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showLoading(false);
        }
        ApiUrls.createDefaultApiService().getCart(RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<CartModel>() {
                    @Override
                    public void showToast(String message) {
                        if (flag == false) {
                            loadingLayout.showError(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The retry calls loadCart again, so if the first load fails
                                    // the user stays on the error layout until a load succeeds.
                                    loadCart();
                                }
                            });
                        } else {
                            super.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(CartModel res) {
                        super.onSuccess(res);
                        bindCart(res);
                        loadingLayout.showCurrentLayout();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        recommendOffset = 0;
                        loadRecommend(recommendOffset);
                    }
                });
    }

    /**
     * 赠品点击的监听器
     */
    private class PromotionGiftClickListener implements View.OnClickListener {
        /**
         * Used by item rows, category rows and gift rows. The promotion comes from the clicked
         * view's tag, and a view whose tag is not a CartPromotionModel does nothing.
         */
        @Override
        public void onClick(View v) {
            Object data = v.getTag();
            if (data != null && data instanceof CartPromotionModel) {
                showGiftDialog((CartPromotionModel) data);
            }
        }
    }

    private void showGiftDialog(final CartPromotionModel promotion) {
        // Any open gift dialog is dismissed first so that only one is kept in giftDialog.
        if (promotion == null) return;
        if (giftDialog != null) {
            giftDialog.dismiss();
        }

        // 打开选择赠品的事件跟踪
        AnalyticsTracker.trackOpenSelectGift(promotion.getId(),
                promotion.getName(),
                promotion.getType().shortValue(),
                promotion.getTypeStr());
        // 最大多选的数量
        int maxNumber = ParseUtils.intValueOrDefault(promotion.getGiftMaxQty(), 1);
        final GiftAdapter giftAdapter = new GiftAdapter(promotion.getGiftItems(),
                new OnResultCallback<CartGiftItemModel>() {
                    @Override
                    public void onResult(int position, CartGiftItemModel result) {
                        // In single-choice mode, tapping the gift that is already selected sends
                        // -1 and deselects every gift. Tapping another gift selects only that one.
                        // Example: gift 7 is selected and the user taps 7, so every gift goes out
                        // with quantity 0.
                        List<CartGiftItemModel> giftItems = CartHelper.filterSelectedGifts(promotion.getGiftItems());
                        boolean isSameGift = EmptyUtils2.isNotEmpty(giftItems) ? (giftItems.get(0).getId() == result.getId()) : false;
                        if (isSameGift) {
                            // 和原来一样,则 取消选择 promotionGiftId 传 -1 即可
                            submitGifts(promotion, -1, null, false);
                        } else {
                            // 不一样,选择 result
                            submitGifts(promotion, result.getId(), null, false);
                        }
                        // The dialog closes right after the choice is sent. Any exception from
                        // dismiss is caught and printed, so the user still gets the update.
                        try {
                            if (giftDialog != null) {
                                giftDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // When more than one gift may be chosen, the adapter enforces the limit and the title
        // shows it. Quantities are sent only on confirm, and only if the adapter reports changes.
        if (maxNumber > 1) {
            giftAdapter.setSelectLimit(maxNumber);
            giftDialog = new ListDialog<>(this, ResourceUtils.getFormattedString(R.string.cart_select_gifts_title_, maxNumber), giftAdapter,
                    new ListDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (giftAdapter.hasChanges()) {
                                HashMap<Integer, Integer> changedMap = giftAdapter.getQuantities();
                                submitGifts(promotion, -1, changedMap, true);
                            }
                            try {
                                if (giftDialog != null) {
                                    giftDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, -1);
        } else {
            // Single-choice dialogs have no confirm listener; the adapter callback above sends the
            // choice at once.
            giftDialog = new ListDialog<>(this, ResourceUtils.getStringRes(R.string.choose_gifts), giftAdapter, -1);
        }
    }

    /**
     * 提交赠品的选择
     *
     * @param promotion 赠品的活动信息
     * @param id        选择的赠品 id
     */
    private void submitGifts(CartPromotionModel promotion, Integer id, HashMap<Integer, Integer> giftsMap, boolean hasChanges) {
        // Sends one update entry per gift in the promotion, all with the promotion's id and the
        // gift's id. This way the server gets a full new selection, not just a change.
        List<CartGiftItemModel> gifts = promotion.getGiftItems();
        ArrayList<CartReqItemModel> reqItems = new ArrayList<>();
        for (CartGiftItemModel giftItemModel : gifts) {
            CartReqItemModel reqItemModel = new CartReqItemModel();
            reqItemModel.setId(promotion.getId());
            reqItemModel.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_UPDATE);
            reqItemModel.setType(CartReqItemModel.CART_REQ_TYPE_PROMOTION);
            reqItemModel.setPromotionGiftId(giftItemModel.getId());
            // In multi-select mode each gift takes its quantity from the adapter's map. In single
            // mode only the gift matching id gets quantity 1 and every other gets 0, so id -1
            // clears them all.
            if (hasChanges) {
                reqItemModel.setSelected(true);
                reqItemModel.setQty(giftsMap.get(giftItemModel.getId()));
                // The local gift models are changed too, so the analytics call below records the
                // new quantities before the server replies.
                giftItemModel.setQty(giftsMap.get(giftItemModel.getId()));
            } else {
                if (giftItemModel.getId() == id) {
                    reqItemModel.setSelected(true);
                    reqItemModel.setQty(1);
                    giftItemModel.setQty(1);
                } else {
                    reqItemModel.setSelected(false);
                    reqItemModel.setQty(0);
                    giftItemModel.setQty(0);
                }
            }
            reqItems.add(reqItemModel);
        }
        // The server reply redraws the cart, including the promotion rows that open this dialog.
        updateCart(reqItems);
        AnalyticsTracker.trackSelectGift(promotion.getId(),
                promotion.getName(),
                promotion.getType().shortValue(),
                promotion.getTypeStr(),
                CartHelper.filterInStockGifts(gifts));
    }

    /**
     * 全选/全不选 的监听器
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a real touch sends a request. The setChecked calls in updateSelectAll change
            // the box without pressing it, so a bind does not trigger another update.
            if (!buttonView.isPressed()) return;
            if (cartModel == null) return;
            ArrayList<CartReqItemModel> reqItems = new ArrayList<>();
            ArrayList<CartItemModel> allCartItems = CartHelper.getAllCartItems(cartModel);
            // Sends every cart item with the new selected state and its current quantity, so only
            // the selection changes on the server.
            for (CartItemModel item : allCartItems) {
                CartReqItemModel reqItem = new CartReqItemModel();
                reqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                reqItem.setSelected(isChecked);
                reqItem.setId(item.getId());
                reqItem.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
                reqItem.setQty(item.getQty());
                reqItems.add(reqItem);
            }
            updateCart(reqItems);
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the expand image, which closes the page, and the out-of-stock remove row, which
        // asks for confirmation before removing all those items.
        int id = v.getId();
        switch (id) {
            case R.id.expand_header_img_view:
                finishWithFadeOut();
                break;
            case R.id.remove_out_of_stock_layout:
                AlertDialogHelper.showTitledConfirmAlert(
                        ResourceUtils.getStringRes(R.string.common_hint),
                        ResourceUtils.getStringRes(R.string.cart_alert_remove_out_stock),
                        ResourceUtils.getStringRes(R.string.common_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeOutOfStock();
                            }
                        },
                        ResourceUtils.getStringRes(R.string.common_no), null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes with the fade-out animation instead of the default transition.
        finishWithFadeOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when checkout opens. A successful result there closes the
        // cart as well.
        if (resultCode == RESULT_OK && requestCode == 200) {
            finishWithFadeOut();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the mask that cartCallback shows after an add from recommendations, then reloads
        // with the current card and date.
        findViewById(R.id.cart_mask_view).setVisibility(View.GONE);
        reloadCart(cardId, oldFlag, shippingDate);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts at the number of recommendations already loaded.
        loadRecommend(recommendAdapter.getData().size());
    }

    // 提货卡/日期和城市编码改变的广播接收器
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents with no action. Both branches only store values, and the cart is not
            // reloaded here.
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("action_card_or_date_change_normal")) {
                // Missing extras fall back to -1. A missing date arrives as null, and reloadCart
                // checks it with EmptyUtils2.isEmpty.
                cardId = intent.getIntExtra("cardId", -1);
                oldFlag = intent.getIntExtra("oldFlag", -1);
                shippingDate = intent.getStringExtra("shippingDate");
            } else if (intent.getAction().equals("action_city_code_temp_changed_receiver")) {
                String cityCodeTemp = intent.getStringExtra("amap_location_temp_city_key");
                // The converted code is kept in cityCode and written to CityConfig in onDestroy.
                cityCode = CityConfig.switchCityCode(cityCodeTemp);
            }
        }
    };

    /**
     * Registers on the application context with RECEIVER_NOT_EXPORTED, so only broadcasts sent
     * from this app arrive. onDestroy unregisters it from the same context.
     */
    private void registerCardReceiver() {
        IntentFilter cartFilter = new IntentFilter();
        cartFilter.addAction("action_card_or_date_change_normal");
        cartFilter.addAction("action_city_code_temp_changed_receiver");
        Utils.getApp().registerReceiver(cartReceiver, cartFilter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Given to the recommendation adapter. Whatever the result flag, it shows the add-success
     * toast and the mask view, and onRefresh hides the mask again.
     */
    private CartManager.CartCallback cartCallback = new CartManager.CartCallback() {
        @Override
        public void onResult(boolean res) {
            ToastHelper.showToast(ResourceUtils.getStringRes(R.string.cart_add_cart_success), R.mipmap.dui_icon);
            findViewById(R.id.cart_mask_view).setVisibility(View.VISIBLE);
        }
    };
}
