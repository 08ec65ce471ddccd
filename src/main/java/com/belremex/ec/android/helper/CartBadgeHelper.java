package com.belremex.ec.android.helper;

import android.view.View;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.view.CartBadgeView;

/**
 * 购物车数量角标.
 * <p>
 * Loads the cart count of a store and shows it on a {@link CartBadgeView}. The last shown count is
 * saved, so a logged-out user sees the count kept locally.
 */
public class CartBadgeHelper {

    private static final String KEY_CART_COUNT = "cart_badge_count_key";

    /**
     * Called when the local cart has been sent to the server.
     */
    public interface CartRefreshListener {
        /**
         * @param hasUpdate true when the server cart may have changed
         */
        void onSynced(boolean hasUpdate);
    }

    /**
     * 刷新普通门店的购物车角标.
     */
    public static void refreshBadge(CartBadgeView badge, View content) {
        updateBadge(badge, content, 0);
    }

    /**
     * 刷新购物车角标.
     *
     * @param storeId 门店id, 0 for the normal shop
     */
    public static void updateBadge(final CartBadgeView badge, final View content, int storeId) {
        if (!AuthSession.isLoggedIn()) {
            CartBadgeView.updateBadge(badge, content, loadCartCount());
            return;
        }
        ApiUrls.createDefaultApiService().getCartCount(storeId).enqueue(new ApiCallback<SimpleResultModel<Integer>>() {
            @Override
            public void onSuccess(SimpleResultModel<Integer> result) {
                super.onSuccess(result);
                Integer count = result == null ? null : result.getValue();
                CartBadgeView.updateBadge(badge, content, String.valueOf(count == null ? 0 : count));
            }
        });
    }

    /**
     * 上传本地购物车. A logged-out user has nothing to send, so the listener hears false at once.
     *
     * @param storeId 门店id
     */
    public static void syncCart(int storeId, final CartRefreshListener listener) {
        if (!AuthSession.isLoggedIn()) {
            listener.onSynced(false);
            return;
        }
        CartManager.uploadLocalCart(new CartManager.CartCallback() {
            @Override
            public void onResult(boolean result) {
                listener.onSynced(result);
            }
        });
    }

    /**
     * 读取保存的购物车数量, "0" if none is saved.
     */
    public static String loadCartCount() {
        return (String) SpUtils.getPref(KEY_CART_COUNT, "0");
    }

    /**
     * 保存购物车数量; null clears it.
     */
    public static void saveCartCount(String count) {
        if (count == null) {
            SpUtils.removePref(KEY_CART_COUNT);
        } else {
            SpUtils.putPref(KEY_CART_COUNT, count);
        }
    }
}
