/*
 * Wraps a list of red-point notification records in one serializable result object.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class RedPointNotificationQueryResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RedPointNotificationModel> result;

    /**
     * Sole constructor, so there is no no-argument way to create one; the list is stored as given,
     * null included.
     */
    public RedPointNotificationQueryResultModel(List<RedPointNotificationModel> result) {
        this.result = result;
    }

    public List<RedPointNotificationModel> getResult() {
        return result;
    }

    public void setResult(List<RedPointNotificationModel> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // A null list prints as result=null.
        return "RedPointNotificationQueryResultModel{" +
                "result=" + result +
                '}';
    }
}
