/*
 * Collects what a checkout request needs: wrapped order entries, process info, the chosen address
 * and shipping time, and an optional second payment card id.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.order.WrapperModel;

import java.io.Serializable;
import java.util.List;

public class CheckoutModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WrapperModel> wrapperList;
	private List<ReqProcessInfoModel> processInfos;
	private Integer shippingAddressId;
	/**
	 * Stored as a String as given, with no format check in this class.
	 */
	private String shippingTime;
	/**
	 * Explicitly 0 and primitive, so an unset second card reads 0, whereas shippingAddressId is
	 * boxed and reads null until set.
	 */
	private int secondPayCardId = 0;
	public List<ReqProcessInfoModel> getProcessInfos() {
		return processInfos;
	}

	public int getSecondPayCardId() {
		return secondPayCardId;
	}

	public Integer getShippingAddressId() {
		return shippingAddressId;
	}

	public String getShippingTime() {
		return shippingTime;
	}

	public List<WrapperModel> getWrapperList() {
		return wrapperList;
	}

	public void setProcessInfos(List<ReqProcessInfoModel> processInfos) {
		this.processInfos = processInfos;
	}

	public void setSecondPayCardId(int secondPayCardId) {
		this.secondPayCardId = secondPayCardId;
	}

	public void setShippingAddressId(Integer shippingAddressId) {
		this.shippingAddressId = shippingAddressId;
	}

	public void setShippingTime(String shippingTime) {
		this.shippingTime = shippingTime;
	}

	public void setWrapperList(List<WrapperModel> wrapperList) {
		this.wrapperList = wrapperList;
	}
}
