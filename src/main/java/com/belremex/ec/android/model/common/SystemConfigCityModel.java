/*
 * Holds a list of CityLocationModel entries and a real-time city code, and maps between city codes
 * and names. The static converters read a cached copy of this model from DiskCache under
 * "KEY_SYSTEM_CONFIG_CITY_MODEL". The instance methods use this object's own list. The current
 * city comes from whichever entry carries the selected flag, which setCurrentCityCode sets. Failed
 * lookups fall back to the code "028" or to a fixed default name.
 */
package com.belremex.ec.android.model.common;

import com.belremex.ec.android.util.DiskCache;

import java.io.Serializable;
import java.util.List;

/**
 * 系统中各种开城信息
 *
 */
public class SystemConfigCityModel implements Serializable {

    private List<CityLocationModel> cityLocations;
    private String realTimeCityCode; //当前经纬度获取的城市节点

    /**
     * 由城市名获取城市的code
     */
    public static String cityName2CityCode(String cityName) {
        // If nothing is cached under that key, or the cached object is another type, the loop is
        // skipped and "028" is returned.
        Object object = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if (object instanceof SystemConfigCityModel) {
            SystemConfigCityModel systemConfigCityModel = (SystemConfigCityModel) object;
            List<CityLocationModel> temp = systemConfigCityModel.getCityLocations();
            for (CityLocationModel model : temp) {
                // cityName must be non-null, because equals is called on it. The first entry with
                // an equal name wins.
                if (cityName.equals(model.getCityName())) {
                    return model.getCityCode();
                }
            }
        }
        return "028";
    }

    /**
     * 由城市的code获取城市的名字
     */
    public static String cityCode2CityName(String cityCode) {
        Object object = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if (object instanceof SystemConfigCityModel) {
            SystemConfigCityModel systemConfigCityModel = (SystemConfigCityModel) object;
            List<CityLocationModel> temp = systemConfigCityModel.getCityLocations();
            for (CityLocationModel model : temp) {
                if (cityCode.equals(model.getCityCode())) {
                    return model.getCityName();
                }
            }
        }
        return "\u6210\u90fd";
    }

    /**
     * Returns the first entry whose code equals cityCode, or null when none matches.
     */
    public CityLocationModel getCityLocationModel(String cityCode) {
        for (CityLocationModel model : cityLocations) {
            if (cityCode.equals(model.getCityCode())) {
                return model;
            }
        }
        return null;
    }

    public List<CityLocationModel> getCityLocations() {
        return cityLocations;
    }

    public String getCurrentCityCode() {
        for (CityLocationModel model : cityLocations) {
            if (model.isSelected()) {
                return model.getCityCode();
            }
        }
        return "028";
    }

    public String getCurrentCityName() {
        for (CityLocationModel model : cityLocations) {
            // getCurrentCityCode runs again on each pass. With nothing selected it yields "028",
            // so an entry with that code still supplies the name.
            if (getCurrentCityCode().equals(model.getCityCode())) {
                return model.getCityName();
            }
        }
        return "\u6210\u90fd";
    }

    public String getRealTimeCityCode() {
        return realTimeCityCode;
    }

    /**
     * 通过实际定位获取到的城市名称
     */
    public String getRealTimeCityName() {
        for (CityLocationModel model : cityLocations) {
            // realTimeCityCode must be set first, because equals is called on it.
            if (realTimeCityCode.equals(model.getCityCode())) {
                return model.getCityName();
            }
        }
        return "\u6210\u90fd";
    }

    public void setCityLocations(List<CityLocationModel> cityLocations) {
        this.cityLocations = cityLocations;
    }

    public void setCurrentCityCode(String cityCode) {
        // Each entry with an equal code is selected and every other entry is cleared. For an
        // unknown code no entry stays selected, so getCurrentCityCode then falls back to "028".
        for (CityLocationModel model : cityLocations) {
            if (cityCode.equals(model.getCityCode())) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
    }

    public void setRealTimeCityCode(String realTimeCityCode) {
        this.realTimeCityCode = realTimeCityCode;
    }
}
