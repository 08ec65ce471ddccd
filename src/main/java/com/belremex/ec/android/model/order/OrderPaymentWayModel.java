/*
 * Records one payment made toward an order: the payment type, the member card used with its name
 * and image, and whether this is the main payment. It also holds the amounts, the status text, and
 * who created the record and when. Every getter returns its field unchanged and every setter
 * stores its argument without checks.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class OrderPaymentWayModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The int fields default to 0 when no value is supplied, so 0 cannot be told apart from an
     * absent id or flag.
     */
    private int id;
    private int payType;
    private int erpCardId;
    private int isMainPay;
    private int createUser;
    private int erpOrderId;
    private String cardImg;

    /**
     * originPayAmount and payAmount are held separately, and either may be null. No discount or
     * difference is computed from them here.
     */
    private BigDecimal originPayAmount;
    private BigDecimal payAmount;
    private String payStatusDesc;
    private String cardName;
    private Date createTime;

    public String getCardImg() {
        return cardImg;
    }

    public String getCardName() {
        return cardName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getCreateUser() {
        return createUser;
    }

    public int getErpCardId() {
        return erpCardId;
    }

    public int getErpOrderId() {
        return erpOrderId;
    }

    public int getId() {
        return id;
    }

    public int getIsMainPay() {
        return isMainPay;
    }

    public BigDecimal getOriginPayAmount() {
        return originPayAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getPayStatusDesc() {
        return payStatusDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(int createUser) {
        this.createUser = createUser;
    }

    public void setErpCardId(int erpCardId) {
        this.erpCardId = erpCardId;
    }

    public void setErpOrderId(int erpOrderId) {
        this.erpOrderId = erpOrderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsMainPay(int isMainPay) {
        this.isMainPay = isMainPay;
    }

    public void setOriginPayAmount(BigDecimal originPayAmount) {
        this.originPayAmount = originPayAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        this.payStatusDesc = payStatusDesc;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
