/*
 * Holds the whole cart as one serializable snapshot: item and combo lists, totals and discounts,
 * shipping choices, coupons, payment cards and promotions. It has no logic of its own; each field
 * is private and read through a getter. Object and boxed fields start as null and the two
 * primitive flags as false, so an unset value reads as null or false rather than as zero or an
 * empty list. ChangeShippingAddressResModel carries one of these as its cartData.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.model.rush.ShopTimerModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车数据
 */
public class CartModel implements Serializable {

	/**
	 * Fixed at 1, so Java serialization keeps treating the class as compatible when fields are
	 * added; changing it makes carts serialized earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Money fields are BigDecimal and null until set; compare them with compareTo, since equals
	 * also checks scale, so 10.0 and 10.00 are unequal under equals while compareTo returns 0.
	 */
	private BigDecimal itemAmount;
	
	private ShopTimerModel shopTimer;
	
	private String couponTips;
	
	private List<CartCardModel> cards;
	
	/**
	 * Boxed, so null (never set) is distinct from a count of 0.
	 */
	private Integer selectedCount;
	
	private List<ProductCardRuleModel> rules;
	
	private String bargainLimitTips;
	
	/**
	 * cartItems and outOfStockItems are separate lists of the same type; nothing here keeps an
	 * item out of both or ties either list to selectedCount.
	 */
	private List<CartItemModel> cartItems;
	
	private List<CartItemModel> outOfStockItems;
	
	private CartPromotionModel firstBuyGift;
	private CartPromotionModel globalReachGift;
	
	private List<String> unavailablePromotions;
	
	private BigDecimal originalAmount;
	
	private List<Integer> bargainItemIds;
	
	private BigDecimal orderAmount;
	
	//默认配送时间
	private String shippingDate;
	/**
	 * Each setter changes only its own field, so updating shippingDate leaves shippingTimeId and
	 * shippingDateList as they were.
	 */
	private Integer shippingTimeId;
	private List<StockResultModel> shippingDateList;
	
	/**
	 * No field here is computed from another, so any gap between shippingFee and
	 * originShippingFee, such as 5.00 charged against 8.00 originally, is exactly what was set.
	 */
	private BigDecimal shippingFee;
	private BigDecimal originShippingFee;
	
	private BigDecimal extraShippingFee;
	
	private String shippingFeeTips;
	
	private BigDecimal couponAmount;
	
	/**
	 * Deduction totals are stored as given; the class does not check that shippingFeeDeductAmount
	 * fits within couponTotalDeductAmount or that any total adds up.
	 */
	private BigDecimal shippingFeeDeductAmount;
	private BigDecimal couponTotalDeductAmount;
	
	private ScoreCheckoutModel score;
	
	private List<CouponResponseModel> availableCoupons;
	
	/**
	 * secondPayCards is a separate list from cards although both hold CartCardModel;
	 * availableCouponsForShippingFee below holds a single CouponResponseModel, not a list.
	 */
	private List<CartCardModel> secondPayCards;
	private CouponResponseModel availableCouponsForShippingFee;
	
	private boolean hasAvailableCoupons;
	/**
	 * Primitive flags, so an unset value reads false, never null.
	 */
	private boolean overBargainLimit;
	
	/**
	 * Stored as given; nothing in this class generates or validates it.
	 */
	private String uuid;
	
	private List<CartItemCategoryModel> itemCategories;

	
	
	public List<CouponResponseModel> getAvailableCoupons() {
		return availableCoupons;
	}

	public CouponResponseModel getAvailableCouponsForShippingFee() {
		return availableCouponsForShippingFee;
	}

	public List<Integer> getBargainItemIds() {
		return bargainItemIds;
	}

	public String getBargainLimitTips() {
		return bargainLimitTips;
	}

	public List<CartCardModel> getCards() {
		return cards;
	}

	public List<CartItemModel> getCartItems() {
		return cartItems;
	}

	public BigDecimal getCouponAmount() {
		return couponAmount;
	}

	public String getCouponTips() {
		return couponTips;
	}

	public BigDecimal getCouponTotalDeductAmount() {
		return couponTotalDeductAmount;
	}

	public BigDecimal getExtraShippingFee() {
		return extraShippingFee;
	}

	public CartPromotionModel getFirstBuyGift() {
		return firstBuyGift;
	}

	public CartPromotionModel getGlobalReachGift() {
		return globalReachGift;
	}

	public BigDecimal getItemAmount() {
		return itemAmount;
	}

	public List<CartItemCategoryModel> getItemCategories() {
		return itemCategories;
	}

	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public BigDecimal getOriginShippingFee() {
		return originShippingFee;
	}

	public BigDecimal getOriginalAmount() {
		return originalAmount;
	}

	public List<CartItemModel> getOutOfStockItems() {
		return outOfStockItems;
	}

	public List<ProductCardRuleModel> getRules() {
		return rules;
	}

	public ScoreCheckoutModel getScore() {
		return score;
	}

