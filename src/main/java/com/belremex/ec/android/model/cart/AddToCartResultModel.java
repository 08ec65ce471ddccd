/*
 * Result of adding to the cart: the fields of BooleanResultModel plus a list of recommended items,
 * which stays null until setRecommendItems is called.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.common.BooleanResultModel;

import java.io.Serializable;
import java.util.List;

/**
 * 添加购物车结果
 */
public class AddToCartResultModel extends BooleanResultModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 组合组件推荐
	 */
	private List<RecommendsCartResModel> recommendItems;

	public List<RecommendsCartResModel> getRecommendItems() {
		return recommendItems;
	}

	public void setRecommendItems(List<RecommendsCartResModel> recommendItems) {
		this.recommendItems = recommendItems;
	}
	
}
