/*
 * Serializable wrapper around one list of CartCardModel, stored and returned as the same
 * reference; an unset list reads null, not empty.
 */
package com.belremex.ec.android.model.pay;

import com.belremex.ec.android.model.cart.CartCardModel;

import java.io.Serializable;
import java.util.List;

public class PayCardListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CartCardModel> cards;

	public List<CartCardModel> getCards() {
		return cards;
	}

	public void setCards(final List<CartCardModel> cards) {
		this.cards = cards;
	}

}
