/*
 * Serializable result holding a SubmitCheckoutModel, a message string and two boxed success flags,
 * all kept as given.
 */
package com.belremex.ec.android.model.pay;

import com.belremex.ec.android.model.cart.SubmitCheckoutModel;

import java.io.Serializable;

public class PayResultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private SubmitCheckoutModel checkout;

	// 对支付结果进行一些文字说明
	private String message;

	/**
	 * Boxed Boolean with three states: true, false, or null when never set; unboxing null, as in
	 * if (getOrderSuccess()), throws NullPointerException, while
	 * Boolean.TRUE.equals(getOrderSuccess()) treats null as false.
	 */
	private Boolean orderSuccess;

	private Boolean paySuccess;

	public SubmitCheckoutModel getCheckout() {
		return checkout;
	}

	public String getMessage() {
		return message;
	}

	public Boolean getOrderSuccess() {
		return orderSuccess;
	}

	public Boolean getPaySuccess() {
		return paySuccess;
	}

	public void setCheckout(final SubmitCheckoutModel checkout) {
		this.checkout = checkout;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setOrderSuccess(final Boolean orderSuccess) {
		this.orderSuccess = orderSuccess;
	}

	public void setPaySuccess(final Boolean paySuccess) {
		this.paySuccess = paySuccess;
	}

}
