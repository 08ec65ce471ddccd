/*
 * Plain serializable value holder pairing a monetary amount with display strings, an int item id
 * and a list of payment cards; every setter stores its argument unchanged and every getter returns
 * it, with no validation or derived state.
 */
package com.belremex.ec.android.model.pay;

import com.belremex.ec.android.model.cart.CartCardModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AnnualMemberPreModel implements Serializable {

	/**
	 * Declared explicitly, so the serialized form keeps the same version id when fields are added
	 * or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * BigDecimal keeps exact decimal values, but its equals also compares scale, so 9.9 and 9.90
	 * differ; use compareTo to test equal amounts.
	 */
	private BigDecimal amount;

	private String expireDateStr;

	private String infoImg;

	private String infoLink;

	/**
	 * Primitive, so an instance whose setter is never called reads 0 rather than null.
	 */
	private int itemId;

	/**
	 * Stored by reference: setPayCards keeps the caller's list without copying, so later changes
	 * to that list show through getPayCards.
	 */
	private List<CartCardModel> payCards;

	private String service;

	public BigDecimal getAmount() {
		return amount;
	}

	public String getExpireDateStr() {
		return expireDateStr;
	}

	public String getInfoImg() {
		return infoImg;
	}

	public String getInfoLink() {
		return infoLink;
	}

	public int getItemId() {
		return itemId;
	}

	public List<CartCardModel> getPayCards() {
		return payCards;
	}

	public String getService() {
		return service;
	}

	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
	}

	public void setExpireDateStr(final String expireDateStr) {
		this.expireDateStr = expireDateStr;
	}

	public void setInfoImg(final String infoImg) {
		this.infoImg = infoImg;
	}

	public void setInfoLink(final String infoLink) {
		this.infoLink = infoLink;
	}

	public void setItemId(final int itemId) {
		this.itemId = itemId;
	}

	public void setPayCards(final List<CartCardModel> payCards) {
		this.payCards = payCards;
	}

	public void setService(final String service) {
		this.service = service;
	}

}
