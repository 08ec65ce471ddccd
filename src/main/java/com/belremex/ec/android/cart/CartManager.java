/*
 * Keeps the shopping cart in step with either a local disk cache (logged out) or the server
 * (logged in). addToCart appends request items to a cached list keyed by store type, or posts them
 * to the server and then shows a recommendations dialog, a toast or calls the callback. When
 * logged in, uploadLocalCart sends the cached list for the current mode to the server and clears
 * it. updateCartBadge reads its count from the same cache or the server, and hasReachedGift scans
 * a cart model for promotions whose threshold is met but that have no gift chosen.
 */
package com.belremex.ec.android.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.RecommendsCartAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.cart.AddToCartResultModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.RecommendsCartResModel;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;

import java.util.ArrayList;
import java.util.List;

public class CartManager {

    /**
     * Cache key for store type 0 (normal store); every other store type shares the key below.
     */
    private static final String CART_NUMBER_BY_NORMAL = "CART_NUMBER_BY_NORMAL";
    private static final String CART_NUMBER_BY_RUSH = "CART_NUMBER_BY_RUSH";

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first loads
     * this class; used only to defer showing the recommend dialog.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by all calls: non-null means a recommend dialog is on screen. Set in
     * showRecommendDialog and reset by its dismiss listener.
     */
    private static AlertDialog dialog;

    /**
     * 加载当前并返回，去除null对象
     * @param storeType 0普通门店  其他为快速达门店
     */
    private static ArrayList<CartReqItemModel> loadCartItems(int storeType) {
        // Example: storeType 0 reads the normal key; 1, 2 or any other value reads the rush key.
        String key = storeType == 0 ? CART_NUMBER_BY_NORMAL : CART_NUMBER_BY_RUSH;
        ArrayList oldData = (ArrayList) DiskCache.openDefault().getObject(key);

        ArrayList<CartReqItemModel> cartReqItemModels = null;
        // Returns null, not an empty list, when nothing is cached, so callers must check for null.
        // A cached [a, null, b] comes back as [a, b].
        if (EmptyUtils2.isNotEmpty(oldData)) {
            cartReqItemModels = new ArrayList<>();
            for (CartReqItemModel item : (ArrayList<CartReqItemModel>)oldData) {
                if (item != null) {
                    cartReqItemModels.add(item);
                }
            }
        }
        return cartReqItemModels;
    }

    private static void clearCartCache(int storeType) {
        String key = storeType == 0 ? CART_NUMBER_BY_NORMAL : CART_NUMBER_BY_RUSH;
        // Drops the whole cached list for that store type, not single items.
        DiskCache.openDefault().remove(key);
    }

    public static void addToCart(final Activity activity, final CartReqModel cartReqModel) {
        addToCart(activity, cartReqModel, null);
    }

