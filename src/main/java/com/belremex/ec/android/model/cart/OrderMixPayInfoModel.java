/*
 * Holds the card/cash split of an order: order amount, card and cash portions, card ratio, check
 * status, error message, cash tip and a force-cash flag. Values are stored as given; nothing here
 * computes one from another.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

public class OrderMixPayInfoModel implements Serializable {

    @Getter
    @Setter
    private boolean checkStatus;

    @Getter
    @Setter
    private BigDecimal orderAmount;

    @Getter
    private BigDecimal cardPayAmount;

    @Getter
    private BigDecimal cashPayAmount;

    @Getter
    @Setter
    private String errorMsg;

    @Getter
    @Setter
    private BigDecimal cardPayRatio;

    @Getter
    @Setter
    private String cashPayTip;

    @Getter
    @Setter
    private boolean forceCashPay;

    public void setCardPayAmount(BigDecimal cardPayAmount) {
        this.cardPayAmount = cardPayAmount;
    }

    public void setCashPayAmount(BigDecimal cashPayAmount) {
        this.cashPayAmount = cashPayAmount;
    }
}
