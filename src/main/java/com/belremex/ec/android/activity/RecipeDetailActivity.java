/*
 * Shows one recipe whose id arrives as the intent_data_key extra. onCreate binds the views and
 * listeners, then readRecipeId calls loadRecipe, and on success the model is stored in recipe and
 * bindRecipe fills the title, image, step list and cart-item list. Like and favorite taps go
 * through markRecipe or unmarkRecipe, which change that same model and call updateCounters; any
 * successful change sets dataChanged, so leaving the screen broadcasts action_recipe_refresh.
 * EventBus messages, received only between onResume and onPause, update the cart badge and the
 * checkout button, while scroll progress drives the title bar's fade.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.recipe.CartItemAdapter;
import com.belremex.ec.android.adapter.recipe.RecipeStepAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.OnProgressListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.recipe.RecipeModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the click listener for the share, like, favorite, add-to-cart and
 * video-play views registered in initListeners.
 */
public class RecipeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView descriptionView;
    private TitleBar titleBar;

    private ImageView likeIcon;
    private ImageView favoriteIcon;
    private TextView likeCountView;
    private TextView favoriteCountView;
    private TextView likeLabel;
    private TextView favoriteLabel;

    private RecipeStepAdapter detailAdapter;
    private CartItemAdapter cartItemAdapter;
    private LoadingLayout loadingLayout;

    // extras
    private int recipeId;

    /**
     * Null until the first successful loadRecipe. Click handlers and the mark and unmark callbacks
     * read and change this one instance, so updateCounters reflects local changes without a new
     * request.
     */
    private RecipeModel recipe;
    /**
     * Assigned from the title bar in initCartBadge; refreshCartBadge skips the update while this
     * is still null.
     */
    private CartMsgView cartMsgView;
    private GrowingIO growingIO;

    /**
     * Disables the checkout button, its text and its icon, then turns all three back on at the
     * first selected cart item found, so an empty or fully unselected list leaves them disabled.
     * It runs from bindRecipe and on the recipe_detail_activity_update_selected_add_to_cart event,
     * and needs recipe to be set.
     */
    private void updateCheckoutState() {
        LinearLayout btnCheckout = findViewById(R.id.btn_add_to_cart);
        TextView txtBtnCheckout = findViewById(R.id.btn_add_to_cart_text);
        ImageView icCheckout = findViewById(R.id.ic_shopping_cart);

        btnCheckout.setEnabled(false);
        txtBtnCheckout.setEnabled(false);
        icCheckout.setEnabled(false);

        for (CartItemModel cartItem : recipe.getCartItems()) {
            if (cartItem.getSelected()) {
                btnCheckout.setEnabled(true);
                txtBtnCheckout.setEnabled(true);
                icCheckout.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Retry action for the full-screen error view: it requests the recipe again and refreshes the
     * cart badge.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            reload(0);

            refreshCartBadge();
        }
    }

    /**
     * While flag is false (nothing shown yet), the full-screen loading and error states are used.
     * After a success, later failures go to the ApiCallback toast instead, so the loaded content
     * stays visible.
     */
    private void loadRecipe(final int recipeId) {
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getRecipeDetail(recipeId).enqueue(new ApiCallback<RecipeModel>() {
            @Override
            public void showToast(String errMsg) {
                if (!flag) {
                    loadingLayout.showError(errMsg, new ReloadClickListener());
                } else {
                    super.showToast(errMsg);
                }
            }

            @Override
            public void onSuccess(RecipeModel result) {
                super.onSuccess(result);
                // A null body shows the empty view and leaves flag unchanged.
                if (result != null) {
                    recipe = result;
                    bindRecipe();
                    // grow io
                    AnalyticsTracker.setRecipePageVariables(RecipeDetailActivity.this, growingIO,
                            recipeId, recipe.getTitle());
                    // 标记loading已经加载过数据
                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else {
                    loadingLayout.showEmptyDefault();
                }
            }
        });
    }

    private void initCartBadge() {
        cartMsgView = titleBar.cartMsgView;
    }

    private void readRecipeId() {
        // -1 is returned when the extra is missing; start() is the shown method that puts this
        // extra.
        recipeId = getIntent().getIntExtra("intent_data_key", -1);

        // Any negative id, the missing-extra default included, shows a warning and leaves through
        // onBackPressed without making a request.
        if (recipeId < 0) {
            ToastHelper.showWarning(getResources().getString(R.string.msg_no_product_found));
            onBackPressed();
        } else {
            // load recipe
            loadRecipe(recipeId);
        }
    }

    /**
     * Must run after initViews because it uses titleBar. The right image opens the shopping cart,
     * and the secondary image offers the same share as share_layout.
     */
    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                RecipeDetailActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(RecipeDetailActivity.this);
            }

            @Override
            public void onClickRightSecondaryImg() {
                super.onClickRightSecondaryImg();
                // recipe is null until loading succeeds, so share taps before then do nothing.
                if (recipe != null) {
                    WeChatShare.showShareDialog(RecipeDetailActivity.this,
                            ResourceUtils.getFormattedString(R.string.recipe_share_format,
                                    recipe.getTitle()), recipe.getDescription(),
                            recipe.getSocialShareUrl(), FormatUtils2.firstCommaPart(recipe.getImgs()));
                }
            }
        });
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.like_layout).setOnClickListener(this);
        findViewById(R.id.favo_layout).setOnClickListener(this);
        findViewById(R.id.btn_add_to_cart).setOnClickListener(this);
        findViewById(R.id.video_play_icon).setOnClickListener(this);
        XNestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setScaleView(findViewById(R.id.root_img));
        // Applies the unscrolled, transparent title bar state before any scroll event arrives.
        applyTitleAlpha(0);
        // Each fade progress value from the scroll view is handed to applyTitleAlpha, which
        // decides the title bar look.
        scrollView.setOnFadeListener(new OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                applyTitleAlpha(progress);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initLists() {
        RecyclerView rvList = findViewById(R.id.item_list_view);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Both lists have nested scrolling turned off, so they scroll with the enclosing
        // XNestedScrollView rather than on their own.
        rvList.setNestedScrollingEnabled(false);
        detailAdapter = new RecipeStepAdapter();
        rvList.setAdapter(detailAdapter);

        RecyclerView cartList = findViewById(R.id.cart_list_view);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        cartList.setNestedScrollingEnabled(false);
        cartItemAdapter = new CartItemAdapter();
        cartList.setAdapter(cartItemAdapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.content_loading_layout);
        titleBar = findViewById(R.id.title_bar);
        // titleBar has to be assigned first because initCartBadge reads its cartMsgView.
        initCartBadge();
        initLists();
        titleView = findViewById(R.id.item_title);
        descriptionView = findViewById(R.id.description);
        likeIcon = findViewById(R.id.like_icon);
        favoriteIcon = findViewById(R.id.favo_icon);
        likeCountView = findViewById(R.id.like_count);
        favoriteCountView = findViewById(R.id.favo_count);
        likeLabel = findViewById(R.id.like_text);
        favoriteLabel = findViewById(R.id.favo_text);
    }

    /**
     * Copies the recipe's count strings and liked and saved flags into the icons and labels. It is
     * called from bindRecipe and after each successful mark or unmark.
     */
    private void updateCounters() {
        likeCountView.setText(recipe.getLikeCountStr());
        favoriteCountView.setText(recipe.getFavoriteCountStr());
        likeIcon.setSelected(recipe.isLiked());
        favoriteIcon.setSelected(recipe.isSaved());
        // A liked recipe shows R.string.like and an unliked one R.string.unlike; the favorite
        // label follows the same rule with isSaved.
        likeLabel.setText(recipe.isLiked() ? getResources().getString(R.string.like) :
                getResources().getString(R.string.unlike));
        favoriteLabel.setText(recipe.isSaved() ? getResources().getString(R.string.favorite) :
                getResources().getString(R.string.unfavorite));
    }

    /**
     * Requests the recipe in recipeId again. It is used by the retry listener and after a login
     * result with request code 281.
     */
    public void reload(int page) {
        loadRecipe(recipeId);
    }

    @Override
    protected void finishWithSlideUp() {
        // The action_recipe_refresh broadcast is sent only when a mark or unmark succeeded;
        // RecipeListsActivity listens for it and reloads its list.
        if (dataChanged) {
            // 广播
            Intent intent = new Intent("action_recipe_refresh");
            sendBroadcast(intent);
        }
        super.finishWithSlideUp();
    }

    /**
     * Set true by successful markRecipe or unmarkRecipe callbacks and never reset, so a single
     * change is enough to trigger the broadcast on exit.
     */
    private boolean dataChanged;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data counts. Request code 281 is the one passed when like
        // or favorite taps open the login screen, so coming back from that login reloads the
        // recipe.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 281:
                    reload(0);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithSlideUp so the dataChanged broadcast check still runs.
        finishWithSlideUp();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.video_play_icon:
                VideoPlayerActivity.fetchVideoInfo(this, recipe.getVideo());
                break;
            case R.id.btn_add_to_cart:
                // Builds one request holding every selected cart item at quantity 1.
                // updateCheckoutState keeps the button disabled when no item is selected.
                List<CartItemModel> dataList = recipe.getCartItems();
                CartReqModel req = CartReqModel.getDefaultInstance();
                for (CartItemModel item : dataList) {
                    if (item.getSelected()) {
                        req.addCartReqItemModel(CartReqItemModel.getDefaultInstance(
                                item.getId(), 1, CartReqItemModel.CART_REQ_TYPE_ITEM));
                    }
                }
                // When the user is logged in and the recipe is not yet saved, a successful cart
                // add also marks it as a favorite (type 2) with ifAdd true, which switches the
                // toast to the added-and-favorited message. Otherwise the cart add runs without a
                // callback.
                if (AuthSession.isLoggedIn() && !recipe.isSaved()) {
                    // 如果已经收藏了此recipe，就不要再收藏了
                    CartManager.addToCart(RecipeDetailActivity.this, req, new CartManager.CartCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                markRecipe(recipe.getId(), 2,
                                        true);
                            }
                        }
                    });
                } else {
                    CartManager.addToCart(RecipeDetailActivity.this, req);
                }
                // #grow io
                AnalyticsTracker.trackMenuBatchAddToCart(recipe.getId(), recipe.getTitle(),
                        recipe.getCartItems(), CartHelper.filterSelectedItems(recipe.getCartItems()));
                break;
            case R.id.favo_layout:
                // Logged-out users are sent to AccLoginActivity with request code 281 and nothing
                // else happens; onActivityResult reloads after the login returns.
                if (!AuthSession.isLoggedIn()) {
                    Intent intent = new Intent(RecipeDetailActivity.this, AccLoginActivity.class);
                    ActivityNavigator.startActivityWithLogin(RecipeDetailActivity.this, intent,
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            281, false);
                    break;
                }
                // Toggles the favorite: a saved recipe is unmarked and an unsaved one is marked,
                // both with type 2.
                if (recipe.isSaved()) {
                    unmarkRecipe(recipe.getId(), 2);
                } else {
                    markRecipe(recipe.getId(), 2, false);
                }
                break;
            case R.id.share_layout:
                if (recipe != null) {
                    WeChatShare.showShareDialog(RecipeDetailActivity.this,
                            ResourceUtils.getFormattedString(R.string.recipe_share_format,
                            recipe.getTitle()), recipe.getDescription(),
                            recipe.getSocialShareUrl(), FormatUtils2.firstCommaPart(recipe.getImgs()));
                }
                break;
            case R.id.like_layout:
                if (!AuthSession.isLoggedIn()) {
                    ActivityNavigator.startActivityWithLogin(RecipeDetailActivity.this,
                            new Intent(RecipeDetailActivity.this, AccLoginActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN,
                            281, false);
                    break;
                }
                // Same toggle for likes, using type 1 and isLiked.
                if (recipe.isLiked()) {
                    unmarkRecipe(recipe.getId(), 1);
                } else {
                    markRecipe(recipe.getId(), 1, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        // GrowingIO
        growingIO = GrowingIO.getInstance();
        growingIO.setPageName(this, "菜谱详情页");
        // init views
        initViews();
        // init listeners
        initListeners();

        // read intent data id
        readRecipeId();
    }

    /**
     * Delivered on the main thread. The badge event's message is cast directly to Integer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                // 修改购物车红点显示内容
                cartMsgView.showCount((Integer) event.getMessage());
                break;
            case "recipe_detail_activity_update_selected_add_to_cart":
                updateCheckoutState();
                break;
            default:break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here and registering in onResume means events are handled only while the
        // activity is in the foreground.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        refreshCartBadge();
    }

    protected void refreshCartBadge() {
        // The badge is refreshed only when the cart view exists and
        // RushStoreHelper.getStoreIdForMode() returns 0.
        if (cartMsgView != null && RushStoreHelper.getStoreIdForMode() == 0) {
            CartManager.updateCartBadge(cartMsgView);
        }
    }

    /**
     * Expects recipe to be non-null. It fills every view from the model and then recomputes the
     * checkout state and the counters.
     */
    protected void bindRecipe() {
        // get focus
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();

        // video icon
        if (EmptyUtils2.isNotEmpty(recipe.getVideo())) {
            // The play icon is shown only when the recipe has a non-empty video value; otherwise
            // it is GONE and takes no space.
            findViewById(R.id.video_play_icon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.video_play_icon).setVisibility(View.GONE);
        }

        // title
        titleBar.setTitle(recipe.getTitle());

        // title image
        GlideImageUtils.loadImage(FormatUtils2.firstCommaPart(recipe.getImgs()), (ImageView)findViewById(R.id.item_image));

        // title
        titleView.setText(recipe.getTitle());

        // description
        descriptionView.setText(recipe.getDescription());

        // detail list
        detailAdapter.setNewData(recipe.getDetails());

        // cart items
        cartItemAdapter.setNewData(recipe.getCartItems());

        updateCheckoutState();

        updateCounters();

    }

    /**
     * Puts the id under intent_data_key, the key readRecipeId reads, and launches with a
     * left-right transition and request code -1.
     */
    public static void start(Context context, int recipeId) {
        Intent intent = new Intent(context, RecipeDetailActivity.class);
        intent.putExtra("intent_data_key", recipeId);

        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * Above 0.1 progress, the bar gets a white background, the fade view takes progress as its
     * alpha, the icons are tinted with interpolateColor(progress) and the status bar turns dark.
     * At or below 0.1, everything returns to the transparent oval look with interpolateColor(0f).
     * The divider shows only above 0.9. Example: progress 0.5 gives a white bar at alpha 0.5 with
     * no divider, and 0.05 gives the transparent look.
     */
    private void applyTitleAlpha(float progress) {
        if (progress > 0.1) {
            titleBar.fadeView.setAlpha(progress);
            titleBar.barContainer.setBackgroundColor(ResourceUtils.getColorRes(R.color.white));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(progress));
            titleBar.rightSecondaryImg.setColorFilter(ResourceUtils.interpolateColor(progress));
            // statusbar
            setDarkStatusBar();
        } else {
            titleBar.fadeView.setAlpha(0f);
            titleBar.barContainer.setBackground(ResourceUtils.getDrawableRes(R.mipmap.bg_oval_trans_black));
            titleBar.leftImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightImage.setColorFilter(ResourceUtils.interpolateColor(0f));
            titleBar.rightSecondaryImg.setColorFilter(ResourceUtils.interpolateColor(0f));
            // status bar
            setLightStatusBar();
        }
        if (progress > 0.9) {
            titleBar.divider.setVisibility(View.VISIBLE);
        } else {
            titleBar.divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loading dialog and asks the server to mark the recipe with the given type (2
     * favorite, 1 like). A true result adds one to the matching local count, sets the flag and
     * refreshes the counters; a false result shows the server's reason as plain text.
     */
    private void markRecipe(int id, final int type, final boolean ifAdd) {
        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService().markRecipe(id, type).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.getResult()) {
                        dataChanged = true;
                        if (type == 2) {
                            // 收藏
                            recipe.setSaved(true);
                            recipe.addFavoriteCount(1);
                            // ifAdd is true only on the add-to-cart path, which uses a fixed
                            // added-to-cart message in place of the server's reason.
                            if (ifAdd) {
                                ToastHelper.showToast(getResources().getString(R.string.msg_added_to_cart_and_favorite_it),
                                        R.mipmap.ic_toast_successful);
                            } else {
                                ToastHelper.showToast(result.getReason(),
                                        R.mipmap.ic_toast_favorite);
                            }
                        } else if (type == 1) {
                            // 喜欢
                            recipe.setLiked(true);
                            recipe.addLikeCount(1);
                            ToastHelper.showToast(result.getReason(),
                                    R.mipmap.ic_toast_like);
                        }
                        updateCounters();
                    } else {
                        ToastHelper.showPlain(result.getReason());
                    }
                }
            }
        });
    }

    /**
     * Works like markRecipe but subtracts one from the count and clears the flag. The server's
     * reason is shown for both true and false results.
     */
    private void unmarkRecipe(int id, final int type) {
        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService().unmarkRecipe(id, type).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.getResult()) {
                        dataChanged = true;
                        if (type == 2) {
                            // 收藏
                            recipe.setSaved(false);
                            recipe.addFavoriteCount(-1);
                        } else if (type == 1) {
                            // 喜欢
                            recipe.setLiked(false);
                            recipe.addLikeCount(-1);
                        }
                        updateCounters();
                    }
                    ToastHelper.showPlain(result.getReason());
                }
            }
        });
    }
}
