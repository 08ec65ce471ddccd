/*
 * Extends PayResultSchema with one NewCardSchema reference, so it carries the inherited order
 * code, status and success fields plus the new card.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class PayCardApplyOrderResultSchema extends PayResultSchema implements Serializable{

	private static final long serialVersionUID = 1L;
	private NewCardSchema newCard;
	public NewCardSchema getNewCard() {
		return newCard;
	}
	public void setNewCard(NewCardSchema newCard) {
		this.newCard = newCard;
	}

}
