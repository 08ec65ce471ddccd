/*
 * Reads and writes the current city, which is stored inside the SystemConfigCityModel cached under
 * a single DiskCache key. The two setters change the city only when that model is already cached;
 * they write it back and then call ApiUrls.resetClient. The getters return fixed defaults when the
 * model is absent.
 */
package com.belremex.ec.android.cart;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.util.DiskCache;

/**
 * 城市设定
 */
public class CityConfig {

    /**
     * 设置当前城市码
     *
     * @param cityCode 城市码
     */
    public static void setCurrentCityCode(String cityCode) {
        SystemConfigCityModel systemConfigForCityBranch = null;
        // If nothing of that type is cached, the call does nothing: no city is stored and the
        // client is not reset.
        Object obj = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if (obj instanceof SystemConfigCityModel) {
            // 如果从本地缓存获得信息
            systemConfigForCityBranch = (SystemConfigCityModel) obj;
            systemConfigForCityBranch.setCurrentCityCode(cityCode);
            // The model is stored back under the same key, so getCurrentCityCode returns the new
            // value afterwards.
            DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL", systemConfigForCityBranch);
            ApiUrls.resetClient();
        }
    }


    /**
     * 切换当前城市
     *
     * @param cityCode 城市码
     * @return 切换前的城市码
     */
    public static String switchCityCode(String cityCode) {
        SystemConfigCityModel systemConfigForCityBranch = null;
        // Stays "" when no city model is cached, because the switch then changes nothing.
        String fromCityCode = "";
        Object obj = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if (obj instanceof SystemConfigCityModel) {
            // 如果从本地获得，则返回数据进行处理
            systemConfigForCityBranch = (SystemConfigCityModel) obj;
            // The previous code is read before it is overwritten, so callers can switch back to
            // it.
            fromCityCode = systemConfigForCityBranch.getCurrentCityCode();
            systemConfigForCityBranch.setCurrentCityCode(cityCode);
            DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL", systemConfigForCityBranch);
            ApiUrls.resetClient();
        }
        return fromCityCode;
    }

    /**
     * 取得当前城市码
     *
     * @return 城市码
     */
    public static String getCurrentCityCode() {
        Object model = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        // The fallback code here and the fallback name in getCurrentCityName describe the same
        // city and must change together.
        if(model instanceof SystemConfigCityModel)
            return ((SystemConfigCityModel) model).getCurrentCityCode();
        // 默认成都
        return "028";
    }

    /**
     * 取得当前城市名
     *
     * @return 城市名
     */
    public static String getCurrentCityName() {
        // This reads the same cache key as getCurrentCityCode.
        Object model = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if(model instanceof SystemConfigCityModel)
            return ((SystemConfigCityModel) model).getCurrentCityName();
        // 默认成都
        return "成都";
    }
}
