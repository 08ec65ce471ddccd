/*
 * Records one card order: ids for the order, user, member, card level and erpId, a pay type and
 * transaction number, pay time, amount, status and creation time. Every field is a boxed value or
 * reference that stays null until its setter runs, and the accessors only read or assign. Unlike
 * the request model beside it, it does not implement Serializable.
 */
package com.belremex.ec.android.model.card;

import java.math.BigDecimal;
import java.util.Date;

public class CardOrderModel {

    /**
     * id is an Integer here, so a missing id reads null rather than 0, unlike the int id in
     * CardLevelModel.
     */
    private Integer id;
    private Integer userId;
    private Integer memberId;
    private String erpOrderCode;
    private Integer payType;
    private String payTranNumber;
    private Date payTime;
    private Integer cardLevelId;
    /**
     * Use compareTo for equality checks across scales: 10.0 and 10.00 compare equal but are not
     * equals.
     */
    private BigDecimal amount;
    private Integer status;
    private Integer erpId;
    /**
     * createTime and payTime are mutable Dates returned by reference.
     */
    private Date createTime;

    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getCardLevelId() {
        return cardLevelId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getErpId() {
        return erpId;
    }

    public String getErpOrderCode() {
        return erpOrderCode;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public Date getPayTime() {
        return payTime;
    }

    public String getPayTranNumber() {
        return payTranNumber;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCardLevelId(Integer cardLevelId) {
        this.cardLevelId = cardLevelId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setErpId(Integer erpId) {
        this.erpId = erpId;
    }

    public void setErpOrderCode(String erpOrderCode) {
        this.erpOrderCode = erpOrderCode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public void setPayTranNumber(String payTranNumber) {
        this.payTranNumber = payTranNumber;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
