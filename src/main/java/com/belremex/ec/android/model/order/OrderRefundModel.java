/*
 * Pairs a total refund amount with the refund applications behind it. The amount is stored as
 * given rather than summed from details, and both fields stay null until set.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderRefundModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal refundAmount;
    private List<OrderRefundDetailModel> details;

    public List<OrderRefundDetailModel> getDetails() {
        return details;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setDetails(List<OrderRefundDetailModel> details) {
        this.details = details;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }
}
