/*
 * One step in an order's delivery history: a title, a remark and the time of the operation, each
 * stored and returned unchanged by plain accessors.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.Date;

public class OrderTrackingInfoDetailModel implements Serializable {
    private String opeRemark;
    private String opeTitle;
    private Date opeTime;

    public String getOpeRemark() {
        return opeRemark;
    }

    public Date getOpeTime() {
        return opeTime;
    }

    public String getOpeTitle() {
        return opeTitle;
    }

    public void setOpeRemark(String opeRemark) {
        this.opeRemark = opeRemark;
    }

    public void setOpeTime(Date opeTime) {
        this.opeTime = opeTime;
    }

    public void setOpeTitle(String opeTitle) {
        this.opeTitle = opeTitle;
    }
}
