/*
 * Serializable holder of a tips string, an int order id and a boolean flag, all set and read as
 * given.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class OrderSyncResultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String couponTips;

	private int orderId;

	/**
	 * Primitive boolean, so an instance where setSynced is never called reports false.
	 */
	private boolean synced;

	public String getCouponTips() {
		return couponTips;
	}

	public int getOrderId() {
		return orderId;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setCouponTips(final String couponTips) {
		this.couponTips = couponTips;
	}

	public void setOrderId(final int orderId) {
		this.orderId = orderId;
	}

	public void setSynced(final boolean synced) {
		this.synced = synced;
	}

}
