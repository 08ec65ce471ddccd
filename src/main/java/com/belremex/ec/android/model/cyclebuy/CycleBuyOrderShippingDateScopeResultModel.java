package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;
import java.util.Date;

/**
 * The range a cycle-buy delivery date may be moved within.
 */
public class CycleBuyOrderShippingDateScopeResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date minDate;
    private Date maxDate;

    public Date getMaxDate() {
        return maxDate;
    }

    public Date getMinDate() {
        return minDate;
    }
}
