/*
 * Serializable base holding an order code, an Integer status and a Boolean success flag;
 * PayCardApplyOrderResultSchema extends it and inherits these fields.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class PayResultSchema implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器端的订单编号。 */
	private String erpOrderCode;

	/** 目前订单状态。 */
	private Integer orderStatus;

	/**
	 * Boxed, so null is possible alongside true and false; unboxing null throws
	 * NullPointerException.
	 */
	private Boolean success;

	public String getErpOrderCode() {
		return erpOrderCode;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setErpOrderCode(final String erpOrderCode) {
		this.erpOrderCode = erpOrderCode;
	}

	public void setOrderStatus(final Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setSuccess(final Boolean success) {
		this.success = success;
	}

}
