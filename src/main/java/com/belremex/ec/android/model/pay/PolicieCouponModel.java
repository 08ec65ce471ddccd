package com.belremex.ec.android.model.pay;

import java.io.Serializable;

/**
 * A coupon given by a recharge policy; count is meaningless for cash coupons.
 */
public class PolicieCouponModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private boolean cashType;
	private String title;

	public int getCount() {
		return count;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCashType() {
		return cashType;
	}
}
