package com.belremex.ec.android.helper;

import com.belremex.ec.android.cart.RushStoreHelper;

/**
 * 门店模式.
 * <p>
 * The cart, checkout and address calls of the rush (fast delivery) screens carry a store id: the
 * id of the rush store while the rush tab is shown, 0 (the normal shop) on every other tab. The
 * rush store found for the current address is saved and becomes the mode again when the user
 * returns to the rush tab.
 */
public class AuthHelper {

    private static int mode;

    /**
     * 当前门店id, 0 for the normal shop.
     */
    public static int getMode() {
        return mode;
    }

    public static void setMode(int storeId) {
        mode = storeId;
    }

    /**
     * 已保存的极速达门店id, 0 if none was found yet.
     */
    public static int getSavedMode() {
        return RushStoreHelper.getStoreId();
    }

    /**
     * 保存极速达门店id.
     */
    public static void setStoreCartId(int storeId) {
        RushStoreHelper.saveStoreId(storeId);
    }
}
