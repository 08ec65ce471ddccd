/*
 * Request with setters only, filled field by field by the caller. An int left unset stays 0 and a
 * String left unset stays null, so set every field you need.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Request to join (or renew) the annual membership.
 */
public class AnnualMemberReqModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Exact decimal amount, so no rounding creeps in as it would with a double.
	 */
	private BigDecimal amount;
	private String inviteCode;
	private int itemId;
	private int payCardId;

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setPayCardId(int payCardId) {
		this.payCardId = payCardId;
	}
}
