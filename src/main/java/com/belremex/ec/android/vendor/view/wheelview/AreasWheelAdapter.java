/*
 * Backs a wheel with a plain string list: the count and row texts come from the list, and the id
 * is the row number.
 */
package com.belremex.ec.android.vendor.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list of area names (cities or districts). The item id is its position.
 */
public class AreasWheelAdapter implements WheelAdapter {

    private List<String> cityList;

    public AreasWheelAdapter(List<String> cityList) {
        setCityList(cityList);
    }

    public void setCityList(List<String> cityList) {
        // Null becomes an empty list, so the count is 0 instead of failing.
        this.cityList = cityList != null ? cityList : new ArrayList<String>();
    }

    @Override
    public int getItemsCount() {
        return cityList.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < cityList.size()) {
            return cityList.get(index);
        }
        // Out of range gives null, and WheelView skips drawing such rows.
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Null entries are skipped; an empty list gives 0.
        int max = 0;
        for (String name : cityList) {
            if (name != null && name.length() > max) {
                max = name.length();
            }
        }
        return max;
    }

    @Override
    public String getCurrentId(int index) {
        // For example, row 2 gives "2".
        return String.valueOf(index);
    }
}
