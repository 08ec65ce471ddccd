/*
 * Builds the request body for a cart call: a card id, a flag, a shipping date and a growing list
 * of item requests, assembled through the factories or addCartReqItemModel.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartReqModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer cardId;
	private Integer oldFlag;
	private String shippingDate;
	private List<CartReqItemModel> cartReqItems;

	public CartReqModel() {
	}

	public static CartReqModel getDefaultInstance() {
		// Defaults are -1 for both ids, an empty date and a fresh mutable ArrayList, so items can
		// be added straight away.
		return CartReqModel.getInstance(-1,-1,"",new ArrayList<CartReqItemModel>());
	}
	
	public static CartReqModel getInstance(Integer cardId, Integer oldFlag, String shippingDate, List<CartReqItemModel> cartReqItems) {
		return new CartReqModel(cardId, oldFlag, shippingDate, cartReqItems);
	}

	/**
	 * 增加一个CartItem实例
	 * @param cartReqItem
	 */
	public CartReqModel addCartReqItemModel(CartReqItemModel cartReqItem) {
		// The no-arg constructor and setCartReqItems(null) leave the list null, so it is created
		// on the first add.
		if(this.cartReqItems == null) {
			this.cartReqItems = new ArrayList<CartReqItemModel>();
		}
		this.cartReqItems.add(cartReqItem);
		// Returns this so adds can be chained.
		return this;
	}
	
	public CartReqModel(Integer cardId, Integer oldFlag, String shippingDate, List<CartReqItemModel> cartReqItems) {
		super();
		this.cardId = cardId;
		this.oldFlag = oldFlag;
		this.shippingDate = shippingDate;
		// Keeps the caller's list itself, so later adds change that same list, and an unmodifiable
		// list makes add throw UnsupportedOperationException.
		this.cartReqItems = cartReqItems;
	}

	public Integer getCardId() {
		return cardId;
	}

	public List<CartReqItemModel> getCartReqItems() {
		return cartReqItems;
	}

	public Integer getOldFlag() {
		return oldFlag;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}

	public void setCartReqItems(List<CartReqItemModel> cartReqItems) {
		this.cartReqItems = cartReqItems;
	}

	public void setOldFlag(Integer oldFlag) {
		this.oldFlag = oldFlag;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}
	
}
