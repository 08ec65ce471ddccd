/*
 * Serializable bean for one city entry: a code, a display name, a support string and a selected
 * flag that SystemConfigCityModel reads and sets to mark the current city.
 */
package com.belremex.ec.android.model.common;

import java.io.Serializable;

public class CityLocationModel implements Serializable {

    /**
     * Defaults to false. SystemConfigCityModel.setCurrentCityCode sets it only on entries whose
     * code matches.
     */
    private boolean selected;
    private String cityCode;
    private String cityName;
    private String support;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSupport() {
        return support;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
