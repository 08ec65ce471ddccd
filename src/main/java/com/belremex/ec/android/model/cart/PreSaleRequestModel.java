/*
 * Request for a pre-sale step. It carries the same choices as CheckoutRequestModel except the
 * shipping time id (card, deduction amount, score, both coupon ids, oldFlag and shipping date),
 * plus the item id, quantity, promotion, and gift ids and quantities for a single item. Every
 * field is nullable and is stored as given by its setter.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

public class PreSaleRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cardId;

    /**
     * Exact decimal amount, stored without scaling or rounding.
     */
    private BigDecimal chooseDeductAmount;

    /**
     * 选择的积分
     */
    private Integer chooseScore;

    private Integer couponId;

    /**
     * 使用的配送优惠券ID
     */
    private Integer couponIdForShippingFee;

    /**
     * Gift ids and quantities are each kept as a single string; no splitting or parsing happens in
     * this class.
     */
    private String giftItemIds;

    private String giftQtys;

    private Integer itemId;

    private Integer oldFlag;

    private Integer promotionId;

    /**
     * Boxed Integer, so it is null until set; nothing here checks that it is positive.
     */
    private Integer qty;

    private String shippingDate;

    public Integer getCardId() {
        return cardId;
    }

    public BigDecimal getChooseDeductAmount() {
        return chooseDeductAmount;
    }

    public Integer getChooseScore() {
        return chooseScore;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public Integer getCouponIdForShippingFee() {
        return couponIdForShippingFee;
    }

    public String getGiftItemIds() {
        return giftItemIds;
    }

    public String getGiftQtys() {
        return giftQtys;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    public Integer getPromotionId() {
        return promotionId;
    }

    public Integer getQty() {
        return qty;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setChooseDeductAmount(BigDecimal chooseDeductAmount) {
        this.chooseDeductAmount = chooseDeductAmount;
    }

    public void setChooseScore(Integer chooseScore) {
        this.chooseScore = chooseScore;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setCouponIdForShippingFee(Integer couponIdForShippingFee) {
        this.couponIdForShippingFee = couponIdForShippingFee;
    }

    public void setGiftItemIds(String giftItemIds) {
        this.giftItemIds = giftItemIds;
    }

    /**
     * The setter for giftQtys is named setGiftQty, without the final s; callers must use that
     * name.
     */
    public void setGiftQty(String giftQtys) {
        this.giftQtys = giftQtys;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }
}
