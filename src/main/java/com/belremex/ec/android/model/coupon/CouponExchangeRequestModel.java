package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

/**
 * 兑换请求model
 *
 */
public class CouponExchangeRequestModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so it stays null until an address is set.
	 */
	private Integer addressId;
	/**
	 * No format is enforced; the string is passed along as given.
	 */
	private String shippingDate;
	/**
	 * @return the addressId
	 */
	public Integer getAddressId() {
		return addressId;
	}
	/**
	 * @return the shippingDate
	 */
	public String getShippingDate() {
		return shippingDate;
	}
	/**
	 * @param addressId the addressId to set
	 */
	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}
	/**
	 * @param shippingDate the shippingDate to set
	 */
	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}
}
