package com.belremex.ec.android.model.club;

import java.io.Serializable;

/**
 * One fee line of a club event.
 */
public class ClubEventCostModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String costDesc;

    public String getCostDesc() {
        return costDesc;
    }
}
