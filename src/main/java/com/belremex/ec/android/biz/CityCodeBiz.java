/*
 * Reads and rewrites the city code kept in the LocationModel cached under amap_location_city_key,
 * the same entry the location code writes. The two change methods replace the use code only when a
 * model is already cached, and then reset the shared request client. getCurrentUseCityCode falls
 * back to the first entry of the city_codes resource array when no code is stored.
 */
package com.belremex.ec.android.biz;

import android.content.Context;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.LocationModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestHttpClient;

public class CityCodeBiz {
    /**
     * 切换一些地址，返回临时切换前的
     *
     * @param cityCode String 城市
     * @return String 临时切换前的城市
     */
    public static String cityCodeChangeTemp(String cityCode) {
        // Stays empty when nothing is cached, so the caller gets an empty string and no change or
        // client reset happens.
        String tempCdUseCityCode = "";
        LocationModel oldLocationModel = (LocationModel) Env.mACacheUtil.getAsObject("amap_location_city_key");
        // 切换城市了
        if (oldLocationModel != null) {
            tempCdUseCityCode = oldLocationModel.getUseCityCode();
            oldLocationModel.setUseCityCode(cityCode);
            Env.mACacheUtil.put("amap_location_city_key", oldLocationModel);
            // 重置网络请求客户端
            RestHttpClient.resetAsyncHttpClient();
        }
        return tempCdUseCityCode;
    }

    /**
     * 切换一些地址
     *
     * @param cityCode String 城市
     */
    public static void cityCodeChangeCd(String cityCode) {
        LocationModel oldLocationModel = (LocationModel) Env.mACacheUtil.getAsObject("amap_location_city_key");
        // 切换城市了
        if (oldLocationModel != null) {
            oldLocationModel.setUseCityCode(cityCode);
            Env.mACacheUtil.put("amap_location_city_key", oldLocationModel);
            // 重置网络请求客户端
            RestHttpClient.resetAsyncHttpClient();
        }
    }

    /**
     * 获取当前采用的城市
     *
     * @return String 城市
     */
    public static String getCurrentUseCityCode() {
        Context context = App.getInstance().getApplicationContext();
        String[] cityCodes = context.getResources().getStringArray(R.array.city_codes);

        LocationModel oldLocationModel = (LocationModel) Env.mACacheUtil.getAsObject("amap_location_city_key");
        String cityCode;
        if (oldLocationModel == null) {
            oldLocationModel = new LocationModel();
            // When the cache is empty, the default is saved so later calls read it back; the
            // empty-code branch below returns the same default without saving it.
            cityCode = cityCodes[0];
            oldLocationModel.setUseCityCode(cityCode);
            Env.mACacheUtil.put("amap_location_city_key", oldLocationModel);
        } else {
            cityCode = oldLocationModel.getUseCityCode();
            if (NullUtil.isEmpty(cityCode)) {
                cityCode = cityCodes[0];
            }
        }
        return cityCode;
    }
}
