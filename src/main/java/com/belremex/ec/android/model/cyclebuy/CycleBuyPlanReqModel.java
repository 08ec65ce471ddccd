package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * Asks for the delivery dates of a cycle-buy rule on the chosen weekdays.
 */
public class CycleBuyPlanReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ruleId;
    /**
     * Ids of the chosen weekdays.
     */
    private String[] choosedWeekDays;

    public void setChoosedWeekDays(String[] choosedWeekDays) {
        this.choosedWeekDays = choosedWeekDays;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }
}
