/*
 * Carries the result of submitting a checkout: order ids and codes, the order amount and how it is
 * paid online or by card, coupons, delivery date and time, product card rules, tips, and success
 * or failure details. Nearly every member stores or returns a field; the two computed reads are
 * getShippingDateWeekStr, which turns shippingDate into a Chinese weekday name through the private
 * getWeekNameByUnit, and isRushOrderType, which tests arrivedTimeType. No member enforces any
 * relation between fields, so amounts, cards and flags stay exactly as set.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubmitCheckoutModel implements Serializable {
    /**
     * Fixed serialization version id; every referenced model and list must itself be serializable
     * for an instance to serialize.
     */
    private static final long serialVersionUID = 1L;

    private CheckoutResultModel checkoutResultModel;
    private OrderModel orderModel;

    /**
     * Primitive ids default to 0 when never set, unlike the boxed payType and succeed, which
     * default to null.
     */
    private int orderId;
    private String orderCode;
    private int erpOrderId;
    private String erpOrderCode;

    private int onlinePayType;
    private boolean isOnlinePay;
    private BigDecimal orderAmount;
    private BigDecimal onlinePayAmount;
    private CardResultModel singleCard;
    /**
     * Card fields and amount fields are stored independently; nothing here checks that the card
     * amounts add up to orderAmount or onlinePayAmount.
     */
    private BigDecimal firstCardPayAmount;
    private CardResultModel secondPayCard;
    private BigDecimal secondCardPayAmount;
    private CardResultModel payCard;
    /**
     * List fields hold the references passed to their setters and read back as null until set.
     */
    private List<CartCardModel> onlinePayCards;
    private List<CouponResponseModel> coupons;

    private Date shippingDate; // 送达日期
    private String shippingTime; // 送达时间段
    private String shippingDatetimeStr;

    private List<ProductCardRuleModel> rules;

    private boolean redirectToCart;
    private String balanceTips;
    private String couponTips;

    /**
     * Kept as a String, not parsed into a Date as shippingDate is.
     */
    private String expireDate;
    private Integer payType;
    /**
     * Boxed Boolean, so null (not set) stays distinct from false.
     */
    private Boolean succeed;
    private String reason;// 失败原因

    // 2 = rush order
    private int arrivedTimeType;


    public String getBalanceTips() {
        return balanceTips;
    }

    public CheckoutResultModel getCheckoutResultModel() {
        return checkoutResultModel;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public List<CouponResponseModel> getCoupons() {
        return coupons;
    }

    public String getErpOrderCode() {
        return erpOrderCode;
    }

    public int getErpOrderId() {
        return erpOrderId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public BigDecimal getFirstCardPayAmount() {
        return firstCardPayAmount;
    }

    /**
     * getIsOnlinePay and isOnlinePay return the same field, and setIsOnlinePay and setOnlinePay
     * both write it.
     */
    public boolean getIsOnlinePay() {
        return isOnlinePay;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public List<CartCardModel> getOnlinePayCards() {
        return onlinePayCards;
    }

    public int getOnlinePayType() {
        return onlinePayType;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    public CardResultModel getPayCard() {
        return payCard;
    }

    public Integer getPayType() {
        return payType;
    }

    public String getReason() {
        return reason;
    }

    public List<ProductCardRuleModel> getRules() {
        return rules;
    }

    public BigDecimal getSecondCardPayAmount() {
        return secondCardPayAmount;
    }

    public CardResultModel getSecondPayCard() {
        return secondPayCard;
    }

    /**
     * Returns the stored Date object, not a copy, so mutating it changes this model.
     */
    public Date getShippingDate() {
        return shippingDate;
    }

    /**
     * Yields an empty string when shippingDate is null; otherwise Calendar.getInstance reads the
     * weekday in the device's default time zone, so the name depends on that zone.
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and subtracting one maps it
     * to 0 to 6; for a Wednesday, 4 minus 1 gives 3, which getWeekNameByUnit turns into 周三.
     */
    public String getShippingDateWeekStr() {
        String weekName = "";
        if (this.getShippingDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.getShippingDate());
            weekName = SubmitCheckoutModel.getWeekNameByUnit(calendar
                    .get(Calendar.DAY_OF_WEEK) - 1);
        }
        return weekName;
    }

    public String getShippingDatetimeStr() {
        return shippingDatetimeStr;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public CardResultModel getSingleCard() {
        return singleCard;
    }

    public Boolean getSucceed() {
        return succeed;
    }

    public boolean isOnlinePay() {
        return isOnlinePay;
    }

    public boolean isRedirectToCart() {
        return redirectToCart;
    }

    /**
     * arrivedTimeType has no getter, so this test is the only read of it; it stays false until
     * setArrivedTimeType stores 2.
     */
    public boolean isRushOrderType() {
        return arrivedTimeType == 2;
    }

    public void setArrivedTimeType(int arrivedTimeType) {
        this.arrivedTimeType = arrivedTimeType;
    }

    public void setBalanceTips(String balanceTips) {
        this.balanceTips = balanceTips;
    }

    public void setCheckoutResultModel(CheckoutResultModel checkoutResultModel) {
        this.checkoutResultModel = checkoutResultModel;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public void setCoupons(List<CouponResponseModel> coupons) {
        this.coupons = coupons;
    }

    public void setErpOrderCode(String erpOrderCode) {
        this.erpOrderCode = erpOrderCode;
    }

    public void setErpOrderId(int erpOrderId) {
        this.erpOrderId = erpOrderId;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFirstCardPayAmount(BigDecimal firstCardPayAmount) {
        this.firstCardPayAmount = firstCardPayAmount;
    }

    public void setIsOnlinePay(boolean isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public void setOnlinePay(boolean isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public void setOnlinePayCards(List<CartCardModel> onlinePayCards) {
        this.onlinePayCards = onlinePayCards;
    }

    public void setOnlinePayType(int onlinePayType) {
        this.onlinePayType = onlinePayType;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderModel(OrderModel orderModel) {
        this.orderModel = orderModel;
    }

    public void setPayCard(CardResultModel payCard) {
        this.payCard = payCard;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRedirectToCart(boolean redirectToCart) {
        this.redirectToCart = redirectToCart;
    }

    public void setRules(List<ProductCardRuleModel> rules) {
        this.rules = rules;
    }

    public void setSecondCardPayAmount(BigDecimal secondCardPayAmount) {
        this.secondCardPayAmount = secondCardPayAmount;
    }

    public void setSecondPayCard(CardResultModel secondPayCard) {
        this.secondPayCard = secondPayCard;
    }

    public void setShippingDate(Date shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setShippingDatetimeStr(String shippingDatetimeStr) {
        this.shippingDatetimeStr = shippingDatetimeStr;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    public void setSingleCard(CardResultModel singleCard) {
        this.singleCard = singleCard;
    }

    public void setSucceed(Boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * Maps 0 to 周日 (Sunday) and 1 to 6 to 周一 through 周六 (Monday to Saturday), matching the
     * zero-based value built in getShippingDateWeekStr; any other value returns an empty string.
     */
    private static String getWeekNameByUnit(int unit) {
        String weekName = "";
        if (1 == unit) {
            weekName = "周一";
        } else if (2 == unit) {
            weekName = "周二";
        } else if (3 == unit) {
            weekName = "周三";
        } else if (4 == unit) {
            weekName = "周四";
        } else if (5 == unit) {
            weekName = "周五";
        } else if (6 == unit) {
            weekName = "周六";
        } else if (0 == unit) {
            weekName = "周日";
        }
        return weekName;
    }

}
