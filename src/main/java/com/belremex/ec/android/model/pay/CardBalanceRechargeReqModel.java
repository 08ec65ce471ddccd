/*
 * Serializable holder of an amount, two int ids and a string code, set and read through plain
 * accessors with no checks.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;
import java.math.BigDecimal;

public class CardBalanceRechargeReqModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal amount;

	/**
	 * Primitive ints default to 0, so an unset card or policy id reads as 0, not null.
	 */
	private int payCardId;

	private int policyId;

	private String recommendCode;

	public BigDecimal getAmount() {
		return amount;
	}

	public int getPayCardId() {
		return payCardId;
	}

	public int getPolicyId() {
		return policyId;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
	}

	public void setPayCardId(final int payCardId) {
		this.payCardId = payCardId;
	}

	public void setPolicyId(final int policyId) {
		this.policyId = policyId;
	}

	public void setRecommendCode(final String recommendCode) {
		this.recommendCode = recommendCode;
	}

}
