/*
 * Keeps two store IDs in the Env cache as decimal strings: a current-use value that may be changed
 * for a while, and a saved value kept apart from it. Each one reads back as STORE_ID_NORMAL (0)
 * when missing or empty.
 */
package com.belremex.ec.android.biz;

import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.Env;

/**
 * 系列店铺ID的操作
 */
public class StoreIdBiz {
    public static final int STORE_ID_NORMAL = 0; //一般情况的店铺ID
    public static final String STORE_ID_CURRENT_USE = "stroe_id_current_use";//临时被打断的值
    public static final String STORE_ID_SAVE = "stroe_id_save";//永久存储的值

    /**
     * 设置当前使用的店铺ID
     *
     * @param sotreId int 店铺ID
     */
    public static void setCurrentUseStoreId(int sotreId) {
        Env.mACacheUtil.put(STORE_ID_CURRENT_USE, String.valueOf(sotreId));
    }

    /**
     * 获取当前使用的店铺ID
     * ps：这个值可以设置为临时改变的
     *
     * @return int
     */
    public static int getCurrentUseStoreId() {
        String store = Env.mACacheUtil.getAsString(STORE_ID_CURRENT_USE);
        if (NullUtil.isEmpty(store)) {
            return STORE_ID_NORMAL;
        } else {
            // Values written by the setters round-trip: setCurrentUseStoreId(12) stores "12" and
            // this returns 12. A stored non-numeric string would make parseInt throw
            // NumberFormatException.
            return Integer.parseInt(store);
        }
    }

    /**
     * 获取存储的店铺ID
     * ps：这个值就是区别于{@link #getCurrentUseStoreId()}，这个是永久保持的
     *
     * @return int
     */
    public static int getSaveStoreId() {
        String store = Env.mACacheUtil.getAsString(STORE_ID_SAVE);
        if (NullUtil.isEmpty(store)) {
            return STORE_ID_NORMAL;
        } else {
            return Integer.parseInt(store);
        }
    }

    /**
     * 保存店铺ID
     *
     * @param sotreId int 店铺ID
     */
    public static void saveStoreId(int sotreId) {
        Env.mACacheUtil.put(STORE_ID_SAVE, String.valueOf(sotreId));
    }
}
