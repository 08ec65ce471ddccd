/*
 * Serializable holder of a CartCardModel list and a PolicieModel list, each kept as the caller's
 * reference without copying.
 */
package com.belremex.ec.android.model.pay;

import com.belremex.ec.android.model.cart.CartCardModel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure.
 */
public class CardBalanceRechargePreModel implements Serializable {

	private List<CartCardModel> payCards;

	private List<PolicieModel> policies;

	public List<CartCardModel> getPayCards() {
		return payCards;
	}

	public List<PolicieModel> getPolicies() {
		return policies;
	}

	public void setPayCards(final List<CartCardModel> payCards) {
		this.payCards = payCards;
	}

	public void setPolicies(final List<PolicieModel> policies) {
		this.policies = policies;
	}

}
