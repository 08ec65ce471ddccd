/*
 * Holds one refund application for an order: the ERP order code and id, the reason, when it was
 * applied for, and the items and cards being refunded. Getters and setters pass values straight
 * through, and the lists are held by reference.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrderRefundDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String erpOrderCode;
    /**
     * Typed as String, while OrderPaymentWayModel keeps its erpOrderId as an int, so matching the
     * two needs a conversion.
     */
    private String erpOrderId;
    private String refundReason;
    private Date applyDatetime;
    /**
     * Each list stays null until its setter is called, so callers should check before iterating.
     */
    private List<OrderRefundItemModel> refundItems;
    private List<OrderRefundCardModel> refundCards;

    public Date getApplyDatetime() {
        return applyDatetime;
    }

    public String getErpOrderCode() {
        return erpOrderCode;
    }

    public String getErpOrderId() {
        return erpOrderId;
    }

    public List<OrderRefundCardModel> getRefundCards() {
        return refundCards;
    }

    public List<OrderRefundItemModel> getRefundItems() {
        return refundItems;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setApplyDatetime(Date applyDatetime) {
        this.applyDatetime = applyDatetime;
    }

    public void setErpOrderCode(String erpOrderCode) {
        this.erpOrderCode = erpOrderCode;
    }

    public void setErpOrderId(String erpOrderId) {
        this.erpOrderId = erpOrderId;
    }

    public void setRefundCards(List<OrderRefundCardModel> refundCards) {
        this.refundCards = refundCards;
    }

    public void setRefundItems(List<OrderRefundItemModel> refundItems) {
        this.refundItems = refundItems;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }
}
