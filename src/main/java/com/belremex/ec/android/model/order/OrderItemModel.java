/*
 * Holds one line of an order as a serializable bean: the product, its ERP ids, price, quantity,
 * promotion and member-card discounts, and combo and BOM markers. Most members store and return a
 * field unchanged, but four accessors derive a value instead. getIsFavour computes the discount
 * flag from giftItem and promotionId, getImg1 takes the first entry of the comma-separated imgs
 * string, and getIsBom turns the int flag into a boolean. The order-item id accessors read and
 * write the field id. No accessor checks or converts its input, so nulls pass through to callers.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Meant to be compared against GIFT_ITEM_YES and GIFT_ITEM_NO. getIsFavour counts any value
     * above zero as a gift, so 2 would also count, and null counts as not a gift.
     */
    private Integer giftItem;

    public static final Integer GIFT_ITEM_YES = 1;
    public static final Integer GIFT_ITEM_NO = 0;

    /**
     * Only a cache for getIsFavour, which overwrites it from giftItem and promotionId on every
     * read.
     */
    private Boolean isFavour;  // 是否优惠（赠品或促销）

    private String memo;

    private Integer erpId;
    private Integer orderId;
    private Integer itemId;
    private Integer erpItemId;

    private int certEntrance;
    private int isBom;

    private String itemName;
    private String imgs;
    private String specification;

    private BigDecimal unitPrice;
    private BigDecimal promotionDiscount;
    private String promotionTypeDesc;

    /**
     * itemCount and qty are separate counts; nothing here derives one from the other or keeps them
     * in step.
     */
    private int itemCount;
    private BigDecimal qty;
    private String sn;

    /**
     * Stored as supplied; it is not computed from unitPrice, qty or the discount fields.
     */
    private BigDecimal subAmount;

    private Integer promotionId;
    private String processName;
    private Boolean isFresh;

    private Integer cardId;
    private BigDecimal cardDiscount;
    private BigDecimal cardLevelDiscount;
    /**
     * Exposed through setOrderItemId and getOrderItemId rather than getId, and defaults to 0 when
     * never set.
     */
    private long id;
    private long comboId;

    public BigDecimal getCardDiscount() {
        return cardDiscount;
    }

    public void setCardDiscount(BigDecimal cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public BigDecimal getCardLevelDiscount() {
        return cardLevelDiscount;
    }

    public void setCardLevelDiscount(BigDecimal cardLevelDiscount) {
        this.cardLevelDiscount = cardLevelDiscount;
    }

    public Boolean getIsFresh() {
        return isFresh;
    }

    public void setIsFresh(Boolean isFresh) {
        this.isFresh = isFresh;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getGiftItem() {
        return giftItem;
    }

    public void setGiftItem(Integer giftItem) {
        this.giftItem = giftItem;
    }

    /**
     * Recomputed on each call: true when giftItem or promotionId is positive. For example,
     * giftItem 0 with promotionId 7 gives true, and both null or both 0 gives false. A value
     * passed to setIsFavour is therefore replaced on the next read.
     */
    public Boolean getIsFavour() {
        isFavour = ((getGiftItem() != null && getGiftItem() > 0) || (getPromotionId() != null && getPromotionId() > 0));
        return isFavour;
    }

    public void setIsFavour(Boolean isFavour) {
        this.isFavour = isFavour;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BigDecimal getSubAmount() {
        return subAmount;
    }

    public void setSubAmount(BigDecimal subAmount) {
        this.subAmount = subAmount;
    }

    public Integer getErpId() {
        return erpId;
    }

    public void setErpId(Integer erpId) {
        this.erpId = erpId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Integer getErpItemId() {
        return erpItemId;
    }

    public void setErpItemId(Integer erpItemId) {
        this.erpItemId = erpItemId;
    }

    public String getPromotionTypeDesc() {
        return promotionTypeDesc;
    }

    public void setPromotionTypeDesc(String promotionTypeDesc) {
        this.promotionTypeDesc = promotionTypeDesc;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public int getCertEntrance() {
        return certEntrance;
    }

    public void setCertEntrance(int certEntrance) {
        this.certEntrance = certEntrance;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Returns the part before the first comma, so "a.jpg,b.jpg" gives "a.jpg" and a string with no
     * comma comes back whole. A null imgs gives null rather than throwing.
     */
    public String getImg1() {
        if (getImgs() != null) {
            return getImgs().split(",")[0];
        }
        return null;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Only the stored value 1 maps to true; 0, 2 or any other value maps to false.
     */
    public boolean getIsBom() {
        return isBom == 1;
    }

    public void setIsBom(int isBom) {
        this.isBom = isBom;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setOrderItemId(long id) {
        this.id = id;
    }

    public long getOrderItemId() {
        return id;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;

    }

    public long getComboId() {
        return comboId;
    }
}
