/*
 * Holds one catalogue item's data as a Serializable model, along with the integer codes for its
 * status, sale type, stock flag, supplier kind, certification entrance and arrival-notice state.
 * Most members are plain getters and setters, but a few derive results. getIsPutOff decides
 * whether the item is off sale by checking its status, its ERP status and a date window against
 * the current time. The sale-type flags and getSaleTypeDesc turn saleType into booleans or a
 * localized label through ResourceUtils. Some getters write a default back into their field
 * (getIsSupplyFor, getStockMoveDays, getIsPutOff), so reading them can change the object's state.
 */
package com.belremex.ec.android.model.item;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Boxed fields such as Integer and Boolean are null until set, which keeps "unset" apart from 0 or
 * false. Several getters fold that null into a default, for example getQ4s, getPresaleStock and
 * getPromotionTipForReachSeconds.
 */
public class ItemBaseModel implements Serializable {
    /**
     * The single %s placeholder takes one argument, so String.format(APP_NAV_URL, 42) produces the
     * string with 42 in place of %s.
     */
    public static final String APP_NAV_URL = "belremex://app/items/%s";
    public static final int TODAY = 0;
    public static final int TOMORROW = 1;
    public static final int DAY_AFTER_TOMORROW = 2;
    public static final int NONE = -1;
    public static final int END_TIME = 11;

    // item status
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;

    // item sale type
    public static final int SALE_TYPE_NORMAL = 1;
    public static final int SALE_TYPE_PRESALE = 2;
    public static final int SALE_TYPE_CYCLE = 3;
    public static final int SALE_TYPE_PRODUCT_CARD = 5;

    // item stock flag
    public static final int STOCK_FLAG_TODAY = 0;
    public static final int STOCK_FLAG_TOMORROW = 1;
    public static final int STOCK_FLAG_ACQUIRED = 2;
    public static final int STOCK_FLAG_ACQUIRED_AFTER = 3;
    public static final int STOCK_FLAG_NO = -1;

    //item 供货商
    public final static int SUPPLY_FOR_COMMON = 1; //普通供应商
    public final static int SUPPLY_FOR_MEMBER = 2; //会员供应商

    // 认证入口
    public final static int CERT_ENTRANCE_NULL = 0;
    public final static int CERT_ENTRANCE_ITEMDETAIL_OR_CART = 1;
    public final static int CERT_ENTRANCE_ORDER_NO_STANDARD = 2;
    public final static int CERT_ENTRANCE_ORDER_STANDARD = 3;

    //到货通知
    public static final int ARRIVAL_NOTICE_UNSET = 0;  //未设置
    public static final int ARRIVAL_NOTICE_SETTED = 1; //已设置显示:订阅商品到货
    public static final int ARRIVAL_NOTICE_NO_SHOW = 2; //不显示按钮

    private int id;
    private String sn; //item sn
    private int realItemId;

    private Integer usedGiftCard;
    private String name;
    private String shortName;
    private String specification;
    private String description;
    private String imgs;
    private int itemCount;
    private Integer parentId;
    private Integer foodId;
    private String foodName;
    private Integer categoryId;
    private String categoryName;
    private Integer stockMoveDays;

    private BigDecimal normalPrice;
    // 买赠或多件多折促销状态
    private String promotionTip; // 买赠或多件多折促销-促销规则
    private int promotionTipForBuySeconds; // 买赠或多件多折促销-倒计时
    private String promotionTipForBuy; // 买赠或多件多折促销-促销内容
    private int promotionReceiveTypeForBuy; // 买赠或多件多折促销-领取状态

    // 折扣促销状态
    private int promotionId; // 折扣促销-促销规则ID
    private String promotionTipForReach; // 折扣促销-促销规则
    private Integer promotionTipForReachSeconds; // 折扣促销-倒计时
    private int promotionReceiveTypeForReach; // 折扣促销-领取状态

    // 整单促销
    private Integer promotionIdForCategory;
    private String promotionTipForCategory; // 整单促销-促销内容
    private int promotionTipForCategorySeconds; // 整单促销-倒计时
    private int promotionReceiveTypeForCategory; // 整单促销-领取状态

