/*
 * Describes one cart promotion: its type, tip text, gift options and amounts, and turns type and
 * receiveType into a localized header label. Apart from getTypeStr and isReceiveType each method
 * is plain field access; those two read type and receiveType, so both should be set before they
 * are called.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ResourceUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CartPromotionModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Short type;
	private String tip;
	//赠品类型 1:直接赠送类型的 2:选择赠品类型的
	private Short receiveType;
	private List<CartGiftItemModel> giftItems;//赠品列表
	private BigDecimal amountForReach;//距离赠品金额
	private Integer id; // promotionId of the promotion
	private BigDecimal subAmount; // 优惠的金额
	private Integer giftMaxQty;
	/**
	 * Primitive flags default to false when never set, unlike the boxed fields above, which
	 * default to null.
	 */
	private boolean isChoosedGifts;
	private boolean isReachCondition;
	
	private boolean addLinkToTips;
	
	private String name;//促销的名字
	public BigDecimal getAmountForReach() {
		return amountForReach;
	}
	public List<CartGiftItemModel> getGiftItems() {
		return giftItems;
	}
	public Integer getGiftMaxQty() {
		return giftMaxQty;
	}
	
	public Integer getId() {
		return id;
	}
	
	public boolean getIsChoosedGifts() {
		return isChoosedGifts;
	}
	
	public boolean getIsReachCondition() {
		return isReachCondition;
	}
	
	public String getName() {
		return name;
	}
	
	public BigDecimal getSubAmount() {
		return subAmount;
	}
	
	public String getTip() {
		return tip;
	}
	
	public Short getType() {
		return type;
	}
	
	/**
	 * Picks a string resource by type: for 0, 1 and 2 a receiveType of 2 gives header_present,
	 * otherwise header_promotion, header_promotion_reach or coupon respectively; 3 gives
	 * first_buy_text without reading receiveType; any other value returns an empty string. For
	 * example type 1 with receiveType 1 yields header_promotion_reach. Switching on the boxed type
	 * unboxes it, so a null type throws NullPointerException.
	 */
	public String getTypeStr(){
		String typeStr = "";
        switch (type) {
        case 0:
            if (isReceiveType()) {
				typeStr = ResourceUtils.getStringRes(R.string.header_present);
			} else {
				typeStr = ResourceUtils.getStringRes(R.string.header_promotion);
			}
            break;
        case 1:
            if (isReceiveType()) {
				typeStr = ResourceUtils.getStringRes(R.string.header_present);
			} else {
				typeStr = ResourceUtils.getStringRes(R.string.header_promotion_reach);
			}
            break;
        case 2:
            if (isReceiveType()) {
				typeStr = ResourceUtils.getStringRes(R.string.header_present);
			} else {
				typeStr = ResourceUtils.getStringRes(R.string.coupon);
			}
            break;
        case 3:
            typeStr = ResourceUtils.getStringRes(R.string.first_buy_text);
            break;
        default:
            break;
	    }
        return typeStr;
	}
	
	public boolean isAddLinkToTips() {
		return addLinkToTips;
	}
	
	
	public boolean isReceiveType() {
		// Unboxes receiveType, so it must be non-null; only the value 2 returns true, and 1 or any
		// other value returns false.
		return receiveType.shortValue() == 2;
	}
	
	public void setAddLinkToTips(boolean addLinkToTips) {
		this.addLinkToTips = addLinkToTips;
	}
	
	
	public void setAmountForReach(BigDecimal amountForReach) {
		this.amountForReach = amountForReach;
	}
	
	public void setGiftItems(List<CartGiftItemModel> giftItems) {
		this.giftItems = giftItems;
	}
	
	public void setGiftMaxQty(Integer giftMaxQty) {
		this.giftMaxQty = giftMaxQty;
	}
	
	
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIsChoosedGifts(boolean isChoosedGifts) {
		this.isChoosedGifts = isChoosedGifts;
	}
	
	public void setIsReachCondition(boolean isReachCondition) {
		this.isReachCondition = isReachCondition;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public void setReceiveType(Short receiveType) {
		this.receiveType = receiveType;
	}
	
	public void setSubAmount(BigDecimal subAmount) {
		this.subAmount = subAmount;
	}
	
	public void setTip(String tip) {
		this.tip = tip;
	}
	public void setType(Short type) {
		this.type = type;
	}
	
}
