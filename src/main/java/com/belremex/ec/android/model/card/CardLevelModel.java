/*
 * Describes one membership card level as a serializable bean: threshold amount, discount, name and
 * image, flags for member pricing, upgrading, free processing and display, and type codes for
 * shipping fee and pick-up time. Each field has a getter and setter that only read or assign, with
 * no checks. Constants after the fields give named values for two of the type codes.
 */
package com.belremex.ec.android.model.card;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class CardLevelModel implements Serializable {

    private static final long serialVersionUID = 1L;

    //满足金额
    private BigDecimal beginAmount;
    // 利润率
    private BigDecimal discount;
    // 利益描述
    private String description;
    /**
     * Like most fields here it is a boxed Integer, so null means the value was not supplied, and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer isIntakeMember;
    private Integer shippingFeeType;
    /**
     * id is a primitive int and reads 0 when unset, unlike erpId beside it, which stays null.
     */
    private int id;
    private Integer erpId;
    private String name;
    /**
     * Single advance string, kept alongside the advances list below; each has its own accessors
     * and neither is built from the other.
     */
    private String advance;
    private String img;
    /**
     * Dates are stored and returned by reference, so changing a returned Date changes this object
     * too.
     */
    private Date createTime;
    private Date updateTime;
    private Integer status;
    // 是否展示会员专享价格 1-展示 0-不展示
    private Integer isMemberPrice;
    // 会员等级类型
    private Integer type;
    // 1 - 提供升级众筹餐券服务 ， 0 - 不提供
    private Integer isUpgrade;
    // 升级支付时间 月数
    private Integer upgradeExpireMonths;

    // 等级优势列表
    private ArrayList<String> advances;

    // 是否无限期免费会员
    private Integer isFreeProcess;

    // 可提货时间
    private Integer  shippingTimeType; // 0-默认 , 1-大于2周可提货, 2-所有时间可提货

    // 显示在个人中心页 0-不显示，1-显示
    private Integer isShow;

    /**
     * Named codes for shippingFeeType: 0 free, 1 not free. Writing getShippingFeeType() ==
     * SHIPPING_FEE_FREE unboxes the Integer and throws NullPointerException when it is null.
     */
    public static final int SHIPPING_FEE_FREE = 0;
    public static final int SHIPPING_FEE_NOT_FREE = 1;

    /**
     * Values 1 and 2 line up with the codes listed for shippingTimeType; the default code 0 has no
     * constant here.
     */
    public static final int FREQUENCY_TIME_TYPE_BIG = 1;
    public static final int FREQUENCY_TIME_TYPE_ALL = 2;

    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(Integer isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public Integer getUpgradeExpireMonths() {
        return upgradeExpireMonths;
    }

    public void setUpgradeExpireMonths(Integer upgradeExpireMonths) {
        this.upgradeExpireMonths = upgradeExpireMonths;
    }

    /**
     * Held as BigDecimal; compareTo ignores scale, while equals treats 100 and 100.00 as
     * different.
     */
    public BigDecimal getBeginAmount() {
        return beginAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getDescription() {
        return description;
    }

    public Integer getShippingFeeType() {
        return shippingFeeType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getIsFreeProcess() {
        return isFreeProcess;
    }

    public Integer getShippingTimeType() {
        return shippingTimeType;
    }

    public void setBeginAmount(BigDecimal beginAmount) {
        this.beginAmount = beginAmount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShippingFeeType(Integer shippingFeeType) {
        this.shippingFeeType = shippingFeeType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIsFreeProcess(Integer isFreeProcess) {
        this.isFreeProcess = isFreeProcess;
    }

    public void setShippingTimeType(Integer shippingTimeType) {
        this.shippingTimeType = shippingTimeType;
    }

    public Integer getErpId() {
        return erpId;
    }

    public void setErpId(Integer erpId) {
        this.erpId = erpId;
    }

    // 是否接收渠道会员标识
    public Integer getIsIntakeMember() {
        return isIntakeMember;
    }

    public void setIsIntakeMember(Integer isIntakeMember) {
        this.isIntakeMember = isIntakeMember;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsMemberPrice() {
        return isMemberPrice;
    }

    public void setIsMemberPrice(Integer isMemberPrice) {
        this.isMemberPrice = isMemberPrice;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this level.
     */
    public ArrayList<String> getAdvances() {
        return advances;
    }

    public void setAdvances(ArrayList<String> advances) {
        this.advances = advances;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    /**
     * isRecharge is declared last in the class, after the constants; field order has no effect on
     * these accessors.
     */
    public Integer getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(Integer isRecharge) {
        this.isRecharge = isRecharge;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    /**
     * Boxed like the other flags, so it reads null until set.
     */
    private Integer isRecharge;
}
