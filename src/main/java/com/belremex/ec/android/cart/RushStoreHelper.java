/*
 * Keeps the current rush store and its refresh state in local storage. fetchRushIndex asks the
 * server for the index at a given location. Before passing the result on, it caches the returned
 * location, saves the store id and clears the refresh flag. The getters then read these values
 * back from preferences and the disk cache.
 */
package com.belremex.ec.android.cart;

import com.belremex.ec.android.App;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.SpUtils;

public class RushStoreHelper {

    /**
     * callback may be null, and each override calls super before forwarding. On success the cache
     * and preference writes finish before the caller's onSuccess, so a caller reading getStoreId
     * there sees the new id. When the result has no store, the previously saved id stays.
     */
    public static void fetchRushIndex(PoiItemModel poiItem, final ApiCallback<RushIndexResultModel> callback) {
        ApiUrls.createSecondaryApiService().getRushIndex(poiItem).enqueue(new ApiCallback<RushIndexResultModel>() {
            @Override
            public void showToast(String toast) {
                super.showToast(toast);
                if (null != callback) callback.showToast(toast);
            }

            @Override
            public void onSuccess(RushIndexResultModel resultModel) {
                super.onSuccess(resultModel);
                DiskCache.openDefault().putObject("rush_cur_poi", resultModel.getPoiItem());
                if (null != resultModel.getStore()) {
                    saveStoreId(resultModel.getStore().getId());
                }
                clearRefreshFlag();
                if (null != callback) callback.onSuccess(resultModel);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (null != callback) callback.onFinish();
            }
        });
    }

    public static int getStoreId() {
        // 0 when no store id has been saved.
        return (int) SpUtils.getPref("STORE_ID_SAVE", 0);
    }

    public static String getRushTabName() {
        Object object = DiskCache.openDefault().getObject("home_banner_shortcut_data_key");
        if (null != object && object instanceof HomeModel) {
            return ((HomeModel) object).getRushTabName();
        }
        // The fixed label is used when the cached home data is missing or is not a HomeModel.
        return "极速达";
    }

    public static int getStoreIdForMode() {
        // The saved id is returned only when the session state equals 2; any other state gives 0
        // even if an id is saved.
        if (App.getInstance().getSessionState() == 2) {
            return (int) SpUtils.getPref("STORE_ID_SAVE", 0);
        }
        return 0;
    }

    public static void clearRefreshFlag() {
        SpUtils.removePref("RUSH_DATA_REFRESH_FLAG");
    }

    public static void setRefreshFlag() {
        SpUtils.putPref("RUSH_DATA_REFRESH_FLAG", true);
    }

    public static boolean isRefreshFlag() {
        // A missing key reads as false, so a cleared flag and a flag that was never set look the
        // same.
        return (boolean) SpUtils.getPref("RUSH_DATA_REFRESH_FLAG", false);
    }

    public static void saveStoreId(int storeId) {
        SpUtils.putPref("STORE_ID_SAVE", storeId);
    }

}
