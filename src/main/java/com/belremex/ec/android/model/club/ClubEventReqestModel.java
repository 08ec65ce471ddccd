/*
 * Write-only sign-up data. It has setters and no getters.
 */
package com.belremex.ec.android.model.club;

import java.io.Serializable;

/**
 * Sign-up request for a club event.
 */
public class ClubEventReqestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an id that is never set stays 0 rather than null.
     */
    private int eventId;
    private String contactName;
    private String contactPhone;
    /**
     * Also a primitive int, so it stays 0 unless setQty is called.
     */
    private int qty;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
