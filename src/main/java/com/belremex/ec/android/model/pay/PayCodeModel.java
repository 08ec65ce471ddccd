/*
 * Serializable pair of a code string and an int interval in seconds, held as given with no checks.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class PayCodeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	/**
	 * Primitive int, so an unset interval reads 0.
	 */
	private int otpIntervalSec;

	public String getCode() {
		return code;
	}

	public int getOtpIntervalSec() {
		return otpIntervalSec;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public void setOtpIntervalSec(final int otpIntervalSec) {
		this.otpIntervalSec = otpIntervalSec;
	}

}
