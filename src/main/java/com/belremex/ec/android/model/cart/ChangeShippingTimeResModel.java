/*
 * Result of changing the shipping time: a success flag with tips, plus an amountChanged flag and
 * the shipping fee, extra fee and order total.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

public class ChangeShippingTimeResModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean success;
	private String tips;
	
	/**
	 * amountChanged and success default to false, while the three amounts stay null until set, so
	 * check them for null before use.
	 */
	private boolean amountChanged;
	private BigDecimal shippingFee;
	private BigDecimal extraShippingFee;
	private BigDecimal orderAmount;
	
	public BigDecimal getExtraShippingFee() {
		return extraShippingFee;
	}
	
	public BigDecimal getOrderAmount() {
		return orderAmount;
	}
	
	public BigDecimal getShippingFee() {
		return shippingFee;
	}
	
	public String getTips() {
		return tips;
	}
	
	public boolean isAmountChanged() {
		return amountChanged;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setAmountChanged(boolean amountChanged) {
		this.amountChanged = amountChanged;
	}
	
	public void setExtraShippingFee(BigDecimal extraShippingFee) {
		this.extraShippingFee = extraShippingFee;
	}
	
	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}
	
	public void setShippingFee(BigDecimal shippingFee) {
		this.shippingFee = shippingFee;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public void setTips(String tips) {
		this.tips = tips;
	}
	
	
}
