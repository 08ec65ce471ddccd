/*
 * Serializable result that wraps one list of CycleBuyPlanResModel entries. The field has package
 * access, so same-package code can read or replace it without going through the accessors.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;
import java.util.List;

public class CycleBuyOrderResumePlanDateResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 循环递送计划列表
    List<CycleBuyPlanResModel> cycleBuyPlanDates;

    /***************** Getters & Setters ****************/
    public List<CycleBuyPlanResModel> getCycleBuyPlanDates() {
        // The getter returns the stored list reference, and it is null if nothing was set.
        return cycleBuyPlanDates;
    }

    public void setCycleBuyPlanDates(List<CycleBuyPlanResModel> cycleBuyPlanDates) {
        this.cycleBuyPlanDates = cycleBuyPlanDates;
    }

}
