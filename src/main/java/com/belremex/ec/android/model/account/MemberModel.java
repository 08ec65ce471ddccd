/*
 * Serializable snapshot of one member account: profile, balance and coupon data, order counters,
 * membership and recharge flags, push and reminder settings, menu and banner lists, and last-used
 * payment and address choices. Almost every member is a field with a getter and setter that store
 * and return the value as given, with no validation or derived state. getPayValidateEnabled is the
 * one accessor that changes a value: it maps null to 0.
 */
package com.belremex.ec.android.model.account;

import com.belremex.ec.android.model.home.HomeBannerModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MemberModel implements Serializable {
    /**
     * A fixed serialization id does not change when fields are added, so instances of an older
     * shape still deserialize, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The value of payValidateEnabled that marks payment validation as on. Compare it with
     * getPayValidateEnabled, which never returns null.
     */
    public static final int PAY_VALIDATE_ENABLED = 1;

    /**
     * Primitive, so an absent value reads as 0 rather than null. The same holds for sex, shopId
     * and the other int and boolean fields.
     */
    private int id;
    private String phone;
    private String name;
    private String nickName;
    private int sex;
    /**
     * 账户状态
     */
    private Integer status;
    /**
     * Held as a plain string beside hasPassword; the two are separate fields, and neither setter
     * updates the other.
     */
    private String password;
    private String email;
    /**
     * Date fields are stored and returned by reference, so a caller that mutates a returned Date
     * changes this model too.
     */
    private Date birthday;
    private Date createTime;
    private String avatar;
    /**
     * Boxed Integer, unlike the primitive counters, so it can be null and must be checked before
     * unboxing.
     */
    private Integer emailValidated;
    private Date emailValidatedDate;
    private boolean hasPassword;
    /**
     * The same list reference goes in through the setter and comes out of the getter; no copy is
     * made in either direction.
     */
    private List<String> policyDescs;

    /**
     * score and isDel are boxed and may be null.
     */
    private Integer score;
    private Integer isDel;
    /**
     * Money is kept as BigDecimal; it is null when never set.
     */
    private BigDecimal myBalance;
    private Integer couponAvailableCount;
    /**
     * shopId and shopName are independent fields; nothing keeps them consistent with each other.
     */
    private int shopId;
    private String shopName;

    private String sn;


    /**
     * 余额充值：是否可用
     */
    private boolean balanceRechargeAvailable;
    /**
     * 余额充值：标题
     */
    private List<String> balanceRechargeSubTitles;
    /**
     * 是否是年费会员
     */
    private boolean isMember;

    /**
     * 到期时间的描述
     */
    private String expireDateAnnulMemberStr;
    /**
     * 年费充值：是否可用
     */
    private boolean isAnnualMemberAvailable;
    /**
     * 年费会员充值：标题
     */
    private List<String> annualRechargeSubTitles;

    /**
     * 可用的家庭邀请码条目数量（即，还能使用的家庭数量）
     */
    private int inviteCodeAvailableCount;

    /**
     * 消息条数
     */
    private int messageCount;

    /**
     * Boxed, so it may be null.
     */
    private Integer oldFlag;

    /**
     * 待付款的订单数量
     */
    private int noPaymentOrderCount;
    /**
     * 待收货的订单数量
     */
    private int notReceiveOrderCount;
    /**
     * 待评价的订单数量
     */
    private int noCommentOrderCount;
    /**
     * 订单数量
     */
    private int orderCount;

    /**
     * Push alias and tags are plain strings, stored exactly as given.
     */
    private String pushAlias;
    private String pushTags;
    /**
     * The getters return these arrays themselves, so writing into a returned array changes this
     * model.
     */
    private int[] remindHours;
    private int[] remindWeekdays;

    /**
     * A list of groups, each of which is a list of menu items; both levels are kept as given,
     * including null or empty.
     */
    private List<List<MenuItemModel>> menuItemList;


    /**
     * BigDecimal like myBalance; null when unset.
     */
    private BigDecimal avg;

    /**
     * Text form of the birthday, held apart from birthday; setting one does not update the other.
     */
    private String birthDayStr;

    /**
     * Banner entries reuse HomeBannerModel from the home package.
     */
    private List<HomeBannerModel> memberCenterBanners;

    /**
     * 家庭列表
     */
    private List<MemberTeamModel> memberTeams;

    public List<String> getAnnualRechargeSubTitles() {
        return annualRechargeSubTitles;
    }

    public String getAvatar() {
        return avatar;
    }

    public BigDecimal getAvg() {
        return avg;
    }

    public List<String> getBalanceRechargeSubTitles() {
        return balanceRechargeSubTitles;
    }

    public String getBirthDayStr() {
        return birthDayStr;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Returns the boxed count, which may be null.
     */
    public Integer getCouponAvailableCount() {
        return couponAvailableCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEmailValidated() {
        return emailValidated;
    }

    public Date getEmailValidatedDate() {
        return emailValidatedDate;
    }

    public String getExpireDateAnnulMemberStr() {
        return expireDateAnnulMemberStr;
    }

    public int getId() {
        return id;
    }

    public int getInviteCodeAvailableCount() {
        return inviteCodeAvailableCount;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public List<HomeBannerModel> getMemberCenterBanners() {
        return memberCenterBanners;
    }

    public List<MemberTeamModel> getMemberTeams() {
        return memberTeams;
    }

    public List<List<MenuItemModel>> getMenuItemList() {
        return menuItemList;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public BigDecimal getMyBalance() {
        return myBalance;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNoCommentOrderCount() {
        return noCommentOrderCount;
    }

    public int getNoPaymentOrderCount() {
        return noPaymentOrderCount;
    }

    public int getNotReceiveOrderCount() {
        return notReceiveOrderCount;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    /**
     * orderCount is stored on its own; it is not computed from the unpaid, unreceived or
     * uncommented counts.
     */
    public int getOrderCount() {
        return orderCount;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Maps a null flag to 0 so callers can compare with PAY_VALIDATE_ENABLED without a null check;
     * any non-null value passes through unchanged.
     */
    public Integer getPayValidateEnabled() {
        if (this.payValidateEnabled == null)
            return Integer.valueOf(0);
        else
            return this.payValidateEnabled;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getPolicyDescs() {
        return policyDescs;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public String getPushTags() {
        return pushTags;
    }

    public int[] getRemindHours() {
        return remindHours;
    }

    public int[] getRemindWeekdays() {
        return remindWeekdays;
    }

    public Integer getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSn() {
        return sn;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Paired with setAnnualMemberAvailable; the field keeps its "is" prefix while the setter drops
     * it.
     */
    public boolean isAnnualMemberAvailable() {
        return isAnnualMemberAvailable;
    }

    public boolean isBalanceRechargeAvailable() {
        return balanceRechargeAvailable;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * Paired with setMember(boolean) rather than with a setIsMember.
     */
    public boolean isMember() {
        return isMember;
    }

    public void setAnnualMemberAvailable(boolean annualMemberAvailable) {
        isAnnualMemberAvailable = annualMemberAvailable;
    }

    public void setAnnualRechargeSubTitles(List<String> annualRechargeSubTitles) {
        this.annualRechargeSubTitles = annualRechargeSubTitles;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvg(BigDecimal avg) {
        this.avg = avg;
    }

    public void setBalanceRechargeAvailable(boolean balanceRechargeAvailable) {
        this.balanceRechargeAvailable = balanceRechargeAvailable;
    }

    public void setBalanceRechargeSubTitles(List<String> balanceRechargeSubTitles) {
        this.balanceRechargeSubTitles = balanceRechargeSubTitles;
    }

    public void setBirthDayStr(String birthDayStr) {
        this.birthDayStr = birthDayStr;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCouponAvailableCount(Integer couponAvailableCount) {
        this.couponAvailableCount = couponAvailableCount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailValidated(Integer emailValidated) {
        this.emailValidated = emailValidated;
    }

    public void setEmailValidatedDate(Date emailValidatedDate) {
        this.emailValidatedDate = emailValidatedDate;
    }

    public void setExpireDateAnnulMemberStr(String expireDateAnnulMemberStr) {
        this.expireDateAnnulMemberStr = expireDateAnnulMemberStr;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInviteCodeAvailableCount(int inviteCodeAvailableCount) {
        this.inviteCodeAvailableCount = inviteCodeAvailableCount;
    }

    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMemberCenterBanners(List<HomeBannerModel> memberCenterBanners) {
        this.memberCenterBanners = memberCenterBanners;
    }

    public void setMemberTeams(List<MemberTeamModel> memberTeams) {
        this.memberTeams = memberTeams;
    }

    public void setMenuItemList(List<List<MenuItemModel>> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMyBalance(BigDecimal myBalance) {
        this.myBalance = myBalance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNoCommentOrderCount(int noCommentOrderCount) {
        this.noCommentOrderCount = noCommentOrderCount;
    }

    public void setNoPaymentOrderCount(int noPaymentOrderCount) {
        this.noPaymentOrderCount = noPaymentOrderCount;
    }

    public void setNotReceiveOrderCount(int notReceiveOrderCount) {
        this.notReceiveOrderCount = notReceiveOrderCount;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Accepts null, which getPayValidateEnabled later reports as 0.
     */
    public void setPayValidateEnabled(Integer payValidateEnabled) {
        this.payValidateEnabled = payValidateEnabled;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPolicyDescs(List<String> policyDescs) {
        this.policyDescs = policyDescs;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public void setPushTags(String pushTags) {
        this.pushTags = pushTags;
    }

    public void setRemindHours(int[] remindHours) {
        this.remindHours = remindHours;
    }

    public void setRemindWeekdays(int[] remindWeekdays) {
        this.remindWeekdays = remindWeekdays;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 上次使用的支付方式
     */
    private Integer lastUsedCardType;
    /**
     * 上次使用的支付卡ID
     */
    private Integer lastUsedCardId;
    /**
     * 上次使用的支付卡日期
     */
    private Date lastUsedCardTime;

    /**
     * 上次使用的地址ID
     */
    private Integer lastUsedAddressId;
    /**
     * Kept as a string, not a Date, so no date parsing happens here.
     */
    private String lastShippingTime;

    /**
     * 是否开启支付验证，为空时视为0；PAY_VALIDATE_ENABLED 表示开启
     */
    private Integer payValidateEnabled;

    /**
     * ERP会员ID
     */
    private Integer erpMemberId;

    public Integer getErpMemberId() {
        return erpMemberId;
    }

    /**
     * Boxed; null is stored as is.
     */
    public void setErpMemberId(Integer erpMemberId) {
        this.erpMemberId = erpMemberId;
    }

    public Integer getLastUsedAddressId() {
        return lastUsedAddressId;
    }

    public Integer getLastUsedCardId() {
        return lastUsedCardId;
    }

    public Date getLastUsedCardTime() {
        return lastUsedCardTime;
    }

    public Integer getLastUsedCardType() {
        return lastUsedCardType;
    }

    public String getLastShippingTime() {
        return lastShippingTime;
    }

    public void setLastShippingTime(String lastShippingTime) {
        this.lastShippingTime = lastShippingTime;
    }

    public void setLastUsedAddressId(Integer lastUsedAddressId) {
        this.lastUsedAddressId = lastUsedAddressId;
    }

    public void setLastUsedCardId(Integer lastUsedCardId) {
        this.lastUsedCardId = lastUsedCardId;
    }

    /**
     * Stores the caller's Date reference without copying it.
     */
    public void setLastUsedCardTime(Date lastUsedCardTime) {
        this.lastUsedCardTime = lastUsedCardTime;
    }

    /**
     * Boxed like the other last-used fields; null is stored as is.
     */
    public void setLastUsedCardType(Integer lastUsedCardType) {
        this.lastUsedCardType = lastUsedCardType;
    }
}