    /**
     * When logged out, the badge event carries only the number of items in this request, not the
     * cart total. The items are then cached under the key chosen from the current mode's store id.
     */
    public static void addToCart(final Activity activity, final CartReqModel cartReqModel, final CartCallback callback) {
        if (!AuthSession.isLoggedIn()) {
            //未登录
            EventBusUtils.post(new MessageEvent("cart_badge_view_red_point_change", cartReqModel.getCartReqItems().size()));
            saveCartItems(cartReqModel, RushStoreHelper.getStoreIdForMode());
            // With no callback the user sees the success toast; with one, only the callback is
            // told, always with true here.
            if (EmptyUtils2.isEmpty(callback)) {
                ToastHelper.showToast(ResourceUtils.getStringRes(R.string.ec_toast_added_cart), R.drawable.ec_icon_toast_success_128);
            } else {
                callback.onResult(true);
            }
            return;
        }
        // Logged in: the request goes to the server with the current mode's store id, and nothing
        // is written to the local cache.
        ApiUrls.createSecondaryApiService().addToCart(cartReqModel, RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<AddToCartResultModel>() {
                    @Override
                    public void onSuccess(AddToCartResultModel response) {
                        super.onSuccess(response);
                        // On a false result nothing happens: no event, no toast, and the callback
                        // is never invoked.
                        if (response.getResult()) {
                            EventBusUtils.post(new MessageEvent("cart_badge_view_red_point_change", cartReqModel.getCartReqItems().size()));
                            //新增成功，弹窗
                            if (EmptyUtils2.isNotEmpty(activity) && response.getRecommendItems().size() > 0
                                    && EmptyUtils2.isEmpty(callback)) {//有相关推荐才显示。
                                showRecommendDialog(activity, response.getRecommendItems());
                            } else if (EmptyUtils2.isEmpty(callback)) {
                                ToastHelper.showToast(ResourceUtils.getStringRes(R.string.ec_toast_added_cart), R.drawable.ec_icon_toast_success_128);
                            } else {
                                callback.onResult(true);
                            }
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private static void showRecommendDialog(final Activity activity, List<RecommendsCartResModel> recommendItems) {
        // Prevents stacking a second dialog while one is still referenced by the shared field.
        if (isDialogShowing()) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.ec_recommends_cart_dialog, null);
        View close = view.findViewById(R.id.recommend_dialog_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                try {
                    // Dismisses whatever dialog the shared field holds at click time; any
                    // exception is printed and ignored.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.recommend_dialog_lv);
        RecommendsCartAdapter mDefaultShippingAddressListAdapter = new RecommendsCartAdapter(recommendItems, activity);
        listView.setAdapter(mDefaultShippingAddressListAdapter);
        dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setView(view)
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Clears the shared field only if the dismissed dialog is still the current one, so a late
        // dismiss of an older dialog cannot clear a newer one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        // Showing is posted rather than done inline, so it runs after this method returns,
        // including the list height change below. It reads the shared field at run time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
                // GrowingIO 埋点
                boolean tracked = false;
                // Tries each target class in turn; the tracked flag stops the later checks once
                // one tracking call has been made.
                if (VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog(dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) dialog);
                    tracked = true;
                }
                if (!tracked
                        && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            }
        });

        // 0-1个商品 高度自适应
        // 不少于2个商品 固定高度
        if (listView.getCount() >= 2) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = SizeUtils.dp2px(342);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Appends every request item to the cached list without merging. Example: cache [a] plus
     * request [a, b] is stored as [a, a, b]. The list is created lazily, only when the request has
     * at least one item.
     */
    private static void saveCartItems(CartReqModel cartReqModel, int storeType) {
        ArrayList<CartReqItemModel> cartReqItemModels = loadCartItems(storeType);

        for (int i = 0; i < cartReqModel.getCartReqItems().size(); i ++) {
            if (cartReqItemModels == null) {
                cartReqItemModels = new ArrayList<>();
            }
            cartReqItemModels.add(cartReqModel.getCartReqItems().get(i));
        }
        String key = storeType == 0 ? CART_NUMBER_BY_NORMAL : CART_NUMBER_BY_RUSH;
        DiskCache.openDefault().putObject(key, cartReqItemModels);
    }

    /**
     * When logged out it returns without invoking the callback at all.
     */
    public static void uploadLocalCart(final CartCallback callback) {
        if (!AuthSession.isLoggedIn()) {
            //未登录
            return;
        }
        // Reads the cache for the current mode, so items cached under the other store type are not
        // uploaded by this call.
        ArrayList<CartReqItemModel> cartReqItemModels = loadCartItems(RushStoreHelper.getStoreIdForMode());
        if (EmptyUtils2.isNotEmpty(cartReqItemModels)) {
            CartReqModel cartReqModel = new CartReqModel();
            cartReqModel.setCartReqItems(cartReqItemModels);
            ApiUrls.createSecondaryApiService().addToCart(cartReqModel, RushStoreHelper.getStoreIdForMode())
                    .enqueue(new ApiCallback<AddToCartResultModel>() {
                        @Override
                        public void onSuccess(AddToCartResultModel response) {
                            super.onSuccess(response);
                            // The cache is cleared and the callback gets true both on success and
                            // in showMessage below, so cached items are dropped whichever way the
                            // request ends through these two paths.
                            clearCartCache(RushStoreHelper.getStoreIdForMode());
                            callback.onResult(true);
                        }

                        @Override
                        public void showMessage(String message) {
                            clearCartCache(RushStoreHelper.getStoreIdForMode());
                            callback.onResult(true);
                        }
                    });
        } else {
            // Nothing cached: reports true at once without a network call.
            callback.onResult(true);
        }
    }

    private static boolean isDialogShowing() {
        // True while the shared dialog field is set, whether or not the window is actually
        // visible.
        return dialog != null ? true : false;
    }

    public static void updateCartBadge(final CartMsgView view, int storeType) {
        // A null view makes the whole call a no-op, including the network request.
        if (view == null) return;
        if (!AuthSession.isLoggedIn()) {
            //未登录
            ArrayList<CartReqItemModel> cartReqItemModels = loadCartItems(storeType);
            if (cartReqItemModels == null) {
                view.setTextCount(0);
            } else {
                // Logged out, the badge shows the number of cached entries. Repeated adds of the
                // same item each count, e.g. [a, a, b] shows 3.
                view.setTextCount(cartReqItemModels.size());
            }
            return;
        }
        ApiUrls.createDefaultApiService().getCartCount(storeType).enqueue(new ApiCallback<SimpleResultModel<Integer>>() {
            @Override
            public void onSuccess(SimpleResultModel<Integer> response) {
                super.onSuccess(response);
                // Logged in, the badge shows the count returned by the server for the given store
                // type.
                view.setTextCount(response.getValue());
            }
        });
    }

    public static void updateCartBadge(final CartMsgView view) {
        // Uses the current mode's store id as the store type.
        updateCartBadge(view, RushStoreHelper.getStoreIdForMode());
    }

    /**
     * Receives the outcome of addToCart or uploadLocalCart; in this class it is only ever called
     * with true.
     */
    public static interface CartCallback {
        public void onResult(boolean result);
    }

    /**
     * Shows a bottom popup the full screen width and 333dp tall, anchored to the activity content
     * view. Any exception while building or wiring it is printed and swallowed.
     */
    public static void showPresentTipDialog(Activity activity, final ListDialog.ConfirmListener listener) {
        try {
            final PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.ec_dialog_present_tip);
            builder.setSize(ScreenUtils.getScreenWidth(), SizeUtils.dp2px(333));
            final PopupDialog popupDialog = builder.build();
            popupDialog.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            SwitchCompat switchCompat = (SwitchCompat) popupDialog.findViewById(R.id.present_setting_switch);
            // The switch starts unchecked every time. Toggling it stores the new state under the
            // pref key on each change, not only on confirm.
            switchCompat.setChecked(false);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    SpUtils.putPref("SHOW_CHOOSE_PRESENT_TIP", isChecked);
                }
            });
            // Giving up only dismisses; it never calls the listener.
            popupDialog.findViewById(R.id.tv_give_up).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                }
            });
            popupDialog.findViewById(R.id.tv_agree).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The popup is dismissed before the listener runs, and a null listener is
                    // allowed.
                    popupDialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断是否有已达到门槛但尚未选择的赠品
    public static boolean hasReachedGift(CartModel cartModel) {
        // Returns true at the first unmet gift found, checking item, category, first-buy and
        // global promotions in that order.
        if (cartModel == null) return false;

        for (CartItemModel item : cartModel.getCartItems()) {
            // An item counts only if it is selected, has a promotion with gift items whose
            // condition is reached, and no gift from that list has been selected yet.
            if (EmptyUtils2.isNotEmpty(item)
                    && item.getSelected()
                    && EmptyUtils2.isNotEmpty(item.getPromotion())
                    && EmptyUtils2.isNotEmpty(item.getPromotion().getGiftItems())
                    && item.getPromotion().getIsReachCondition()
                    && EmptyUtils2.isEmpty(CartHelper.filterSelectedGifts(item.getPromotion().getGiftItems()))) {
                return true;
            }
        }

        for (CartItemCategoryModel itemCategory : cartModel.getItemCategories()) {
            // Category promotions use the same test but do not look at item selection.
            if (EmptyUtils2.isNotEmpty(itemCategory)
                    && EmptyUtils2.isNotEmpty(itemCategory.getPromotion())
                    && EmptyUtils2.isNotEmpty(itemCategory.getPromotion().getGiftItems())
                    && itemCategory.getPromotion().getIsReachCondition()
                    && EmptyUtils2.isEmpty(CartHelper.filterSelectedGifts(itemCategory.getPromotion().getGiftItems()))) {
                return true;
            }

            // 分类下的单品促销
            if (EmptyUtils2.isNotEmpty(itemCategory.getItems())) {
                for (CartItemModel item : itemCategory.getItems()) {
                    if (EmptyUtils2.isNotEmpty(item)
                            && item.getSelected()
                            && EmptyUtils2.isNotEmpty(item.getPromotion())
                            && EmptyUtils2.isNotEmpty(item.getPromotion().getGiftItems())
                            && item.getPromotion().getIsReachCondition()
                            && EmptyUtils2.isEmpty(CartHelper.filterSelectedGifts(item.getPromotion().getGiftItems()))) {
                        return true;
                    }
                }
            }
        }

        // The first-buy and global gifts are whole-cart promotions: reached, with gifts offered
        // and none selected.
        if (EmptyUtils2.isNotEmpty(cartModel.getFirstBuyGift())
                && EmptyUtils2.isNotEmpty(cartModel.getFirstBuyGift().getGiftItems())
                && cartModel.getFirstBuyGift().getIsReachCondition()
                && EmptyUtils2.isEmpty(CartHelper.filterSelectedGifts(cartModel.getFirstBuyGift().getGiftItems()))) {
            return true;
        }

        if (EmptyUtils2.isNotEmpty(cartModel.getGlobalReachGift())
                && EmptyUtils2.isNotEmpty(cartModel.getGlobalReachGift().getGiftItems())
                && cartModel.getGlobalReachGift().getIsReachCondition()
                && EmptyUtils2.isEmpty(CartHelper.filterSelectedGifts(cartModel.getGlobalReachGift().getGiftItems()))) {
            return true;
        }

        // No promotion with a reached threshold is missing a gift choice.
        return false;
    }
}
