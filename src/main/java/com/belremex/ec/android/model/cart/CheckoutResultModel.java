/*
 * Carries the outcome of a checkout check: status is matched against CHECKOUT_STATUS_SUCCESS or
 * CHECKOUT_STATUS_FAILURE, with a reason string, plus the data the checkout page shows, namely
 * cart data, shipping time ranges, addresses and the default one, wrappers, process infos,
 * self-pickup stores, second-card payment data and the card/cash split. Its shippingTimeRangeList
 * and processInfos have the element types that ChooseShippingTimeSection.getChooseSection and
 * ChooseProcessInfoSection.getChooseSection turn into section rows. Fields marked @Setter get
 * their setters from Lombok but keep hand-written getters; all other accessors are hand-written.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.model.rush.StoreModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Setter;

public class CheckoutResultModel implements Serializable {

    /**
     * Fixed at 1L; Java deserialization rejects a stream whose value differs.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 校验成功状态码
     */
    public static final Integer CHECKOUT_STATUS_SUCCESS = 1;

    /**
     * 校验失败状态码
     */
    public static final Integer CHECKOUT_STATUS_FAILURE = 0;

    /**
     * 购物车商品
     */
    private CartModel cartData;

    /**
     * 推荐自提门店列表
     */
    private List<StoreModel> recommendSelfPickUpStoreList;

    /**
     * 自提优惠券描述
     */
    @Setter
    private String selfPickUpCouponDesc;

    /**
     * 校验状态
     */
    private Integer status;
    /**
     * The setter is generated by Lombok as setCouponId; the value is boxed and may stay null.
     */
    @Setter
    private Integer couponId;

    /**
     * 配送时间段
     */
    private List<ShippingTimeRangeModel> shippingTimeRangeList;

    /**
     * 原因
     */
    private String reason;

    /**
     * 处理信息
     */
    private List<ProcessInfoModel> processInfos;

    /**
     * 配送地址列表
     */
    private List<ShippingAddressModel> shippingAddressList;

    /**
     * 默认配送地址
     */
    private ShippingAddressModel defaultShippingAddress;

    /**
     * 包装列表
     */
    private List<WrapperModel> wrapperList;

    /**
     * 二次支付卡金额
     */
    private BigDecimal secondPayCardAmount;

    /**
     * 二次支付相关提示信息
     */
    private String secondPayCardTips;
    /**
     * For a boolean field named isAmountChanged, Lombok drops the is prefix, so the generated
     * setter is setAmountChanged, matching the hand-written isAmountChanged getter.
     */
    @Setter
    private boolean isAmountChanged;
    /**
     * The Lombok setter is setCanSendIfOverload; the value is read through isCanSendIfOverload.
     */
    @Setter
    private boolean canSendIfOverload;

    /**
     * The setter stores the caller's list reference and the getter returns that same object, so a
     * change made on either side shows on the other.
     */
    private List<Integer> bargainItemIds;

    /**
     * 是否展示二次刷卡支付
     */
    @Setter
    private boolean showSecondPayCard;

    /**
     * Starts as an empty OrderMixPayInfoModel, so a newly constructed result returns a non-null
     * object from getOrderMixPayInfo; setOrderMixPayInfo or deserialized data can still replace
     * it.
     */
    @Setter
    private OrderMixPayInfoModel orderMixPayInfo = new OrderMixPayInfoModel();

    public List<Integer> getBargainItemIds() {
        return bargainItemIds;
    }

    public CartModel getCartData() {
        return cartData;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public ShippingAddressModel getDefaultShippingAddress() {
        return defaultShippingAddress;
    }

    public OrderMixPayInfoModel getOrderMixPayInfo() {
        return orderMixPayInfo;
    }

    public List<ProcessInfoModel> getProcessInfos() {
        return processInfos;
    }

    public String getReason() {
        return reason;
    }

    public List<StoreModel> getRecommendSelfPickUpStoreList() {
        return recommendSelfPickUpStoreList;
    }

    public BigDecimal getSecondPayCardAmount() {
        return secondPayCardAmount;
    }

    public String getSecondPayCardTips() {
        return secondPayCardTips;
    }

    public String getSelfPickUpCouponDesc() {
        return selfPickUpCouponDesc;
    }

    public List<ShippingAddressModel> getShippingAddressList() {
        return shippingAddressList;
    }

    public List<ShippingTimeRangeModel> getShippingTimeRangeList() {
        return shippingTimeRangeList;
    }

    /**
     * Boxed and possibly null; CHECKOUT_STATUS_SUCCESS.equals(getStatus()) treats a null status as
     * not successful instead of throwing.
     */
    public Integer getStatus() {
        return status;
    }

    public List<WrapperModel> getWrapperList() {
        return wrapperList;
    }

    public boolean isAmountChanged() {
        return isAmountChanged;
    }

    public boolean isCanSendIfOverload() {
        return canSendIfOverload;
    }

    public boolean isShowSecondPayCard() {
        return showSecondPayCard;
    }

    public void setBargainItemIds(List<Integer> bargainItemIds) {
        this.bargainItemIds = bargainItemIds;
    }

    public void setCartData(CartModel cartData) {
        this.cartData = cartData;
    }

    public void setDefaultShippingAddress(ShippingAddressModel defaultShippingAddress) {
        this.defaultShippingAddress = defaultShippingAddress;
    }

    public void setProcessInfos(List<ProcessInfoModel> processInfos) {
        this.processInfos = processInfos;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecommendSelfPickUpStoreList(List<StoreModel> recommendSelfPickUpStoreList) {
        this.recommendSelfPickUpStoreList = recommendSelfPickUpStoreList;
    }

    public void setSecondPayCardAmount(BigDecimal secondPayCardAmount) {
        this.secondPayCardAmount = secondPayCardAmount;
    }

    public void setSecondPayCardTips(String secondPayCardTips) {
        this.secondPayCardTips = secondPayCardTips;
    }

    public void setShippingAddressList(List<ShippingAddressModel> shippingAddressList) {
        this.shippingAddressList = shippingAddressList;
    }

    public void setShippingTimeRangeList(List<ShippingTimeRangeModel> shippingTimeRangeList) {
        this.shippingTimeRangeList = shippingTimeRangeList;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setWrapperList(List<WrapperModel> wrapperList) {
        this.wrapperList = wrapperList;
    }
}
