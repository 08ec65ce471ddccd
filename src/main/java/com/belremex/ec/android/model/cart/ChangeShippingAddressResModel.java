/*
 * Carries the outcome of a shipping address change: success and an error tip, whether distance,
 * amounts or shipping date changed along with the new fees and dates, whether to go back to the
 * cart with the cart data to show, second payment card details and suggested self-pickup stores.
 * Each setter writes only its own field, so nothing here keeps, for example, amountChanged
 * consistent with the amounts. Boolean flags are primitives and read false when unset; objects,
 * amounts and lists read null.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.rush.StoreModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ChangeShippingAddressResModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 错误提示消息
	 */
	private String tip;
	
	/**
	 * 距离是否发生变化
	 */
	private boolean changeLocation;
	
	
	/**
	 * 是否有变更金额的信息
	 */
	private boolean amountChanged;
	
	/**
	 * 配送费
	 */
	private BigDecimal shippingFee;
	
	/**
	 * 偏远地区费用
	 */
	private BigDecimal extraShippingFee;
	
	/**
	 * 订单总金额
	 */
	private BigDecimal orderAmount;
	
	/**
	 * 是否更改成功
	 */
	private boolean succeed;
	
	/**
	 * 偏远地区城市
	 */
	private String cityCode;
	
	/**
	 * 是否需要返回购物车
	 */
	private boolean backToCart;
	
	/**
	 * 返回购物车时的购物车数据
	 */
	private CartModel cartData;
	
	/**
	 * 是否显示第二张支付卡
	 */
	private boolean showSecondPayCard;
	
	/**
	 * 第二张支付卡的文本提示
	 */
	private String secondPayCardTips;
	
	/**
	 * 附加支付金额
	 */
	private BigDecimal secondPayCardAmount;
	
	
	/**
	 * 推荐自提点列表
	 */
	private List<StoreModel> recommendSelfPickUpStoreList;
	
	
	/**
	 * A plain String next to shippingDateChanged and shippingTimeRangeList; the class stores it as
	 * given and does not parse or check its format.
	 */
	private String shippingDate;
	
	/**
	 * 配送时间是否发生变化
	 */
	private boolean shippingDateChanged;
	
	/**
	 * 配送时间列表
	 */
	private List<ShippingTimeRangeModel> shippingTimeRangeList;

	
	
	/**
	 * Uses a get prefix on a primitive boolean, as do getChangeLocation and
	 * getShippingDateChanged, while the other flags use is, so callers must use each accessor as
	 * named.
	 */
	public boolean getBackToCart() {
		return backToCart;
	}

	/**
	 * Null unless set, even when backToCart is true, since the two are stored separately.
	 */
	public CartModel getCartData() {
		return cartData;
	}

	public boolean getChangeLocation() {
		return changeLocation;
	}

	public String getCityCode() {
		return cityCode;
	}

	public BigDecimal getExtraShippingFee() {
		return extraShippingFee;
	}

	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public List<StoreModel> getRecommendSelfPickUpStoreList() {
		return recommendSelfPickUpStoreList;
	}

	/**
	 * secondPayCardAmount, secondPayCardTips and showSecondPayCard are independent, so a null
	 * amount alongside showSecondPayCard true can occur here.
	 */
	public BigDecimal getSecondPayCardAmount() {
		return secondPayCardAmount;
	}

	public String getSecondPayCardTips() {
		return secondPayCardTips;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public boolean getShippingDateChanged() {
		return shippingDateChanged;
	}

	public BigDecimal getShippingFee() {
		return shippingFee;
	}

	/**
	 * Returns the stored list, null until set; its elements are ShippingTimeRangeModel, a
	 * different type from the StockResultModel entries in CartModel's shippingDateList.
	 */
	public List<ShippingTimeRangeModel> getShippingTimeRangeList() {
		return shippingTimeRangeList;
	}
	
	public String getTip() {
		return tip;
	}

	public boolean isAmountChanged() {
		return amountChanged;
	}

	public boolean isShowSecondPayCard() {
		return showSecondPayCard;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setAmountChanged(boolean amountChanged) {
		this.amountChanged = amountChanged;
	}

	public void setBackToCart(boolean backToCart) {
		this.backToCart = backToCart;
	}

	public void setCartData(CartModel cartData) {
		this.cartData = cartData;
	}

	public void setChangeLocation(boolean changeLocation) {
		this.changeLocation = changeLocation;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setExtraShippingFee(BigDecimal extraShippingFee) {
		this.extraShippingFee = extraShippingFee;
	}

	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setRecommendSelfPickUpStoreList(
			List<StoreModel> recommendSelfPickUpStoreList) {
		this.recommendSelfPickUpStoreList = recommendSelfPickUpStoreList;
	}

	public void setSecondPayCardAmount(BigDecimal secondPayCardAmount) {
		this.secondPayCardAmount = secondPayCardAmount;
	}

	public void setSecondPayCardTips(String secondPayCardTips) {
		this.secondPayCardTips = secondPayCardTips;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public void setShippingDateChanged(boolean shippingDateChanged) {
		this.shippingDateChanged = shippingDateChanged;
	}

	public void setShippingFee(BigDecimal shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setShippingTimeRangeList(
			List<ShippingTimeRangeModel> shippingTimeRangeList) {
		this.shippingTimeRangeList = shippingTimeRangeList;
	}

	public void setShowSecondPayCard(boolean showSecondPayCard) {
		this.showSecondPayCard = showSecondPayCard;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	
	
}