    //砍价团
    private Integer promotionTipForBargainSeconds; // 砍价团-倒计时
    private String promotionTipForBargainName; //砍价团名称
    private String promotionTipForBargain;  //砍价团图片

    private BigDecimal memberPrice;
    //最终决定是否购买了会员后 前端修正以后的最终价格
    private BigDecimal finalPrice;
    //最终决定是否购买了会员后 前端修正以后的最终扣减价格
    private BigDecimal finalDiscount;
    private int isBom;
    //是否跟进ERP状态
    private Boolean followErpStatus;
    private Integer erpId;
    //erp的名称
    private String erpItemName;
    private Boolean erpBinding;
    //preSale 期货运送的时间
    private Date shippingDate;
    //preSale 期货的文案描述
    private String shippingDescription;
    //保存ERP的原始数据
    private Date erpPutOnDate;
    private Date erpPutOffDate;
    private Integer erpStatus;
    private Date putOnDate;
    private Date putOffDate;
    private Date lastPutOnDate;
    //期货的限量库存
    private Integer limitStock;
    //期货数量是否限制
    private Boolean enableLimit;
    private Integer buyLimitQty;
    private Date beginLimitDatetime;
    private Date endLimitDatetime;

    /**
     * Boxed Long, so it stays null rather than 0 until setPutTopDate is called with a value.
     */
    private Long putTopDate = null;

    private BigDecimal cardDiscount;
    private BigDecimal cardLevelDiscount;
    private String rmdReason;
    private int certEntrance;

    private boolean canAddToCart;
    private Boolean isFresh;
    private Boolean isPutOff;
    private Integer soldCount;
    private Integer rankStock;
    private String showButtonName;
    private Integer saleType;
    private Integer q4s;
    private Integer lastThreeMonthSoldQty;
    private Integer shippingFlag;

    private Integer supplyFor; //item 供货商
    private Integer qty;
    private Integer status;

    private Integer adjustValue;//调价规则

    /**
     * Null until setQ4sNoticeType runs. That setter takes an int, so once it has been called the
     * field can no longer return to null.
     */
    private Integer q4sNoticeType; //0 商品未设置到货通知  1 设置到货通知 2 不显示
    private String q4sNoticeButtonTitle; //页面上的按钮文字

    /**
     * Stored and returned as the same list reference, with no copy made in either direction.
     */
    private List<ItemSpecificationModel> relativeSpecifications; //商品所有规格
    private List<ProductCardRuleModel> productCardRules;

    private String giftCardSpecs;

    /**
     * Treats a null q4sNoticeType as ARRIVAL_NOTICE_NO_SHOW, so an unset value hides the button.
     * Any stored value other than 2 shows it: 0 and 1 return true, and so would an unknown code
     * such as 5.
     */
    public boolean isShowArrivalNoticeButton(){
        return ParseUtils.intValueOrDefault(q4sNoticeType, ARRIVAL_NOTICE_NO_SHOW) != ARRIVAL_NOTICE_NO_SHOW;
    }

