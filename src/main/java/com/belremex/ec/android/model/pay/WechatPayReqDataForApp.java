/*
 * Read-only holder for the server-computed WeChat payment fields. Every value, the timestamp
 * included, is a String, so each one is passed on exactly as the server gave it.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

/**
 * Signed fields the WeChat SDK's PayReq needs, as the server computed them.
 */
public class WechatPayReqDataForApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String nonceStr;
	private String packageValue;
	private String partnerId;
	private String prepayId;
	/**
	 * Signature over the other fields, so altering any of them locally would stop it from
	 * matching.
	 */
	private String sign;
	private String timeStamp;

	public String getAppid() {
		return appid;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getSign() {
		return sign;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
