package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * Request to set (type 0) or cancel (type 2) the arrival notice of an item.
 */
public class ItemQ4sNoticeReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int q4sNoticeType;
    private int itemId;

    public ItemQ4sNoticeReqModel(int q4sNoticeType, int itemId) {
        this.q4sNoticeType = q4sNoticeType;
        this.itemId = itemId;
    }
}
