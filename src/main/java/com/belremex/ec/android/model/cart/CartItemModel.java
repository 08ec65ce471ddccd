/*
 * Extends ItemBaseModel with the cart-specific state of one line: quantities, selection, subtotal
 * and the promotion attached to it.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.item.ItemBaseModel;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartItemModel extends ItemBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so it reads 0 when never set, unlike the boxed fields below, which read null.
	 */
	private int outQty;
	
	private Boolean selected;
	
	/**
	 * 购物车数量
	 */
	private Integer qtyInOrder;
	
	/**
	 * 小计
	 */
	private BigDecimal subAmount;
	
	/**
	 * 商品优惠促销相关的信息
	 */
	private CartPromotionModel promotion;

	public int getOutQty() {
		return outQty;
	}

	public CartPromotionModel getPromotion() {
		return promotion;
	}

	public Integer getQtyInOrder() {
		return qtyInOrder;
	}

	public Boolean getSelected() {
		return selected;
	}

	public BigDecimal getSubAmount() {
		return subAmount;
	}

	public void setOutQty(int outQty) {
		this.outQty = outQty;
	}

	public void setPromotion(CartPromotionModel promotion) {
		this.promotion = promotion;
	}

	/**
	 * Takes an int that is autoboxed into the Integer field, so this setter cannot reset
	 * qtyInOrder to null, and passing a null Integer here throws NullPointerException on unboxing.
	 */
	public void setQtyInOrder(int qtyInOrder) {
		this.qtyInOrder = qtyInOrder;
	}
	
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	public void setSubAmount(BigDecimal subAmount) {
		this.subAmount = subAmount;
	}

}