	public List<CartCardModel> getSecondPayCards() {
		return secondPayCards;
	}

	public Integer getSelectedCount() {
		return selectedCount;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public List<StockResultModel> getShippingDateList() {
		return shippingDateList;
	}

	public BigDecimal getShippingFee() {
		return shippingFee;
	}

	public BigDecimal getShippingFeeDeductAmount() {
		return shippingFeeDeductAmount;
	}

	public String getShippingFeeTips() {
		return shippingFeeTips;
	}

	public Integer getShippingTimeId() {
		return shippingTimeId;
	}

	public ShopTimerModel getShopTimer() {
		return shopTimer;
	}

	public List<String> getUnavailablePromotions() {
		return unavailablePromotions;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isHasAvailableCoupons() {
		return hasAvailableCoupons;
	}

	public boolean isOverBargainLimit() {
		return overBargainLimit;
	}

	public void setAvailableCoupons(List<CouponResponseModel> availableCoupons) {
		this.availableCoupons = availableCoupons;
	}

	public void setAvailableCouponsForShippingFee(
			CouponResponseModel availableCouponsForShippingFee) {
		this.availableCouponsForShippingFee = availableCouponsForShippingFee;
	}

	public void setBargainItemIds(List<Integer> bargainItemIds) {
		this.bargainItemIds = bargainItemIds;
	}

	public void setBargainLimitTips(String bargainLimitTips) {
		this.bargainLimitTips = bargainLimitTips;
	}

	public void setCards(List<CartCardModel> cards) {
		this.cards = cards;
	}

	public void setCartItems(List<CartItemModel> cartItems) {
		this.cartItems = cartItems;
	}

	public void setCouponAmount(BigDecimal couponAmount) {
		this.couponAmount = couponAmount;
	}

	public void setCouponTips(String couponTips) {
		this.couponTips = couponTips;
	}

	public void setCouponTotalDeductAmount(BigDecimal couponTotalDeductAmount) {
		this.couponTotalDeductAmount = couponTotalDeductAmount;
	}

	public void setExtraShippingFee(BigDecimal extraShippingFee) {
		this.extraShippingFee = extraShippingFee;
	}

	public void setFirstBuyGift(CartPromotionModel firstBuyGift) {
		this.firstBuyGift = firstBuyGift;
	}

	public void setGlobalReachGift(CartPromotionModel globalReachGift) {
		this.globalReachGift = globalReachGift;
	}

	public void setHasAvailableCoupons(boolean hasAvailableCoupons) {
		this.hasAvailableCoupons = hasAvailableCoupons;
	}

	public void setItemAmount(BigDecimal itemAmount) {
		this.itemAmount = itemAmount;
	}

	public void setItemCategories(List<CartItemCategoryModel> itemCategories) {
		this.itemCategories = itemCategories;
	}

	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setOriginShippingFee(BigDecimal originShippingFee) {
		this.originShippingFee = originShippingFee;
	}

	public void setOriginalAmount(BigDecimal originalAmount) {
		this.originalAmount = originalAmount;
	}

	public void setOutOfStockItems(List<CartItemModel> outOfStockItems) {
		this.outOfStockItems = outOfStockItems;
	}

	public void setOverBargainLimit(boolean overBargainLimit) {
		this.overBargainLimit = overBargainLimit;
	}

	public void setRules(List<ProductCardRuleModel> rules) {
		this.rules = rules;
	}

	public void setScore(ScoreCheckoutModel score) {
		this.score = score;
	}

	public void setSecondPayCards(List<CartCardModel> secondPayCards) {
		this.secondPayCards = secondPayCards;
	}

	public void setSelectedCount(Integer selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public void setShippingDateList(List<StockResultModel> shippingDateList) {
		this.shippingDateList = shippingDateList;
	}

	public void setShippingFee(BigDecimal shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setShippingFeeDeductAmount(BigDecimal shippingFeeDeductAmount) {
		this.shippingFeeDeductAmount = shippingFeeDeductAmount;
	}

	public void setShippingFeeTips(String shippingFeeTips) {
		this.shippingFeeTips = shippingFeeTips;
	}

	public void setShippingTimeId(Integer shippingTimeId) {
		this.shippingTimeId = shippingTimeId;
	}

	public void setShopTimer(ShopTimerModel shopTimer) {
		this.shopTimer = shopTimer;
	}

	public void setUnavailablePromotions(List<String> unavailablePromotions) {
		this.unavailablePromotions = unavailablePromotions;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * 套餐, in stock and out of stock; null until set.
	 */
	private List<CartComboModel> combos;
	/**
	 * The two combo lists can be read but not assigned through this class's methods, so code
	 * reading them must treat null as no combos.
	 */
	private List<CartComboModel> outOfStockCombos;

	/**
	 * Returns the stored reference, null until the field is assigned, so check for null before
	 * iterating.
	 */
	public List<CartComboModel> getCombos() {
		return combos;
	}

	public List<CartComboModel> getOutOfStockCombos() {
		return outOfStockCombos;
	}

}
