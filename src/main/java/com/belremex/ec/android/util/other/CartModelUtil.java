/*
 * Checks a cart for lines that exceed stock or a purchase limit. filterNotOutOfItems flattens
 * plain items, the items in each category, and combos into one untyped list, in that order.
 * isStockOutOrLimitQty walks that list and tells the two types apart with instanceof.
 * filterOutOfItems separately gathers the out-of-stock items and combos.
 */
package com.belremex.ec.android.util.other;

import com.belremex.ec.android.model.cart.CartComboModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;

import java.util.ArrayList;
import java.util.List;

public class CartModelUtil {

	/**
	 * 看是否没库存或者超过限购
	 */
	public static boolean isStockOutOrLimitQty(CartModel cart, boolean isStockOut) {
		// Out-of-stock lists are not part of this list, so only lines still offered are checked,
		// and the first match returns true.
		ArrayList<Object> filterArray = filterNotOutOfItems(cart);
		
		for (Object o : filterArray) {
			if (o instanceof CartComboModel) {
				CartComboModel combo = (CartComboModel)o;
				if (isStockOut) {
					// With Integer.MAX_VALUE as the fallback for q4s, no quantity can exceed it,
					// so such a combo counts as in stock.
					int q4s = NullUtil.parse(combo.getQ4s(), Integer.MAX_VALUE);
					int qty = NullUtil.parse(combo.getQty(), 0);
					if (qty > q4s) {
						return true;
					}
				} else {
					// 套餐不检查限购
				}
				
			} else if (o instanceof CartItemModel){
				CartItemModel item = (CartItemModel)o;
				if (isStockOut) {
					int q4s = NullUtil.parse(item.getQ4s(), Integer.MAX_VALUE);
					int qty = NullUtil.parse(item.getQty(), 0);
					if (qty > q4s) {
						return true;
					}
				} else {
					// 看有没有超过限购
					int limit = NullUtil.parse(item.getBuyLimitQty(), Integer.MAX_VALUE);
					int qty = NullUtil.parse(item.getQty(), 0);
					int hasBuyItem = NullUtil.parse(item.getQtyInOrder(), 0);
					
					// The allowed quantity is the limit minus what earlier orders bought. For
					// example, limit 5 with 3 already in orders and qty 3 gives 3 > 2, so the line
					// is over the limit.
					if (qty > (limit - hasBuyItem) ) {
						// An over-limit line counts only while it is selected; unselected lines
						// are passed over and the loop goes on.
						if ( item.getSelected() ) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 合并购物车中的普通商品、分类商品和套餐
	 */
	public static ArrayList<Object> filterNotOutOfItems(CartModel cart) {
		ArrayList<Object> objArray = new ArrayList<Object>();
		
		List<CartItemModel> subItems = cart.getCartItems();
		if (! NullUtil.isEmpty(subItems)) {
			objArray.addAll(cart.getCartItems());
		}
		List<CartItemCategoryModel> categoryArray = cart.getItemCategories();
		if (! NullUtil.isEmpty(categoryArray)) {
			for (CartItemCategoryModel mode : categoryArray) {
				if (! NullUtil.isEmpty(mode.getItems())) {
					objArray.addAll(mode.getItems());
				}
			}
		}
		if (! NullUtil.isEmpty(cart.getCombos())) {
			objArray.addAll(cart.getCombos());
		}
		
		return objArray;
	}
	
	/**
	 * Returns out-of-stock items before out-of-stock combos, or an empty list when the cart has
	 * neither.
	 */
	public static ArrayList<Object> filterOutOfItems(CartModel cart) {
		ArrayList<Object> objArray = new ArrayList<Object>();
		
		if (! NullUtil.isEmpty(cart.getOutOfStockItems())) {
			objArray.addAll(cart.getOutOfStockItems());
		}
		if (! NullUtil.isEmpty(cart.getOutOfStockCombos())) {
			objArray.addAll(cart.getOutOfStockCombos());
		}
		
		return objArray;
	}
}
