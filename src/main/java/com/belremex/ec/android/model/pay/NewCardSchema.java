package com.belremex.ec.android.model.pay;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The card created by a card purchase.
 */
public class NewCardSchema implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal balance;

	public BigDecimal getBalance() {
		return balance;
	}
}
