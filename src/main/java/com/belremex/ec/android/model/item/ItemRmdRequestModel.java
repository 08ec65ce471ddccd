package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * Request for recommended items; lastModifiedDate is the client time in milliseconds.
 */
public class ItemRmdRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private long lastModifiedDate;

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
