/*
 * Serializable record built from boxed Long ids, two BigDecimal amounts, Short codes and a Date,
 * each held as given by plain accessors. Every field is a wrapper or reference type, so any of
 * them can be null until set, and nothing is checked or computed here.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class NewRechargeSchema implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long: null means not set, and unboxing a null into a long throws NullPointerException.
	 */
	private Long auditUserId;

	private Long clientId;

	private Long createUserId;

	private Long erpCardId;

	private Long erpId;

	/**
	 * Amounts are exact decimals; compare them with compareTo, because equals treats 100.0 and
	 * 100.00 as different.
	 */
	private BigDecimal giftAmount;

	private BigDecimal rechargeAmount;

	/**
	 * The Short codes carry no meaning inside this class; they hold whatever the setters receive,
	 * and a null unboxed to short throws NullPointerException.
	 */
	private Short rechargeChannel;

	/**
	 * Date is mutable and stored by reference, so changing the passed Date after setRechargeTime
	 * also changes what getRechargeTime returns.
	 */
	private Date rechargeTime;

	private Short rechargeWay;

	private Short status;

	public Long getAuditUserId() {
		return auditUserId;
	}

	public Long getClientId() {
		return clientId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public Long getErpCardId() {
		return erpCardId;
	}

	public Long getErpId() {
		return erpId;
	}

	public BigDecimal getGiftAmount() {
		return giftAmount;
	}

	public BigDecimal getRechargeAmount() {
		return rechargeAmount;
	}

	public Short getRechargeChannel() {
		return rechargeChannel;
	}

	public Date getRechargeTime() {
		return rechargeTime;
	}

	public Short getRechargeWay() {
		return rechargeWay;
	}

	public Short getStatus() {
		return status;
	}

	public void setAuditUserId(final Long auditUserId) {
		this.auditUserId = auditUserId;
	}

	public void setClientId(final Long clientId) {
		this.clientId = clientId;
	}

	public void setCreateUserId(final Long createUserId) {
		this.createUserId = createUserId;
	}

	public void setErpCardId(final Long erpCardId) {
		this.erpCardId = erpCardId;
	}

	public void setErpId(final Long erpId) {
		this.erpId = erpId;
	}

	public void setGiftAmount(final BigDecimal giftAmount) {
		this.giftAmount = giftAmount;
	}

	public void setRechargeAmount(final BigDecimal rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public void setRechargeChannel(final Short rechargeChannel) {
		this.rechargeChannel = rechargeChannel;
	}

	public void setRechargeTime(final Date rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public void setRechargeWay(final Short rechargeWay) {
		this.rechargeWay = rechargeWay;
	}

	public void setStatus(final Short status) {
		this.status = status;
	}

}
