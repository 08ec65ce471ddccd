package com.belremex.ec.android.model.coupon;

import com.belremex.ec.android.model.cart.ReqProcessInfoModel;
import com.belremex.ec.android.model.order.WrapperModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券兑换请求model
 *
 */
public class CouponExchangeCheckoutModel implements Serializable{

	/**
	 * Keep this at 1L only while the request fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so it may be null when no coupon is chosen, unlike an int defaulting to 0.
	 */
	private Integer couponId;
	/**
	 * Declared as the concrete ArrayList, so setters accept only ArrayList instances.
	 */
	private ArrayList<ReqProcessInfoModel> processInfos;
	/**
	 * May be null until an address is picked.
	 */
	private Integer shippingAddressId;
	/**
	 * A plain string. No date or time format is checked here.
	 */
	private String shippingTime;
	/**
	 * Returned and stored by reference, like processInfos.
	 */
	private ArrayList<WrapperModel> wrapperList;
	/**
	 * @return the couponId
	 */
	public Integer getCouponId() {
		return couponId;
	}
	/**
	 * @return the processInfos
	 */
	public ArrayList<ReqProcessInfoModel> getProcessInfos() {
		return processInfos;
	}
	/**
	 * @return the shippingAddressId
	 */
	public Integer getShippingAddressId() {
		return shippingAddressId;
	}
	/**
	 * @return the shippingTime
	 */
	public String getShippingTime() {
		return shippingTime;
	}
	/**
	 * @return the wrapperList
	 */
	public ArrayList<WrapperModel> getWrapperList() {
		return wrapperList;
	}
	/**
	 * @param couponId the couponId to set
	 */
	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}
	/**
	 * @param processInfos the processInfos to set
	 */
	public void setProcessInfos(ArrayList<ReqProcessInfoModel> processInfos) {
		this.processInfos = processInfos;
	}
	/**
	 * @param shippingAddressId the shippingAddressId to set
	 */
	public void setShippingAddressId(Integer shippingAddressId) {
		this.shippingAddressId = shippingAddressId;
	}
	/**
	 * @param shippingTime the shippingTime to set
	 */
	public void setShippingTime(String shippingTime) {
		this.shippingTime = shippingTime;
	}
	/**
	 * @param wrapperList the wrapperList to set
	 */
	public void setWrapperList(ArrayList<WrapperModel> wrapperList) {
		this.wrapperList = wrapperList;
	}
	
	
}
