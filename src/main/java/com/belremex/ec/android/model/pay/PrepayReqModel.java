package com.belremex.ec.android.model.pay;

import java.io.Serializable;

/**
 * Prepay request by order id and order type.
 */
public class PrepayReqModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orderId;
	private int orderType;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
