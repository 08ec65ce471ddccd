package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * One planned cycle-buy delivery date.
 */
public class CycleBuyPlanResModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String weekStr;
    /**
     * The date with its weekday, ready to show.
     */
    private String dateAndWeek;

    public String getDate() {
        return date;
    }

    public String getDateAndWeek() {
        return dateAndWeek;
    }

    public String getWeekStr() {
        return weekStr;
    }
}
