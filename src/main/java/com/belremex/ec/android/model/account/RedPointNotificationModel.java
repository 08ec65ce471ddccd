/*
 * A red-point notification entry with a type string, an optional businessId and a notification
 * count.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class RedPointNotificationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer businessId;
    private int notificationCount;
    private String type;

    public Integer getBusinessId() {
        return businessId;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public String getType() {
        return type;
    }

    /**
     * The count is the only field with a setter, so it can be adjusted locally after it is loaded.
     */
    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
