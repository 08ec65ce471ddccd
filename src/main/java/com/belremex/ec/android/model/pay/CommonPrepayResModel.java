package com.belremex.ec.android.model.pay;

import java.io.Serializable;

/**
 * Prepay answer for Alipay: signStr is the signed order string handed to the SDK.
 */
public class CommonPrepayResModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Why the prepay failed, when succeed is false.
	 */
	private String reason;
	private String signStr;
	private boolean succeed;

	public String getReason() {
		return reason;
	}

	public String getSignStr() {
		return signStr;
	}

	public boolean isSucceed() {
		return succeed;
	}
}
