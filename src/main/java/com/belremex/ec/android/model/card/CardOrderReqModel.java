/*
 * Serializable holder for two nullable Integers, a card level id and a pay type, set and read
 * through plain accessors; nothing checks that either is present.
 */
package com.belremex.ec.android.model.card;

import java.io.Serializable;

public class CardOrderReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cardLevelId;
    private Integer payType;

    public Integer getCardLevelId() {
        return cardLevelId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setCardLevelId(Integer cardLevelId) {
        this.cardLevelId = cardLevelId;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
}
