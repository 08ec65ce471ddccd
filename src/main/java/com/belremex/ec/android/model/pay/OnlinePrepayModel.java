package com.belremex.ec.android.model.pay;

import java.io.Serializable;

/**
 * An order created for online payment with the prepay data of its pay type
 * (4 Alipay, 5 WeChat, 8 China Merchants Bank url).
 */
public class OnlinePrepayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private CommonPrepayResModel aliPrepay;
	/**
	 * Path relative to the secure base url.
	 */
	private String cmbPayUrl;
	private String message;
	private int payType;
	/**
	 * ERP order code.
	 */
	private String sn;
	private boolean succeed;
	private WechatPrepayResModel wechatPrepay;

	public CommonPrepayResModel getAliPrepay() {
		return aliPrepay;
	}

	public String getCmbPayUrl() {
		return cmbPayUrl;
	}

	public String getMessage() {
		return message;
	}

	public int getPayType() {
		return payType;
	}

	public String getSn() {
		return sn;
	}

	public WechatPrepayResModel getWechatPrepay() {
		return wechatPrepay;
	}

	public boolean isSucceed() {
		return succeed;
	}
}
