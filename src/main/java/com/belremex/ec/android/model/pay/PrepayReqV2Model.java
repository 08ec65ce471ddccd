/*
 * Serializable request pairing an int order id with an int order type, both 0 until set; the class
 * neither checks nor interprets either value.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class PrepayReqV2Model implements Serializable {

	private static final long serialVersionUID = 1L;

	private int erpOrderId;

	private int orderType;

	public int getErpOrderId() {
		return erpOrderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setErpOrderId(final int erpOrderId) {
		this.erpOrderId = erpOrderId;
	}

	public void setOrderType(final int orderType) {
		this.orderType = orderType;
	}

}