    /**
     * Has a side effect: a null supplyFor is written back as SUPPLY_FOR_COMMON before the
     * comparison. After the first call the field is therefore 1 instead of null. The method
     * returns true only for SUPPLY_FOR_MEMBER (2).
     */
    public boolean getIsSupplyFor(){
        if (supplyFor == null){
            supplyFor = SUPPLY_FOR_COMMON;
        }
        return supplyFor.intValue() == SUPPLY_FOR_MEMBER;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Splits imgs on commas and returns the first piece, so "a.jpg,b.jpg" gives "a.jpg". A value
     * with no comma comes back whole. The split runs again on every call, because the result is
     * not cached.
     */
    public String getImg1() {
        if (this.getImgs() != null) {
            String[] tmpImgs = this.getImgs().split(",");
            return tmpImgs[0];
        }
        return null;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(BigDecimal normalPrice) {
        this.normalPrice = normalPrice;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public String getPromotionTip() {
        return promotionTip;
    }

    public void setPromotionTip(String promotionTip) {
        this.promotionTip = promotionTip;
    }

    public int getPromotionTipForBuySeconds() {
        return promotionTipForBuySeconds;
    }

    public void setPromotionTipForBuySeconds(int promotionTipForBuySeconds) {
        this.promotionTipForBuySeconds = promotionTipForBuySeconds;
    }

    public String getPromotionTipForBuy() {
        return promotionTipForBuy;
    }

    public void setPromotionTipForBuy(String promotionTipForBuy) {
        this.promotionTipForBuy = promotionTipForBuy;
    }

    public String getPromotionTipForReach() {
        return promotionTipForReach;
    }

    public void setPromotionTipForReach(String promotionTipForReach) {
        this.promotionTipForReach = promotionTipForReach;
    }

    /**
     * Reads the Integer field, returning 0 while promotionTipForReachSeconds has not been set.
     */
    public int getPromotionTipForReachSeconds() {
        return ParseUtils.intValueOrDefault(promotionTipForReachSeconds, 0);
    }

    public void setPromotionTipForReachSeconds(int promotionTipForReachSeconds) {
        this.promotionTipForReachSeconds = promotionTipForReachSeconds;
    }

    public String getPromotionTipForCategory() {
        return promotionTipForCategory;
    }

    public void setPromotionTipForCategory(String promotionTipForCategory) {
        this.promotionTipForCategory = promotionTipForCategory;
    }

    public int getPromotionTipForCategorySeconds() {
        return promotionTipForCategorySeconds;
    }

    public void setPromotionTipForCategorySeconds(int promotionTipForCategorySeconds) {
        this.promotionTipForCategorySeconds = promotionTipForCategorySeconds;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public BigDecimal getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(BigDecimal finalPrice) {
        this.finalPrice = finalPrice;
    }

    public BigDecimal getFinalDiscount() {
        return finalDiscount;
    }

    public void setFinalDiscount(BigDecimal finalDiscount) {
        this.finalDiscount = finalDiscount;
    }

    public BigDecimal getCardDiscount() {
        return cardDiscount;
    }

    public void setCardDiscount(BigDecimal cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public BigDecimal getCardLevelDiscount() {
        return cardLevelDiscount;
    }

    public void setCardLevelDiscount(BigDecimal cardLevelDiscount) {
        this.cardLevelDiscount = cardLevelDiscount;
    }

    public Date getPutOnDate() {
        return putOnDate;
    }

    public void setPutOnDate(Date putOnDate) {
        this.putOnDate = putOnDate;
    }

    public Date getPutOffDate() {
        return putOffDate;
    }

    public void setPutOffDate(Date putOffDate) {
        this.putOffDate = putOffDate;
    }

    /**
     * isBom is a plain int that defaults to 0. Only the exact value 1 counts as true; 0, 2 or -1
     * all return false.
     */
    public boolean getIsBom() {
        return this.isBom == 1;
    }

    public void setIsBom(int isBom) {
        this.isBom = isBom;
    }

    public Date getLastPutOnDate() {
        return lastPutOnDate;
    }

    public void setLastPutOnDate(Date lastPutOnDate) {
        this.lastPutOnDate = lastPutOnDate;
    }

    public Boolean getFollowErpStatus() {
        return followErpStatus;
    }

    public void setFollowErpStatus(Boolean followErpStatus) {
        this.followErpStatus = followErpStatus;
    }

    public String getErpItemName() {
        return erpItemName;
    }

    public void setErpItemName(String erpItemName) {
        this.erpItemName = erpItemName;
    }

    public Date getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        this.shippingDate = shippingDate;
    }

    public String getShippingDescription() {
        return shippingDescription;
    }

    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public Date getErpPutOnDate() {
        return erpPutOnDate;
    }

    public void setErpPutOnDate(Date erpPutOnDate) {
        this.erpPutOnDate = erpPutOnDate;
    }

    public Date getErpPutOffDate() {
        return erpPutOffDate;
    }

    public void setErpPutOffDate(Date erpPutOffDate) {
        this.erpPutOffDate = erpPutOffDate;
    }

    public Integer getErpStatus() {
        return erpStatus;
    }

    public void setErpStatus(Integer erpStatus) {
        this.erpStatus = erpStatus;
    }

    public Integer getErpId() {
        return erpId;
    }

    public void setErpId(Integer erpId) {
        this.erpId = erpId;
    }

    public Integer getLimitStock() {
        return limitStock;
    }

    public void setLimitStock(Integer limitStock) {
        this.limitStock = limitStock;
    }

    public Boolean getEnableLimit() {
        return enableLimit;
    }

    public void setEnableLimit(Boolean enableLimit) {
        this.enableLimit = enableLimit;
    }

    public Integer getBuyLimitQty() {
        return buyLimitQty;
    }

    public void setBuyLimitQty(Integer buyLimitQty) {
        this.buyLimitQty = buyLimitQty;
    }

    public Date getBeginLimitDatetime() {
        return beginLimitDatetime;
    }

    public void setBeginLimitDatetime(Date beginLimitDatetime) {
        this.beginLimitDatetime = beginLimitDatetime;
    }

    public Date getEndLimitDatetime() {
        return endLimitDatetime;
    }

    public void setEndLimitDatetime(Date endLimitDatetime) {
        this.endLimitDatetime = endLimitDatetime;
    }

    public Long getPutTopDate() {
        return putTopDate;
    }

    public void setPutTopDate(Long putTopDate) {
        this.putTopDate = putTopDate;
    }

    public Boolean getErpBinding() {
        return erpBinding;
    }

    public void setErpBinding(Boolean erpBinding) {
        this.erpBinding = erpBinding;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getRmdReason() {
        return rmdReason;
    }

    public void setRmdReason(String rmdReason) {
        this.rmdReason = rmdReason;
    }

    public int getCertEntrance() {
        return certEntrance;
    }

    public void setCertEntrance(int certEntrance) {
        this.certEntrance = certEntrance;
    }

    public Boolean getIsFresh() {
        return isFresh;
    }

    public void setIsFresh(Boolean fresh) {
        isFresh = fresh;
    }

    public boolean isCanAddToCart() {
        return canAddToCart;
    }

    public void setCanAddToCart(boolean canAddToCart) {
        this.canAddToCart = canAddToCart;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Reads the same shippingDescription field as getShippingDescription, so
     * setShippingDescription changes the result of both getters.
     */
    public String getPresaleDesc() {
        return shippingDescription;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    /**
     * Autoboxes a primitive comparison, so this returns TRUE or FALSE and never null.
     * Integer.equals is given the int constant boxed to Integer, so saleType 5 matches and any
     * other value or null does not. getIsPresale and getIsCycleBuy follow the same pattern.
     */
    public Boolean getIsProductCard() {
        return saleType != null && saleType.equals(SALE_TYPE_PRODUCT_CARD);
    }

    public Boolean getIsPresale() {
        return saleType != null && saleType.equals(SALE_TYPE_PRESALE);
    }

    /**
     * Recomputed on every call from the current time. The item counts as on sale only when status
     * is STATUS_ENABLE, erpStatus is 1, and the window picked by followErpStatus contains the
     * present moment.
     */
    public Boolean getIsPutOff() {
        // Captured once so that every before/after test in this call compares against the same
        // instant.
        Date dateNow = new Date();
        // Starts as put off on every call, which discards any value stored through setIsPutOff;
        // only a matching branch below clears it.
        isPutOff = true;
        if (this.getStatus() != null && this.getStatus() == STATUS_ENABLE) {
            if (this.getErpStatus() != null && this.getErpStatus() == 1) { //满足ERP上架状态即可
                // A true followErpStatus uses the ERP put-on/put-off window, and a false one uses
                // the item's own putOnDate/putOffDate window. A null followErpStatus matches
                // neither branch and leaves the item put off. Both bounds are strict, so a put-on
                // date exactly equal to now still counts as put off. Example: status 1, erpStatus
                // 1, followErpStatus false, putOnDate yesterday and putOffDate tomorrow gives
                // false.
                if (this.getFollowErpStatus() != null && this.getFollowErpStatus() && this.getErpPutOnDate() != null && this.getErpPutOffDate() != null && this.getErpPutOnDate().before(dateNow) && this.getErpPutOffDate().after(dateNow)) {
                    isPutOff = false;
                } else if (this.getFollowErpStatus() != null && !this.getFollowErpStatus() && this.getPutOnDate() != null && this.getPutOffDate() != null && this.getPutOnDate().before(dateNow) && this.getPutOffDate().after(dateNow)) {
                    isPutOff = false;
                }
            }
        }
        return isPutOff;
    }

    /**
     * The stored value lasts only until the next getIsPutOff call, which overwrites it with a
     * freshly computed result.
     */
    public void setIsPutOff(Boolean isPutOff) {
        this.isPutOff = isPutOff;
    }

    public Integer getStockMoveDays() {
        // Replaces a null or negative value with 2 and stores it, so later reads and getters
        // return 2. Zero is kept as is; for example, -3 becomes 2 and 0 stays 0.
        if (this.stockMoveDays == null || this.stockMoveDays < 0) {
            this.stockMoveDays = 2;
        }
        return this.stockMoveDays;
    }

    public void setStockMoveDays(Integer stockMoveDays) {
        this.stockMoveDays = stockMoveDays;
    }

    public Integer getRankStock() {
        return rankStock;
    }

    public void setRankStock(Integer rankStock) {
        this.rankStock = rankStock;
    }

    public Integer getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(Integer soldCount) {
        this.soldCount = soldCount;
    }

    public Integer getShippingFlag() {
        return shippingFlag;
    }

    public void setShippingFlag(Integer shippingFlag) {
        this.shippingFlag = shippingFlag;
    }

    public String getShowButtonName() {
        return showButtonName;
    }

    public void setShowButtonName(String showButtonName) {
        this.showButtonName = showButtonName;
    }

    public Boolean getIsCycleBuy(){
        return saleType != null && saleType.equals(SALE_TYPE_CYCLE);
    }

    public Integer getSaleType() {
        return saleType;
    }

    /**
     * Each of these three receive-type checks is true only when its int field equals exactly 2.
     * The fields default to 0, so they read false until a setter stores 2.
     */
    public boolean isPromotionReceiveTypeForBuy() {
        return promotionReceiveTypeForBuy == 2;
    }

    public boolean isPromotionReceiveTypeForReach() {
        return promotionReceiveTypeForReach == 2;
    }

    public boolean isPromotionReceiveTypeForCategory() {
        return promotionReceiveTypeForCategory == 2;
    }

    public void setSaleType(Integer saleType) {
        this.saleType = saleType;
    }

    // 获取预售库存：仅预售商品取 limitStock，其余为 0
    public Integer getPresaleStock(){
        // Example: saleType 2 with limitStock 30 returns 30. saleType 1, or saleType 2 with a null
        // limitStock, returns 0. Unboxing happens only after the null check, so a null limitStock
        // never throws here.
        int presaleStock = 0;
        if (saleType != null && saleType.equals(SALE_TYPE_PRESALE) && limitStock != null){
            presaleStock = limitStock;
        }
        return presaleStock ;
    }

    public int getQ4s() {
        // Returns 0 for an unset q4s, so callers get a primitive int and cannot hit a
        // NullPointerException from unboxing.
        if (q4s == null) {
            return 0;
        }
        return q4s;
    }

    public void setQ4s(Integer q4s) {
        this.q4s = q4s;
    }

    public int getRealItemId() {
        return realItemId;
    }

    public void setRealItemId(int realItemId) {
        this.realItemId = realItemId;
    }

    public Integer getPromotionIdForCategory() {
        return promotionIdForCategory;
    }

    public void setPromotionIdForCategory(Integer promotionIdForCategory) {
        this.promotionIdForCategory = promotionIdForCategory;
    }

    public Integer getPromotionTipForBargainSeconds() {
        return promotionTipForBargainSeconds;
    }

    public void setPromotionTipForBargainSeconds(Integer promotionTipForBargainSeconds) {
        this.promotionTipForBargainSeconds = promotionTipForBargainSeconds;
    }

    public String getPromotionTipForBargainName() {
        return promotionTipForBargainName;
    }

    public void setPromotionTipForBargainName(String promotionTipForBargainName) {
        this.promotionTipForBargainName = promotionTipForBargainName;
    }

    public String getPromotionTipForBargain() {
        return promotionTipForBargain;
    }

    public void setPromotionTipForBargain(String promotionTipForBargain) {
        this.promotionTipForBargain = promotionTipForBargain;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionReceiveTypeForBuy(int promotionReceiveTypeForBuy) {
        this.promotionReceiveTypeForBuy = promotionReceiveTypeForBuy;
    }

    public void setPromotionReceiveTypeForReach(int promotionReceiveTypeForReach) {
        this.promotionReceiveTypeForReach = promotionReceiveTypeForReach;
    }

    public void setPromotionReceiveTypeForCategory(int promotionReceiveTypeForCategory) {
        this.promotionReceiveTypeForCategory = promotionReceiveTypeForCategory;
    }

    /**
     * A null saleType is treated as a normal sale. Values outside the four known types fall back
     * to the normal-sale label.
     */
    public String getSaleTypeDesc() {
        switch (ParseUtils.intValueOrDefault(saleType, SALE_TYPE_NORMAL)) {
            case ItemBaseModel.SALE_TYPE_NORMAL:
                return ResourceUtils.getStringRes(R.string.label_normal_sale);
            case ItemBaseModel.SALE_TYPE_PRESALE:
                return ResourceUtils.getStringRes(R.string.label_pre_sale);
            case ItemBaseModel.SALE_TYPE_CYCLE:
                return ResourceUtils.getStringRes(R.string.label_cycle);
            case ItemBaseModel.SALE_TYPE_PRODUCT_CARD:
                return ResourceUtils.getStringRes(R.string.label_product_card);
            default:
                return ResourceUtils.getStringRes(R.string.label_normal_sale);
        }
    }

    public Integer getLastThreeMonthSoldQty() {
        return lastThreeMonthSoldQty;
    }

    public void setLastThreeMonthSoldQty(Integer lastThreeMonthSoldQty) {
        this.lastThreeMonthSoldQty = lastThreeMonthSoldQty;
    }

    public List<ProductCardRuleModel> getProductCardRules() {
        return productCardRules;
    }

    public void setProductCardRules(List<ProductCardRuleModel> productCardRules) {
        this.productCardRules = productCardRules;
    }

    public Integer getAdjustValue() {
        return adjustValue;
    }

    public void setAdjustValue(Integer adjustValue) {
        this.adjustValue = adjustValue;
    }

    public Integer getQ4sNoticeType() {
        return q4sNoticeType;
    }

    /**
     * Takes a primitive, so the boxed field is always non-null after this call, even though
     * getQ4sNoticeType returns Integer.
     */
    public void setQ4sNoticeType(int q4sNoticeType) {
        this.q4sNoticeType = q4sNoticeType;
    }

    public String getQ4sNoticeButtonTitle() {
        return q4sNoticeButtonTitle;
    }

    public void setQ4sNoticeButtonTitle(String q4sNoticeButtonTitle) {
        this.q4sNoticeButtonTitle = q4sNoticeButtonTitle;
    }

    public List<ItemSpecificationModel> getRelativeSpecifications() {
        return relativeSpecifications;
    }

    public void setRelativeSpecifications(List<ItemSpecificationModel> relativeSpecifications) {
        this.relativeSpecifications = relativeSpecifications;
    }

    @Override
    public String toString() {
        // Includes only id and shippingDate, so two items with the same id and shipping date print
        // alike even when their other fields differ.
        return "ItemBaseModel [id=" + id + ", shippingDate="
                + shippingDate + "]";
    }

    /**
     * Java serialization checks this value when reading a stored object. Keeping it at 1L while
     * changing fields lets older serialized forms still load, with fields they lack left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    public String getGiftCardSpecs() {
        return giftCardSpecs;
    }

    public void setGiftCardSpecs(String giftCardSpecs) {
        this.giftCardSpecs = giftCardSpecs;
    }

    public Integer getUsedGiftCard() {
        return usedGiftCard;
    }

    public void setUsedGiftCard(Integer usedGiftCard) {
        this.usedGiftCard = usedGiftCard;
    }

    /**
     * Special (rush) discount as a rate, e.g. 0.8; null when the item has none. rushDiscountDesc
     * is its label text.
     */
    private BigDecimal rushDiscount;
    private String rushDiscountDesc;

    /**
     * Returns null when the item has no rush discount, as the field comment notes. Callers must
     * check for null before calling any BigDecimal arithmetic on it, because a method call on null
     * throws NullPointerException.
     */
    public BigDecimal getRushDiscount() {
        return rushDiscount;
    }

    public String getRushDiscountDesc() {
        return rushDiscountDesc;
    }
}
