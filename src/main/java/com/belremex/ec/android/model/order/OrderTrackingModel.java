/*
 * Holds delivery tracking for one order: its code, delivery method, estimated finish time and the
 * list of tracking steps, each an OrderTrackingInfoDetailModel.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.List;

public class OrderTrackingModel implements Serializable {
    private String orderCode;
    private String deliveryWay;
    /**
     * Kept as a String, unlike the Date opeTime of each step, so it is not parsed or compared as a
     * time here.
     */
    private String estimatedEndTime;
    /**
     * Steps keep the order in which they were set; the class does not sort them by opeTime.
     */
    private List<OrderTrackingInfoDetailModel> trackingInfoDetail;

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public String getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public List<OrderTrackingInfoDetailModel> getTrackingInfoDetail() {
        return trackingInfoDetail;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public void setEstimatedEndTime(String estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setTrackingInfoDetail(List<OrderTrackingInfoDetailModel> trackingInfoDetail) {
        this.trackingInfoDetail = trackingInfoDetail;
    }
}
