/*
 * Describes one card as a serializable bean: identity, name and image, level and type codes, money
 * amounts such as balance, principal and given money, availability with a reason, upgrade details
 * and a list of parts. Most members are plain accessors; two methods derive booleans:
 * isFirstCharge tests the firstCharge code and isOnlinePayWay tests payType against a fixed set of
 * codes. Constants at the top name the four cardType codes.
 */
package com.belremex.ec.android.model.card;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CardResultModel implements Serializable {

    /**
     * Values 0 to 3 follow the codes listed beside cardType; getCardType() returns an Integer, so
     * test with equals or check null before comparing to these ints.
     */
    public static final int CARD_TYPE_OLD = 0;
    public static final int CARD_TYPE_NEW = 1;
    public static final int CARD_TYPE_ONLINE = 2;
    public static final int CARD_TYPE_NOCARD = 3;

    private static final long serialVersionUID = 5992748927071453711L;

    /**
     * payType is a primitive int that reads 0 until set, so isOnlinePayWay returns false for an
     * unset card.
     */
    private int payType;
    private String cardName;
    private Date activeTime;
    private BigDecimal beginAmount;
    private Integer cardLevelId;
    private int cardId;
    private String img;
    private Integer cardType; // 0-实体卡  1-电子卡  2-在线交易卡 3-退款
    private Integer isMemberPrice; // 是否展示会员专享价格 0：不展示
    private String description;
    private List<String> descriptions;
    private BigDecimal principal;
    private BigDecimal giveMoney;
    /**
     * The accessors are named isBalanceCard and setBalanceCard, so JavaBeans-style tools that
     * derive property names from accessors see balanceCard rather than isBalanceCard.
     */
    private boolean isBalanceCard;
    private BigDecimal balance;
    /**
     * Primitive boolean, so a card reads as not available until setAvailable(true) runs;
     * notAvailableReason is a separate string and is not filled in automatically.
     */
    private boolean available;
    private String notAvailableReason;
    private Integer oldFlag; // 为空时候 表示显示新卡接口; 0 表示老卡展示; 1 表示新卡展示
    private String upgradeDescription; // 升级描述文案

    /**
     * Stored as an int code rather than a boolean; only isFirstCharge reads it, and no getter
     * returns the raw value.
     */
    private int firstCharge;

    // 是否可升级 1 : 可升级 0 : 不可升级
    private Integer isUpgrade;
    private Integer status;
    // 已经使用的升级餐券对应的会员卡等级ID
    private Integer oldCardLevelId;
    // 已经使用的升级餐券对应的会员卡等级的有效时间ID（单位为月）
    private Integer upgradeExpireMonths;
    // 最新一次使用升级餐券的日期
    private Date lastUpgradeDate;

    private String cardSelfDescription;
    private List<NewCardPartsModel> parts;

    private Integer erpCardTypeId;

    /**
     * Explicit no-argument constructor; every field starts at its Java default (null, 0 or false)
     * and is filled through setters.
     */
    public CardResultModel(){

    }

    public Date getActiveTime() {
        return activeTime;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getBeginAmount() {
        return beginAmount;
    }

    public int getCardId() {
        return cardId;
    }

    public Integer getCardLevelId() {
        return cardLevelId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardSelfDescription() {
        return cardSelfDescription;
    }

    public Integer getCardType() {
        return cardType;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public BigDecimal getGiveMoney() {
        return giveMoney;
    }

    public String getImg() {
        return img;
    }

    public Integer getIsMemberPrice() {
        return isMemberPrice;
    }

    public String getNotAvailableReason() {
        return notAvailableReason;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    /**
     * Returns the stored list itself, so changes through it affect this card.
     */
    public List<NewCardPartsModel> getParts() {
        return parts;
    }

    public int getPayType() {
        return payType;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isBalanceCard() {
        return isBalanceCard;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setActiveTime(Date activeTime) {
        this.activeTime = activeTime;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setBalanceCard(boolean balanceCard) {
        isBalanceCard = balanceCard;
    }

    public void setBeginAmount(BigDecimal beginAmount) {
        this.beginAmount = beginAmount;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardLevelId(Integer cardLevelId) {
        this.cardLevelId = cardLevelId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardSelfDescription(String cardSelfDescription) {
        this.cardSelfDescription = cardSelfDescription;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setGiveMoney(BigDecimal giveMoney) {
        this.giveMoney = giveMoney;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsMemberPrice(Integer isMemberPrice) {
        this.isMemberPrice = isMemberPrice;
    }

    public void setNotAvailableReason(String notAvailableReason) {
        this.notAvailableReason = notAvailableReason;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setParts(List<NewCardPartsModel> parts) {
        this.parts = parts;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    /**
     * sn is declared between the accessors; like erpCardId below, its position has no effect on
     * behaviour, and it stays null until setSn runs.
     */
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(Integer isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public Integer getStatus() {
        return status;
    }

    public Date getLastUpgradeDate() {
        return lastUpgradeDate;
    }

    public void setLastUpgradeDate(Date lastUpgradeDate) {
        this.lastUpgradeDate = lastUpgradeDate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOldCardLevelId() {
        return oldCardLevelId;
    }

    public void setOldCardLevelId(Integer oldCardLevelId) {
        this.oldCardLevelId = oldCardLevelId;
    }

    public Integer getUpgradeExpireMonths() {
        return upgradeExpireMonths;
    }

    public void setUpgradeExpireMonths(Integer upgradeExpireMonths) {
        this.upgradeExpireMonths = upgradeExpireMonths;
    }

    public Integer getErpCardTypeId() {
        return erpCardTypeId;
    }

    public void setErpCardTypeId(Integer erpCardTypeId) {
        this.erpCardTypeId = erpCardTypeId;
    }

    // 首次充值送全额限制
    public void setFirstCharge(int firstCharge) {
        this.firstCharge = firstCharge;
    }

    /**
     * True only when the code equals exactly 1: firstCharge 1 gives true, while 0 (the default) or
     * any other number such as 2 gives false.
     */
    public boolean isFirstCharge() {
        return this.firstCharge == 1;
    }

    /**
     * Long rather than Integer, unlike the other ids here, so values beyond the int range fit.
     */
    private Long erpCardId;

    public Long getErpCardId() {
        return erpCardId;
    }

    public void setErpCardId(Long erpCardId) {
        this.erpCardId = erpCardId;
    }

    /**
     * Checks payType against the three codes 4, 5 and 8 in one expression: payType 5 gives true,
     * payType 6 gives false, and the unset default 0 gives false.
     */
    public boolean isOnlinePayWay(){
        return payType == 5 || payType == 8 || payType == 4;
    }
}
