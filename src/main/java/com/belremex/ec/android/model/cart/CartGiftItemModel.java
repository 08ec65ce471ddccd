/*
 * Extends ItemBaseModel with the state of one gift that a CartPromotionModel lists in giftItems:
 * its price, quantity, stock and selection.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.item.ItemBaseModel;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartGiftItemModel extends ItemBaseModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 赠品价格
	 */
	private BigDecimal giftPrice;

	/**
	 * 购买数量
	 */
	private Integer giftQty;
	
	/**
	 * 是否缺货
	 */
	private boolean outOfStock;
	
	/**
	 * Boxed, so null means no stock figure was set; outOfStock is a separate primitive that
	 * defaults to false and is not derived from this value.
	 */
	private Integer leftStock;//剩余库存
	
	/**
	 * Boolean rather than boolean, so it has three states: true, false, and null when never set.
	 */
	private Boolean selected;

	public BigDecimal getGiftPrice() {
		return giftPrice;
	}

	public Integer getGiftQty() {
		return giftQty;
	}

	public Integer getLeftStock() {
		return leftStock;
	}

	public boolean getOutOfStock() {
		return outOfStock;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setGiftPrice(BigDecimal giftPrice) {
		this.giftPrice = giftPrice;
	}

	public void setGiftQty(Integer giftQty) {
		this.giftQty = giftQty;
	}

	public void setLeftStock(Integer leftStock) {
		this.leftStock = leftStock;
	}
	
	public void setOutOfStock(boolean outOfStock) {
		this.outOfStock = outOfStock;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	
	
}
