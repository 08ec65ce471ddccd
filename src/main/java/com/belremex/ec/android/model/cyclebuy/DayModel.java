/*
 * Holds one weekday option for display: a code string, its label, and a selection flag that starts
 * false. CycleBuyRuleModel.getDayModels fills in the code and label, and select is changed only
 * through setSelect.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

public class DayModel implements Serializable {
    private String dateStr;
    private boolean select;
    private String id;


    public String getDateStr() {
        return dateStr;
    }

    public String getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
