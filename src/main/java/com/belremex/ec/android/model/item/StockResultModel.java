/*
 * A shipping date with its description and a default mark; isDefault is the only value that has a
 * setter, so it is the only one the client can change.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * A selectable shipping date; isDefault marks the date currently chosen.
 */
public class StockResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String forecastDate;
    private boolean isDefault;

    public String getDescription() {
        return description;
    }

    public String getForecastDate() {
        return forecastDate;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Sets this date's flag only; it does not clear the flag on other dates, so the caller has to
     * keep a single default.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
