/*
 * Serializable response holding an Integer order id, a reason string, a success flag and a
 * WechatPayReqDataForApp payload, each set and read as given.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class WechatPrepayResModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, unlike the primitive succeed flag, so it may be null; unboxing a null id into
	 * an int throws NullPointerException.
	 */
	private Integer orderId;

	private String reason;

	private boolean succeed;

	private WechatPayReqDataForApp wechatPayReqDataForApp;

	public Integer getOrderId() {
		return orderId;
	}

	public String getReason() {
		return reason;
	}

	public WechatPayReqDataForApp getWechatPayReqDataForApp() {
		return wechatPayReqDataForApp;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setOrderId(final Integer orderId) {
		this.orderId = orderId;
	}

	public void setReason(final String reason) {
		this.reason = reason;
	}

	public void setSucceed(final boolean succeed) {
		this.succeed = succeed;
	}

	public void setWechatPayReqDataForApp(
			final WechatPayReqDataForApp wechatPayReqDataForApp) {
		this.wechatPayReqDataForApp = wechatPayReqDataForApp;
	}
}
