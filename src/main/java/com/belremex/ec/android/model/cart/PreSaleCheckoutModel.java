/*
 * Request body for checking out a single pre-sale item: item id and quantity, shipping time, date
 * and address id, wrappers, product and shipping-fee coupons, promotion, gift ids and quantities,
 * process infos, payment card and second card, score and item amount, plus a uuid string. It is a
 * plain Serializable bean: each setter stores its argument as given, and nothing is validated or
 * derived.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.order.WrapperModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PreSaleCheckoutModel implements Serializable {

    /**
     * Fixed at 1L; a differing value makes Java deserialization reject the stream.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商品Id
     */
    private Integer itemId;

    /**
     * 数量
     */
    private Integer qty;

    /**
     * 送货时间
     */
    private String shippingTime;

    /**
     * 送货日期
     */
    private String shippingDate;

    /**
     * 包装
     */
    private List<WrapperModel> wrapperList;

    /**
     * 配送地址
     */
    private Integer shippingAddressId;

    /**
     * 配送优惠券ID
     */
    private Integer couponIdForShippingFee;

    /**
     * Boxed like the other ids, so it is null until setPromotionId is called.
     */
    private Integer promotionId;

    /**
     * 优惠券
     */
    private Integer couponId;

    /**
     * 赠品id
     */
    private String giftItemIds;

    /**
     * 赠品数量
     */
    private String giftQtys;

    private Integer oldFlag;

    /**
     * 处理信息
     */
    private List<ReqProcessInfoModel> processInfos;

    /**
     * Boxed card id, null until set, unlike secondPayCardId below.
     */
    private Integer cardId;

    /**
     * A primitive int that starts at 0, so unlike the boxed ids it can never be null; it stays 0
     * until setSecondPayCardId is called.
     */
    private int secondPayCardId = 0;

    /**
     * 积分信息
     */
    private ScoreCheckoutModel score;

    /**
     * BigDecimal keeps exact decimal digits; the value is stored as given, with no scale or
     * rounding applied here.
     */
    private BigDecimal itemAmount;

    /**
     * No value is generated here; uuid stays null until setUuid supplies one.
     */
    private String uuid;

    public Integer getCardId() {
        return cardId;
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

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this request;
     * getWrapperList behaves the same way.
     */
    public List<ReqProcessInfoModel> getProcessInfos() {
        return processInfos;
    }

    public Integer getPromotionId() {
        return promotionId;
    }

    public Integer getQty() {
        return qty;
    }

    public ScoreCheckoutModel getScore() {
        return score;
    }

    public int getSecondPayCardId() {
        return secondPayCardId;
    }

    public Integer getShippingAddressId() {
        return shippingAddressId;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public String getUuid() {
        return uuid;
    }

    public List<WrapperModel> getWrapperList() {
        return wrapperList;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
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

    public void setGiftQtys(String giftQtys) {
        this.giftQtys = giftQtys;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    /**
     * Holds ReqProcessInfoModel entries, a different type from the ProcessInfoModel objects that
     * ChooseProcessInfoSection builds rows from, so picker models cannot be stored here directly.
     */
    public void setProcessInfos(List<ReqProcessInfoModel> processInfos) {
        this.processInfos = processInfos;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setScore(ScoreCheckoutModel score) {
        this.score = score;
    }

    public void setSecondPayCardId(int secondPayCardId) {
        this.secondPayCardId = secondPayCardId;
    }

    public void setShippingAddressId(Integer shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWrapperList(List<WrapperModel> wrapperList) {
        this.wrapperList = wrapperList;
    }
}
