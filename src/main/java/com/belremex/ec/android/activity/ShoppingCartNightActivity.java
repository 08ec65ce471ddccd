/*
 * Drives the shopping-cart screen for the night ordering flow, loading a cart, rendering its
 * sections and sending user edits back to the server. onStart syncs the badge helper and then
 * reloads the cart. The reload calls the general cart endpoint while no shipping date is known,
 * and the rush endpoint with card, old flag and date otherwise. Every successful load or update
 * goes through bindCart, which stores the cart, copies the selected card, flag and date back into
 * fields for later requests, and re-renders each section and the checkout button. Loads, item
 * updates and checkout share one submitting flag, so while one request is in flight any further
 * request is dropped rather than queued.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.CartCategoryAdapter;
import com.belremex.ec.android.adapter.cart.CartItemAdapter;
import com.belremex.ec.android.adapter.cart.GiftAdapter;
import com.belremex.ec.android.adapter.cart.StockOutAdapter;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.listener.CartItemActionListener;
import com.belremex.ec.android.listener.CartReqListener;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.util.ActivityNavigator;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.view.BottomPopup;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Cart screen that also serves as the pull-to-refresh listener and the click handler for the title
 * bar.
 */
public class ShoppingCartNightActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView cartListView;
    private CheckBox checkAllBox;
    private CartBadgeView cartBadgeView;
    private View cartRedDot;
    private TextView cardTypeText;
    private TextView chargeText;
    private TextView shippingTipText;

    // 数据
    private volatile CartModel cart;
    /**
     * Selected card id sent with checkout, card-specific loads and updates; -1 until a broadcast
     * or a bound cart sets it.
     */
    private int cardId = -1;
    /**
     * Flag paired with cardId in every request; -1 until set by a broadcast or bindCart.
     */
    private int oldFlag = -1;
    /**
     * An empty date makes reloadCart use the general cart endpoint, so the very first load never
     * sends card parameters.
     */
    private String shippingDate = "";
    /**
     * Single busy flag shared by checkout, both loads and updateCartItems; each sets it before
     * enqueuing and clears it in the callback's onFinish.
     */
    private volatile boolean submitting = false;

    /**
     * Kept in a field so the gift-selection callbacks can dismiss the popup that is currently
     * showing.
     */
    private BottomPopup<GiftAdapter> giftDialog;

    /**
     * Chooses which close icon and animation setupCloseIcon uses; derived in onCreate from the
     * screen that was on top.
     */
    private boolean fromHome = true;

    /**
     * Opens this screen with the up/down transition; -1 is passed as the request code argument.
     */
    public static void start(Activity activity) {
        Intent startIntent = new Intent(activity, ShoppingCartNightActivity.class);
        ActivityNavigator.startActivity(activity, startIntent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the class name of the activity App reports as top. This runs before
        // super.onCreate, so that value can still point at the launching screen; a name containing
        // "home" in any case sets fromHome.
        String className = App.getInstance().getTopActivity().getComponentName().getClassName();
        fromHome = className.toLowerCase(Locale.CHINA).contains("home");
        super.onCreate(savedInstanceState);
        // Layout first, then views, then listeners, because bindClickListeners uses checkAllBox,
        // which initViews assigns.
        setContentView(R.layout.activity_shopping_cart_night);
        initViews();
        bindClickListeners();
        registerCardChangeReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning from checkout or another screen shows fresh server
        // data.
        refreshCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on each resume, separately from the cart reload in onStart.
        refreshBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it must be unregistered
        // there; without this, the application context would keep a reference to this activity
        // after it is destroyed.
        if (cardChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(cardChangeReceiver);
        }
    }

    /** 注册接收信息 **/
    private BroadcastReceiver cardChangeReceiver;
    /**
     * Two actions are registered, but only the card-or-date action changes any state in onReceive.
     */
    private void registerCardChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_card_or_date_change_night");
        filter.addAction("action_city_code_temp_changed_receiver");
        this.getApplicationContext().registerReceiver(cardChangeReceiver, filter);
    }

    {
        // Built in an instance initializer, so the receiver exists before onCreate calls
        // registerCardChangeReceiver.
        cardChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    // Only stores the new card, flag and date; nothing reloads here, so the values
                    // take effect on the next reload, update or checkout, for example at the next
                    // onStart.
                    if (intent.getAction().equals("action_card_or_date_change_night")) {
                        cardId = intent.getIntExtra("cardId", -1);
                        oldFlag = intent.getIntExtra("oldFlag", -1);
                        shippingDate = intent.getStringExtra("shippingDate");
                    }
                }
            }
        };
    }

    /**
     * Builds the title bar close icon, the list headers, the footer views and the cart badge,
     * which starts hidden until refreshBadge updates it.
     */
    public void initViews() {
        // #1 标题栏
        setupCloseIcon();

        // #2 购物车
        initHeaderViews();
        checkAllBox = (CheckBox) findViewById(R.id.shopping_cart_check_all);
        cardTypeText = (TextView) findViewById(R.id.shopping_cart_card_type);
        chargeText = (TextView) findViewById(R.id.shopping_cart_charge);
        shippingTipText = (TextView) findViewById(R.id.shopping_cart_tans_tip);
        cartRedDot = findViewById(R.id.nav_bar_btn_cart_red);
        cartBadgeView = new CartBadgeView(this, cartRedDot);
        cartBadgeView.hide();
    }

    private void setupCloseIcon() {
        // Coming from the home screen fades in one close icon; any other origin rotates in a
        // different one.
        if (fromHome) {
            View closeBtn = findViewById(R.id.iv_close);
            animateView(closeBtn, false);
        } else {
            View closeBtn = findViewById(R.id.iv_close_item_detail);
            animateView(closeBtn, true);
        }
    }

    /** 给指定的按钮,执行进入动画 */
    public void animateView(View btn, boolean isRotate) {
        // 动画类
        Animation animation;
        // 是否需要执行旋转动画
        if (isRotate) {
            // Rotates from 90 to 0 degrees around the view's centre; the else branch fades from
            // 30% to full opacity. Both run 600 ms after a 300 ms delay, and the view is made
            // visible first so the animation can be seen.
            animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new AlphaAnimation(0.3f, 1f);
        }
        // 设置动画效果时长
        animation.setDuration(600);
        // 设置延时时间
        animation.setStartOffset(300);
        // 将该按钮设置为可见
        btn.setVisibility(View.VISIBLE);
        // 将动画效果应用给该按钮
        btn.startAnimation(animation);
    }

    /**
     * Five fixed layouts are added as list headers and the adapter is null, so the list shows only
     * the headers; the cart sections are filled through findViewById on views these headers
     * contain.
     */
    public void initHeaderViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View header1 = layoutInflater.inflate(R.layout.activity_shopping_cart_header_b, null);
        View header2 = layoutInflater.inflate(R.layout.activity_shopping_cart_header_c, null);
        View header3 = layoutInflater.inflate(R.layout.activity_shopping_cart_header_d, null);
        View header4 = layoutInflater.inflate(R.layout.activity_shopping_cart_header_e, null);
        View header5 = layoutInflater.inflate(R.layout.activity_shopping_cart_header_f, null);

        cartListView = (XListView) findViewById(R.id.shopping_cart_listview);
        cartListView.addHeaderView(header1);
        cartListView.addHeaderView(header2);
        cartListView.addHeaderView(header3);
        cartListView.addHeaderView(header4);
        cartListView.addHeaderView(header5);
        // Loading more is turned off, so only pull-to-refresh, which calls onRefresh, triggers a
        // reload.
        cartListView.setPullLoadEnable(false);
        cartListView.setHeaderDividersEnabled(false);
        cartListView.setXListViewListener(this, 0);
        cartListView.setAdapter(null);
    }

    /**
     * 绑定点击事件
     **/
    public void bindClickListeners() {
        // A tap on the title bar closes the screen through onClick.
        findViewById(R.id.title_bar_shopping_cart_night).setOnClickListener(this);
        // The listener ignores changes that do not come from a press, so the setChecked calls made
        // by updateCheckAll do not send requests back to the server.
        checkAllBox.setOnCheckedChangeListener(checkAllListener);
        // 提交
        findViewById(R.id.tv_go_to_order).setOnClickListener(new TitleBarClickListener() {

            @Override
            public void onSingleClick(View view) {
                // TitleBarClickListener delivers taps through onSingleClick, and checkout also
                // returns early while submitting is set.
                checkout();
            }
        });
    }

    /**
     * Result code checked in onActivityResult to find out whether the checkout screen finished
     * successfully.
     */
    private final int requestCode = 200;

    /**
     * 校验
     **/
    private void checkout() {
        // Drops the tap while any load, update or checkout is in flight.
        if (submitting){
            return;
        }
        // A cart with no cards cannot check out, so a call prompt is shown instead of sending a
        // request.
        if (CartHelper.isCartCardsEmpty(cart)) {
            PhoneDialog.showConfirmCall(this);
            return;
        }
        // 订单提交中
        submitting = true;
        LoadingDialog.showDefaultLoading();

        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        // Sends the card, flag and date last copied from a bound cart or a broadcast, so checkout
        // matches what the screen shows.
        requestModel.setShippingDate(shippingDate);

        ApiCallback<RushCheckoutResultModel> callback = new ApiCallback<RushCheckoutResultModel>() {
            @Override
            public void onSuccess(RushCheckoutResultModel result) {
                super.onSuccess(result);
                Intent intent = new Intent(ShoppingCartNightActivity.this, CheckoutNightActivity.class);
                intent.putExtra("intent_data_key", result);
                // Starts the checkout screen with request code 200; when it returns RESULT_OK,
                // onActivityResult closes this cart too.
                ActivityNavigator.startActivity(ShoppingCartNightActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode,true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the busy flag in onFinish rather than onSuccess, so a failed checkout can
                // be retried.
                submitting = false;
            }
        };
        ApiClient.getRushApi().rushCheckout(requestModel, AuthHelper.getMode()).enqueue(callback);
    }

    public void refreshCart() {
        // The reload runs on every sync result, whether or not hasUpdate reports a change.
        CartBadgeHelper.syncCart(AuthHelper.getMode(), new CartBadgeHelper.CartRefreshListener() {

            @Override
            public void onSynced(boolean hasUpdate) {
                reloadCart(cardId,oldFlag,shippingDate);
            }
        });
    }

    public void reloadCart(int cardId,int oldFlag,String shippingDate) {
        // No shipping date yet means no card context, so the plain cart is loaded. Once a bound
        // cart supplies a date, later reloads use the card-specific endpoint.
        if (EmptyUtils2.isEmpty(shippingDate)) {
            // 加载购物车
            loadCart();
        } else {
            // 按卡和配送日期加载购物车
            loadCartForCard(cardId, oldFlag, shippingDate);
        }
    }

    /** 加载购物车 **/
    public synchronized void loadCartForCard(int cardId, int oldFlag, String shippingDate) {
        // Returns silently while another request is running, so a reload that arrives during an
        // update is lost, not delayed.
        if (submitting) {
            return;
        }
        submitting = true;

        removeLoadingError();
        // Before the first cart with content, the bottom bar is hidden and the full-screen loader
        // is shown; after that only the lighter loading dialog appears.
        if (!hasLoadedData) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            DialogLoading.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }

        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        requestModel.setShippingDate(shippingDate);
        ApiCallback<CartModel> callback = new ApiCallback<CartModel>() {

            @Override
            public void onSuccess(CartModel result) {
                super.onSuccess(result);
                // bindCart replaces cardId, oldFlag and shippingDate with the values from the
                // response.
                bindCart(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }

            @Override
            public void onFailure(String errorMsg) {
                // Before any content has been shown, a failure becomes an error view with retry;
                // after that the callback's default failure handling applies.
                if (!hasLoadedData) {
                    showLoadingError(errorMsg, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Retries with the activity's current fields rather than this call's
                            // arguments, because a broadcast or a bind may have changed them.
                            loadCartForCard(ShoppingCartNightActivity.this.cardId, ShoppingCartNightActivity.this.oldFlag, ShoppingCartNightActivity.this.shippingDate);
                        }
                    });

                } else {
                    super.onFailure(errorMsg);
                }
            }

        };
        ApiClient.getRushApi().getCheckoutCart(requestModel, AuthHelper.getMode()).enqueue(callback);
    }

    /** 加载购物车 **/
    public synchronized void loadCart() {
        // Same flow as loadCartForCard but with no card or date; the same busy guard applies, so
        // it is skipped while an update or checkout runs.
        if (submitting) {
            return;
        }
        submitting = true;

        removeLoadingError();
        if (!hasLoadedData) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            DialogLoading.showLoading();//加载视图
        } else {
            LoadingDialog.showDefaultLoading();
        }

        ApiCallback<CartModel> callback = new ApiCallback<CartModel>() {

            @Override
            public void onSuccess(CartModel result) {
                super.onSuccess(result);
                bindCart(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }

            @Override
            public void onFailure(String errorMsg) {
               if (!hasLoadedData) {
                    showLoadingError(errorMsg, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Retries the plain load; if a date has been set meanwhile, this still
                            // skips the card-specific endpoint.
                            loadCart();
                        }
                    });

                } else {
                    super.onFailure(errorMsg);
                }
            }

        };
        // Uses the general API, while card loads, updates and checkout all use the rush API.
        ApiClient.getApi().getCart(AuthHelper.getMode()).enqueue(callback);
    }

    // 更新购物车
    public void updateCartItems(List<CartReqItemModel> cartReqItems) {
        // Edits are dropped while another request is running, so a quick second tap on a quantity
        // or checkbox has no effect until the first update finishes.
        if (submitting){
            return;
        }
        submitting = true;
        LoadingDialog.showDefaultLoading();

        CartReqModel requestModel = new CartReqModel();
        requestModel.setCardId(cardId);
        requestModel.setOldFlag(oldFlag);
        requestModel.setShippingDate(shippingDate);
        // Each update carries the current card, flag and date next to the changed items, so the
        // server can return the whole cart for that context.
        requestModel.setCartReqItems(cartReqItems);
        ApiCallback<CartModel> callback = new ApiCallback<CartModel>() {

            @Override
            public void onSuccess(CartModel result) {
                super.onSuccess(result);
                // The response is a full cart, so it is rebound and the badge is refreshed,
                // because quantities may have changed.
                bindCart(result);
                refreshBadge();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }

        };
        ApiClient.getRushApi().updateCart(requestModel, AuthHelper.getMode()).enqueue(callback);
    }

    // 删除单个订单Item
    private void removeItem(CartItemModel item) {
        // Builds a one-entry request with the remove action, quantity 0 and selected true for the
        // given item id, and sends it through updateCartItems.
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        CartReqItemModel cartReqItem = new CartReqItemModel();
        cartReqItem.setId(item.getId());
        cartReqItem.setSelected(true);
        cartReqItem.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        cartReqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
        cartReqItem.setQty(0);
        cartReqItems.add(cartReqItem);
        updateCartItems(cartReqItems);
    }

    /**
     * 绑定购物车Cart数据
     **/
    private synchronized void bindCart(CartModel cart) {
        // A null cart keeps the previous data, shows an invalid-data error with retry and hides
        // the bottom bar.
        if (cart == null) {
            showLoadingError(getString(R.string.invalid_data), new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                     VdsAgent.onClick(this, v);
                     reloadCart(cardId,oldFlag,shippingDate);
                }
            });
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            return;
        }
        this.cart = cart;
        // Adopts the server's selected card, flag and date, so later requests follow the server's
        // view instead of earlier broadcast values.
        cardId = CartHelper.getSelectedCardId(cart);
        oldFlag=CartHelper.getSelectedCardOldFlag(cart);
        shippingDate=cart.getShippingDate();
        // #0 空状态处理
        renderEmptyState();
        // #1 已补货/永久缺货
        renderStockOut();
        // #2 常规订单Items
        renderItems();
        // #3 类目商品Items
        renderCategories();
        // #4 赠品区
        renderGifts();
        // #5 费用区
        renderPrices();
        // #A 全选
        updateCheckAll();
        // #B 修改checkout按钮
        updateCheckoutButton();
    }

    // 渲染缺货
    private void renderStockOut() {
        // Hides the out-of-stock block and removes its clear listener when the list is empty;
        // otherwise it shows the block with a title and a list whose remove action calls
        // removeItem.
        List<CartItemModel> stockOutItems = cart.getOutOfStockItems();
        if (EmptyUtils2.isEmpty(stockOutItems)) {
            findViewById(R.id.ll_stock_out).setVisibility(View.GONE);
            findViewById(R.id.tv_clear_stock_out).setOnClickListener(null);
            return;
        }
        findViewById(R.id.ll_stock_out).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_clear_stock_out).setOnClickListener(this);

        // 校验缺货信息
        StockResultModel stockResult = CartHelper.getDefaultStock(cart.getShippingDateList());

        TextView tvtTitleStockOut = (TextView) findViewById(R.id.tv_clear_stock_out_desc);
        // With a default stock result the title is formatted with its description; without one, a
        // generic out-of-stock title is used.
        if (EmptyUtils2.isNotEmpty(stockResult)) {
            tvtTitleStockOut.setText(String.format(Locale.CHINA, ResourceUtils.getString(R.string.the_following_item_can_not_be_send), stockResult.getDescription()));
        } else {
            tvtTitleStockOut.setText(ResourceUtils.getString(R.string.shopping_cart_title_of_stockout));
        }

        // stock_out item列表
        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_stock_out);
        // A new adapter is built on every bind, so the list always shows the latest cart and
        // carries no state from earlier binds.
        StockOutAdapter adapter = new StockOutAdapter(stockOutItems);//缺货商品
        adapter.setOnRemoveListener(new CartItemActionListener() {

            @Override
            public void onRemove(CartItemModel cartItem) {
                removeItem(cartItem);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));// 第1步：设置LayoutManager
        listView.setNestedScrollingEnabled(false);// 第2步：禁用scrollView的滑动冲突
        listView.setAdapter(adapter);// 第3步：设置适配器
    }

    /**
     * 渲染购物车Items数据
     **/
    private void renderItems() {
        // Renders in-stock items. onItemSelected removes the item, quantity changes go through
        // updateCartItems, and promotion tags open the gift dialog.
        List<CartItemModel> cartItems = cart.getCartItems();
        if (EmptyUtils2.isEmpty(cartItems)) {
            findViewById(R.id.ll_items).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.ll_items).setVisibility(View.VISIBLE);

        // 有货item列表
        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_items);
        CartItemAdapter adapter = new CartItemAdapter(cartItems);
        adapter.setItemListener(new com.belremex.ec.android.listener.OnCartItemListener() {

            @Override
            public void onItemSelected(CartItemModel cartItem) {
                removeItem(cartItem);//删除有货item
            }
        });
        adapter.setChangeListener(new com.belremex.ec.android.listener.OnCartItemsChangedListener() {

            @Override
            public void onItemsChanged(List<CartReqItemModel> cartReqItems) {
                updateCartItems(cartReqItems);//更新有货item
            }
        });
        adapter.setPromotionClickListener(new PromotionTagClickListener());//赠品item
        listView.setNestedScrollingEnabled(false);// 第2步：禁用scrollView的滑动冲突
        listView.setLayoutManager(new LinearLayoutManager(this));// 第1步：设置LayoutManager
        listView.setAdapter(adapter);// 第3步：设置适配器
    }

    /**
     * 渲染类目商品Items
     **/
    private void renderCategories() {
        // Only categories that the helper keeps as non-empty are rendered; the whole block is
        // hidden when none remain.
        List<CartItemCategoryModel> itemCategories = CartHelper.filterNonEmptyCategories(cart.getItemCategories());
        if (EmptyUtils2.isEmpty(itemCategories)) {
            findViewById(R.id.ll_category).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.ll_category).setVisibility(View.VISIBLE);

        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_category);
        // Wired the same way as renderItems: selection removes, operations update, promotion tags
        // open gift choice.
        CartCategoryAdapter adapter = new CartCategoryAdapter(itemCategories);
        adapter.setCartItemListener(new com.belremex.ec.android.listener.OnCartItemListener() {

            @Override
            public void onItemSelected(CartItemModel cartItem) {
                removeItem(cartItem);
            }

        });
        adapter.setOperationListener(new com.belremex.ec.android.listener.OnCartItemsChangedListener() {

            @Override
            public void onItemsChanged(List<CartReqItemModel> cartReqItems) {
                updateCartItems(cartReqItems);
            }
        });
        adapter.setPromotionClickListener(new PromotionTagClickListener());
        listView.setLayoutManager(new LinearLayoutManager(this));// 第1步：设置LayoutManager
        listView.setNestedScrollingEnabled(false);// 第2步：禁用scrollView的滑动冲突
        listView.setAdapter(adapter);// 第3步：设置适配器
    }

    /**
     * 渲染赠品Items
     **/
    private void renderGifts() {
        // 初购赠品
        if (EmptyUtils2.isEmpty(cart.getFirstBuyGift())) {
            // Each gift block is shown only when the cart has that promotion; its tag listener
            // opens showGiftDialog for the promotion stored on the tapped view.
            findViewById(R.id.ll_fist_promotion).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_fist_promotion).setVisibility(View.VISIBLE);
            CartHelper.bindPromotion(this, findViewById(R.id.ll_fist_promotion),
                    3, cart.getFirstBuyGift(),
                    new PromotionTagClickListener());
        }
        // 全局满赠
        if (EmptyUtils2.isEmpty(cart.getGlobalReachGift())) {
            findViewById(R.id.ll_global_promotion).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_global_promotion).setVisibility(View.VISIBLE);
            CartHelper.bindPromotion(this, findViewById(R.id.ll_global_promotion),
                    0, cart.getGlobalReachGift(),
                    new PromotionTagClickListener());
        }
    }

    /**
     * 渲染费用区
     **/
    private void renderPrices() {
        // Shows the order amount with a currency symbol and the selected card's payment name, or
        // an empty string when no card is selected.
        chargeText.setText(FormatUtils2.formatPriceWithSymbol(cart.getOrderAmount()));
        cardTypeText.setText(CartHelper.getSelectedCard(cart.getCards()) == null ? "" : CartHelper.getSelectedCard(cart.getCards()).getCardNamePayWay());
        // 获取运费提醒语
        String shippingFeeTips = cart.getShippingFeeTips();
        // The shipping fee tip is hidden when the server sends none or an empty string.
        if (!TextUtils.isEmpty(shippingFeeTips)) {
            shippingTipText.setVisibility(View.VISIBLE);
            shippingTipText.setText(shippingFeeTips);
        } else {
            shippingTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 默认空状态渲染逻辑
     **/
    private void renderEmptyState() {
        // Any in-stock or out-of-stock item counts as content: the bottom bar is shown and
        // hasLoadedData is set, so later failures no longer replace the screen with an error view.
        ArrayList<CartItemModel> items = CartHelper.getAllCartItems(cart);
        List<CartItemModel> stockOutItems = cart.getOutOfStockItems();
        if (items.size() > 0 || stockOutItems.size() > 0) {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            hasLoadedData = true;
            return;
        }
        // 显示购物空状态
        showEmptyView(
                ResourceUtils.getString(R.string.shopping_cart_night_is_empty),
                ResourceUtils.getString(R.string.shopping_cart_start_shopping),//开始购物
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The empty state's action button simply closes the cart screen.
                        closeActivity();
                    }
                }, R.mipmap.icon_gray_empty_cart, SizeUtils.dp2px(100),
                SizeUtils.dp2px(80));
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    }

    /**
     * 全选:勾选渲染
     **/
    private void updateCheckAll() {
        // Checked only when at least one item exists and every item is selected; for example, 3 of
        // 3 checks it, while 0 of 0 and 2 of 3 uncheck it.
        ArrayList<CartItemModel> items = CartHelper.getAllCartItems(cart);
        int selectedCount = CartHelper.countSelectedItems(items);
        //全选
        if (selectedCount == items.size() && selectedCount != 0) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
    }

    /**
     * 更新提交按钮状态
     **/
    private void updateCheckoutButton() {
        // 选中的订单数目
        int count = CartHelper.countSelectedItems(CartHelper.getAllCartItems(cart));

        // Priority: no cards means the buy-card prompt; with selected items, out-of-stock and then
        // exceeding items disable the button; with nothing selected, the text depends on whether a
        // card is selected. For example, 2 selected items with no problems give an enabled button
        // labelled with 2.
        if (CartHelper.isCartCardsEmpty(cart)) {
            // #1 需要先购买卡
            setCheckoutButton(true, -1, getString(R.string.to_buy_card));
        } else if (count > 0) {
            // #2 有选中商品
            if (CartHelper.hasOverStockItem(cart)) {// 遗留缺货商品
                setCheckoutButton(false, ResourceUtils.getColor(R.color.c_c7c7c7), getString(R.string.shopping_cart_stockout));// 请先删除缺货的商品
            } else if (CartHelper.hasExceedingItem(cart)) {// 商品不满足运送条件
                setCheckoutButton(false, ResourceUtils.getColor(R.color.c_c7c7c7),getString(R.string.shopping_cart_pay_for_order_num, count));// 去结算(不可用)
            } else {// 可正常结算
                setCheckoutButton(true, -1, getString(R.string.shopping_cart_pay_for_order_num, count));// 去结算
            }
        } else {
            // #3 没有选中商品
            String buttonText = (CartHelper.getSelectedCard(cart.getCards()) != null) ? getString(R.string.tv_go_to_order) : getString(R.string.shopping_cart_no_select_card);
            setCheckoutButton(false, ResourceUtils.getColor(R.color.c_c7c7c7), buttonText);// 不可用
        }
    }

    /**
     * A text color of -1 is the ARGB int for opaque white, used for enabled states; disabled
     * states pass the gray resource color.
     */
    private void setCheckoutButton(boolean enabled, int textColor, String text) {
        TextView buyNowButton = (TextView) findViewById(R.id.tv_go_to_order);
        buyNowButton.setEnabled(enabled);
        buyNowButton.setTextColor(textColor);
        buyNowButton.setText(text);
    }

    /**
     * 显示订单赠品列表
     **/
    private void showGiftDialog(final CartPromotionModel promotion) {
        // Shows a bottom popup of the promotion's gifts; a maximum above 1 gives multi-selection
        // with a confirm button, otherwise a tap selects right away.
        if (promotion == null) {
            return;
        }
        // The value 1 passed as the default argument keeps the popup in single-selection mode.
        int maxQty = ParseUtils.intValueOrDefault(promotion.getGiftMaxQty(), 1);
        final GiftAdapter giftAdapter = new GiftAdapter(
                promotion.getGiftItems(),
                new OnResultCallback<CartGiftItemModel>() {

                    @Override
                    public void onResult(int selectedPosition, CartGiftItemModel selectedItem) {
                        try {
                            if (giftDialog != null && giftDialog.isShowing()) {
                                giftDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Position -1 means nothing was chosen, so only the dismiss above happens.
                        if (selectedPosition == -1) {
                            return;
                        }
                        // Only the first currently selected gift is compared with the tapped one.
                        List<CartGiftItemModel> giftItems = CartHelper.filterSelectedGifts(promotion.getGiftItems());
                        boolean isDeselectCurrent = false;
                        if (EmptyUtils2.isNotEmpty(giftItems)) {
                            //-->选中商品为缺货商品,直接return
                            if (giftItems.get(0).getOutOfStock() && giftItems.get(0).getId() == selectedItem.getId()) {
                                // Tapping the already selected gift when it is out of stock
                                // changes nothing.
                                return;
                            }
                            //-->之前有选择赠品,现在去除选择
                            if (giftItems.get(0).getId() == selectedItem.getId()) {
                                // Tapping the already selected in-stock gift deselects it: id -1
                                // matches no gift, so every entry is sent unselected with quantity
                                // 0.
                                isDeselectCurrent = true;
                            }
                        }
                        if (isDeselectCurrent) {
                            submitGiftSelection(promotion.getGiftItems(), promotion.getId(), -1, null, false);
                        } else {
                            submitGiftSelection(promotion.getGiftItems(), promotion.getId(), selectedItem.getId(), null, false);
                        }
                    }
                });

        // Multi-selection sends nothing until confirm is tapped, and confirm sends nothing when
        // the adapter reports no changes.
        if (maxQty > 1) {
            giftAdapter.setSelectLimit(maxQty);
            giftDialog = new BottomPopup<>(
                    this, ResourceUtils.formatString(R.string.shopping_cart_gift_title_choose_more, maxQty), giftAdapter,
                    new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            try {
                                if (giftDialog != null && giftDialog.isShowing()) {
                                    giftDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!giftAdapter.hasChanges()) {
                                return;
                            }
                            HashMap<Integer, Integer> giftQuantityMap = giftAdapter.getQuantities();
                            // The id -1 is passed here because multi-selection takes each gift's
                            // quantity from the map.
                            submitGiftSelection(promotion.getGiftItems(), promotion.getId(), -1, giftQuantityMap, true);
                        }
                    });
        } else {
            giftDialog = new BottomPopup<>(
                    this, ResourceUtils.getString(R.string.shopping_cart_choose_gift), giftAdapter);
        }
        // Shown over the window's decor view, so the popup sits above the whole screen.
        giftDialog.showAt(getWindow().getDecorView());
    }

    /**
     * Builds one request entry per gift in the promotion, each keyed by the promotion id with the
     * gift id set. For example, with gifts 5, 7 and 9 and 7 selected in single mode, the entries
     * are 5 unselected with quantity 0, 7 selected with quantity 1, and 9 unselected with quantity
     * 0.
     */
    private void submitGiftSelection(List<CartGiftItemModel> items, Integer promotionId, Integer selectedGiftId,
                                     HashMap<Integer, Integer> giftQuantityMap, boolean isMultiSelection) {
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        for (CartGiftItemModel item : items) {
            CartReqItemModel cartReqItem = new CartReqItemModel();
            cartReqItem.setId(promotionId);
            cartReqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_UPDATE);
            cartReqItem.setType(CartReqItemModel.CART_REQ_TYPE_PROMOTION);
            cartReqItem.setPromotionGiftId(item.getId());
            if (isMultiSelection) {
                cartReqItem.setSelected(true);
                // In multi mode every gift is marked selected and gets its quantity from the map.
                cartReqItem.setQty(giftQuantityMap.get(item.getId()));
            }  else if (item.getId() == selectedGiftId) {
                cartReqItem.setSelected(true);
                cartReqItem.setQty(1);
            } else {
                cartReqItem.setSelected(false);
                cartReqItem.setQty(0);
            }
            cartReqItems.add(cartReqItem);
        }
        updateCartItems(cartReqItems);
    }

    /**
     * 全选
     **/
    private CompoundButton.OnCheckedChangeListener checkAllListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // Sends one selection entry per cart item with the box's new state and the item's
            // current quantity, so the server toggles all items in a single update.
            VdsAgent.onCheckedChanged(this, checkBox, isChecked);
            // 只处理用户点击触发的变化
            if (!checkBox.isPressed() || cart == null) {
                return;
            }
            if (cart == null){
                return;
            }
            ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
            for (Object obj : CartHelper.getAllCartItems(cart)) {
                CartReqItemModel cartReqItem = new CartReqItemModel();
                cartReqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                cartReqItem.setSelected(isChecked);
                if (obj instanceof CartItemModel) {
                    CartItemModel item = (CartItemModel) obj;
                    cartReqItem.setId(item.getId());
                    cartReqItem.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
                    cartReqItem.setQty(item.getQty());
                }
                cartReqItems.add(cartReqItem);
            }
            updateCartItems(cartReqItems);
        }
    };

    private void refreshBadge() {
        // Mode 0 skips the badge update entirely.
        if (AuthHelper.getMode() != 0){
            CartBadgeHelper.updateBadge(cartBadgeView, cartRedDot, AuthHelper.getMode());
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        switch (vId) {
            // Only the title bar id is handled; it closes the screen just like the back button.
            case R.id.title_bar_shopping_cart_night:
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(int startPageIndex) {
        // Pull-to-refresh reloads with the current fields and skips the badge sync that
        // refreshCart does first.
        reloadCart(cardId,oldFlag,shippingDate);
    }

    /**
     * Left empty because pull loading is disabled in initHeaderViews.
     */
    @Override
    public void onLoadMore(int endPageIndex) {
    }

    @Override
    public void onBackPressed() {
        closeActivity();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the checkout screen started with request code 200 closes
        // the cart.
        if (resultCode == RESULT_OK && requestCode==this.requestCode){
            finish();
        }
    }

    /**
     * Opens the gift dialog for the CartPromotionModel stored as the clicked view's tag; a view
     * without such a tag is ignored.
     */
    public class PromotionTagClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof CartPromotionModel)) {
                return;
            }
            showGiftDialog((CartPromotionModel) tag);
        }
    }


}
