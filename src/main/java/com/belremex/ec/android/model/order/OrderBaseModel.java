/*
 * Holds one order's data as a plain serializable bean: numeric codes, money amounts as BigDecimal,
 * timestamps, nested member, store and coupon models, and lists of item, combo, stock and
 * payment-way models. Nothing here computes or validates. Each getter returns its field as stored
 * and each setter overwrites it, so any agreement between amounts, statuses and lists depends on
 * whoever fills the object. The public constants name the integer and string codes that callers
 * compare against fields such as status, financeStatus, payType, orderType, deliveryWay,
 * arrivedTimeType, sourceType and commented. No call order is required.
 */
package com.belremex.ec.android.model.order;

import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.cart.StoreSimpleModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.productcard.ProductCardOrderItemModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderBaseModel implements Serializable {

    /**
     * The status codes named here are not contiguous: -1, 0, 5, 6, 8, 9, 11 and 81. A range test
     * such as status >= ORDER_STATUS_SORTED therefore also matches 9, 11 and 81, while == against
     * one named code matches only that code. A new object has status 0, because int fields default
     * to zero, and that equals ORDER_STATUS_NO_PAY until setStatus is called.
     */
    public static final int ORDER_STATUS_NOT_TRANSFER = -1; // 未转单
    public static final int ORDER_STATUS_NO_PAY = 0; // 未支付
    public static final int ORDER_STATUS_CANCEL = 5; // 取消订单
    public static final int ORDER_STATUS_PART_REFUND = 6; // 部分退货
    public static final int ORDER_STATUS_SORTED = 8; // 已分拣------(已配货)
    public static final int ORDER_STATUS_DELIVERED = 9; // 已送货完成------（已送货）
    public static final int ORDER_STATUS_DELIVERRING = 81; // 配送中
    public static final int ORDER_STATUS_SETTLEMENT = 11; // 已结算
    /**
     * These finance codes reuse small integers that also appear among the order status and pay
     * type codes; 1 and 2 each occur in more than one group. A value is meaningful only against
     * the field it came from, here financeStatus. An unset financeStatus reads 0, which neither
     * finance constant names.
     */
    public static final int FINANCE_STATUS_REFUNDING = 1; // 退款中
    public static final int FINANCE_STATUS_REFUNDED = 2; // 已退款
    /**
     * Pay type codes cover 0 through 8 plus -1, and their values do not follow the order of the
     * declarations. PAY_TYPE_CARD is 0, so a payType that was never set also equals PAY_TYPE_CARD;
     * only an explicit -1 matches PAY_TYPE_NULL.
     */
    public static final int PAY_TYPE_CASH = 2; // 填单
    public static final int PAY_TYPE_WX = 5; // 微信支付
    public static final int PAY_TYPE_CARD = 0; // 卡支付
    public static final int PAY_TYPE_RETAIL = 1; // 零售支付
    public static final int PAY_TYPE_UNIONPAY = 3; // 银联支付
    public static final int PAY_TYPE_ALI = 4; // 支付宝支付
    public static final int PAY_TYPE_HEXINPASS = 6; // 和信通支付
    public static final int PAY_TYPE_KUAISHUA = 7; // 快刷支付
    public static final int PAY_TYPE_CMB = 8; // 招行支付
    public static final int PAY_TYPE_NULL = -1; // 空异常订单支付
    /**
     * These two are boxed Short rather than int. Short.equals returns false for an Integer holding
     * the same number, for example Short 13 against Integer 13. So either compare against a Short
     * or unbox both sides first.
     */
    public static final Short SALE_TYPE_RETAIL = 13; // 零售
    public static final Short SALE_TYPE_BUY_CARD = 14; // 购卡
    /**
     * An unset commented field reads 0, the same as ORDER_COMMENTED_NO.
     */
    public static final int ORDER_COMMENTED_NO = 0;// 未评价
    public static final int ORDER_COMMENTED_YES = 1;// 已评价
    /**
     * Unlike the other code groups these are strings, so compare them with equals rather than ==.
     */
    public static final String ORDER_CODE_CYCLE = "C"; // 周期购订单
    public static final String ORDER_CODE_NORMAL = "D"; // 普通订单
    /**
     * The arrival-time and delivery codes start at 1, so the zero held by an unset arrivedTimeType
     * or deliveryWay matches none of these constants.
     */
    public static final int ARRIVED_TIME_TYPE_NORMAL = 1;// 普通订单
    public static final int ARRIVED_TIME_TYPE_RUSH = 2; // 急速送达
    public static final int DELIVERY_NORMAL = 1;// 普通配送方式
    public static final int DELIVERY_SELF_PICKUP = 2; // 上门自提
    /**
     * Source types form the one contiguous group, 0 to 6. SOURCE_TYPE_NORMAL is 0, so an unset
     * sourceType reads as SOURCE_TYPE_NORMAL.
     */
    public static final int SOURCE_TYPE_NORMAL = 0;
    public static final int SOURCE_TYPE_WEB = 1;
    public static final int SOURCE_TYPE_WEB_ACTIVE = 2;
    public static final int SOURCE_TYPE_IOS = 3;
    public static final int SOURCE_TYPE_ANDROID = 4;
    public static final int SOURCE_TYPE_INTERFACE = 5;
    public static final int SOURCE_TYPE_ENTITY_SHOP = 6;
    /**
     * This is a length, not a code, and nothing in this class checks recvCode against it; a caller
     * needing a 4-character code must check the length itself.
     */
    public static final int RUSH_RECV_CODE_LIMIT = 4; // 急速送达，接货码长度
    /**
     * Order type codes start at 1, so an unset orderType (0) matches none of them.
     * ORDER_TYPE_CYCLE is an int while ORDER_CODE_CYCLE is a string, and nothing here keeps the
     * two in agreement.
     */
    public static final int ORDER_TYPE_NORMAL = 1;// 普通订单
    public static final int ORDER_TYPE_PRESALE = 2; // 预售订单
    public static final int ORDER_TYPE_CYCLE = 3; // 周期购订单
    public static final int ORDER_TYPE_GIFTCARD = 4; // 礼品卡订单

    /**
     * Fixed version id for Java serialization. Adding fields keeps older serialized data readable
     * while this stays unchanged, but changing a field's type can still break deserialization of
     * that data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read through getOrderId but written through setId. Tools that pair getters and setters by
     * name therefore see a read-only orderId and a write-only id rather than one property.
     */
    private int id;

    private int oldFlag;

    private int orderType;

    private String orderCode;

    private int memberId;

    /**
     * Serializing this object also serializes member, the two coupon models, selfPickUpStore and
     * every list element. All of those must be serializable at run time, or writeObject throws
     * NotSerializableException.
     */
    private MemberModel member;

    private int erpMemberId;

    private int storeId;

    private String storeName;

    private int erpOrderId;

    private String erpOrderCode;

    /**
     * Money fields are BigDecimal and start as null, not zero, so arithmetic on an unset amount
     * throws NullPointerException. Compare amounts with compareTo, because equals treats 1.0 and
     * 1.00 as different.
     */
    private BigDecimal itemAmount;

    private BigDecimal wrapperAmount;

    private BigDecimal shippingAmount;

    private BigDecimal returnAmount;

    /**
     * Kept as BigDecimal, unlike the int itemTotalCount, so a fractional quantity can be stored
     * here.
     */
    private BigDecimal returnQty;

    private BigDecimal refundAmount;

    /**
     * orderAmount, payAmount, originOrderAmount and onlinePayAmount are stored exactly as given.
     * No method here derives them from itemAmount, shippingAmount, wrapperAmount, couponAmount or
     * scoreAmount, so changing one amount leaves the others as they were.
     */
    private BigDecimal orderAmount;

    private BigDecimal payAmount;

    private int wrapperId;

    private String wrapperName;

    private int status;

    private int financeStatus;

    private int payType;

    private int itemTotalCount;

    private BigDecimal scoreAmount;

    private int score;

    private String memo;

    private int shippingAddressId;

    private String shippingAddress;

    private String shippingContact;

    private String shippingPhone;

    private String trackInfoUrl;

    private String refundedDesc;

    /**
     * Lists are stored by reference: each setter keeps the caller's list and each getter returns
     * that same instance. Changes made through either side show up in the other, and every list is
     * null until set.
     */
    private List<OrderItemModel> orderItems;

    private List<OrderItemComboModel> orderItemCombos;

    private List<ProductCardOrderItemModel> productCardOrderItems;

    private List<OrderComboModel> orderCombos;

    private List<OrderItemStockModel> orderItemStocks;

    /**
     * Date objects are mutable and the getters return them without copying. Calling setTime on the
     * Date returned by getCreateTime therefore changes this order's value too.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * Primitive boolean that defaults to false. It is exposed as isOnlinePay() and setOnlinePay(),
     * so bean tools name the property onlinePay.
     */
    private boolean isOnlinePay;

    /**
     * Boxed Boolean, so it is null when unset, and using it directly in an if statement then
     * throws NullPointerException. Boolean.TRUE.equals(value) is false for null and avoids that.
     */
    private Boolean showCommentButton;

    private String showCommentButtonName;

    private int commented;

    private String statusDescription;

    private int onlinePayType;

    private BigDecimal onlinePayAmount;

    private int hasProcess;

    private int certEntrance;

    private String servicePhone;

    private String shippingDescription;

    private String companyCode;

    /**
     * Boxed Long that is null when unset, unlike the int erpOrderId and erpMemberId, which default
     * to 0.
     */
    private Long erpCardId;

    private Date erpCreateTime;

    private CouponResponseModel coupon;

    private CouponResponseModel couponShipping;

    private int couponId;

    private BigDecimal couponAmount;

    private BigDecimal couponAmountShippingFee;

    private BigDecimal cmbDeductAmount;

    /**
     * Boxed Boolean, read with getIsPresale and written with setIsPresale. Nothing here ties it to
     * orderType, so ORDER_TYPE_PRESALE can be set while this stays null or false.
     */
    private Boolean isPresale;

    private String externalApiOrderId;

    private String financeStatusDesc;

    private BigDecimal originOrderAmount;

    private String cardName;

    private int cardId;

    private String cardImg;

    /**
     * Nothing here clears selfPickUpStore or the shipping fields when this changes between
     * DELIVERY_NORMAL and DELIVERY_SELF_PICKUP; both sets of fields keep whatever was last set.
     */
    private int deliveryWay;

    private StoreSimpleModel selfPickUpStore;

    /**
     * Any string, including null, is stored here; RUSH_RECV_CODE_LIMIT is not applied by this
     * class.
     */
    private String recvCode;

    private int arrivedTimeType;

    private String sourceTypeDesc;

    private int sourceType;

    private List<OrderPaymentWayModel> orderPaymentWayList;

    private int statusFlag;

    private String cancelPreSaleInfo;

    private String returnBackContent;

    public int getArrivedTimeType() {
        return arrivedTimeType;
    }

    public String getCancelPreSaleInfo() {
        return cancelPreSaleInfo;
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCertEntrance() {
        return certEntrance;
    }

    public BigDecimal getCmbDeductAmount() {
        return cmbDeductAmount;
    }

    public int getCommented() {
        return commented;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public CouponResponseModel getCoupon() {
        return coupon;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public BigDecimal getCouponAmountShippingFee() {
        return couponAmountShippingFee;
    }

    public int getCouponId() {
        return couponId;
    }

    public CouponResponseModel getCouponShipping() {
        return couponShipping;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public Long getErpCardId() {
        return erpCardId;
    }

    public Date getErpCreateTime() {
        return erpCreateTime;
    }

    public int getErpMemberId() {
        return erpMemberId;
    }

    public String getErpOrderCode() {
        return erpOrderCode;
    }

    public int getErpOrderId() {
        return erpOrderId;
    }

    public String getExternalApiOrderId() {
        return externalApiOrderId;
    }

    public int getFinanceStatus() {
        return financeStatus;
    }

    public String getFinanceStatusDesc() {
        return financeStatusDesc;
    }

    public int getHasProcess() {
        return hasProcess;
    }

    public Boolean getIsPresale() {
        return isPresale;
    }

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public int getItemTotalCount() {
        return itemTotalCount;
    }

    public MemberModel getMember() {
        return member;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemo() {
        return memo;
    }

    public int getOldFlag() {
        return oldFlag;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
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

    public List<OrderComboModel> getOrderCombos() {
        return orderCombos;
    }

    /**
     * There is no getId, so code reading the order's id must call this method, which returns the
     * id field written by setId.
     */
    public int getOrderId() {
        return id;
    }

    public List<OrderItemComboModel> getOrderItemCombos() {
        return orderItemCombos;
    }

    public List<OrderItemStockModel> getOrderItemStocks() {
        return orderItemStocks;
    }

    public List<OrderItemModel> getOrderItems() {
        return orderItems;
    }

    public List<OrderPaymentWayModel> getOrderPaymentWayList() {
        return orderPaymentWayList;
    }

    public int getOrderType() {
        return orderType;
    }

    public BigDecimal getOriginOrderAmount() {
        return originOrderAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public int getPayType() {
        return payType;
    }

    public List<ProductCardOrderItemModel> getProductCardOrderItems() {
        return productCardOrderItems;
    }

    public String getRecvCode() {
        return recvCode;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public String getRefundedDesc() {
        return refundedDesc;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public String getReturnBackContent() {
        return returnBackContent;
    }

    public BigDecimal getReturnQty() {
        return returnQty;
    }

    public int getScore() {
        return score;
    }

    public BigDecimal getScoreAmount() {
        return scoreAmount;
    }

    public StoreSimpleModel getSelfPickUpStore() {
        return selfPickUpStore;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public int getShippingAddressId() {
        return shippingAddressId;
    }

    public BigDecimal getShippingAmount() {
        return shippingAmount;
    }

    public String getShippingContact() {
        return shippingContact;
    }

    public String getShippingDescription() {
        return shippingDescription;
    }

    public String getShippingPhone() {
        return shippingPhone;
    }

    public Boolean getShowCommentButton() {
        return showCommentButton;
    }

    public String getShowCommentButtonName() {
        return showCommentButtonName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceTypeDesc() {
        return sourceTypeDesc;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTrackInfoUrl() {
        return trackInfoUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public BigDecimal getWrapperAmount() {
        return wrapperAmount;
    }

    public int getWrapperId() {
        return wrapperId;
    }

    public String getWrapperName() {
        return wrapperName;
    }

    /**
     * The only getter using the is prefix; it pairs with setOnlinePay, not with a setIsOnlinePay.
     */
    public boolean isOnlinePay() {
        return isOnlinePay;
    }

    public void setArrivedTimeType(int arrivedTimeType) {
        this.arrivedTimeType = arrivedTimeType;
    }

    public void setCancelPreSaleInfo(String cancelPreSaleInfo) {
        this.cancelPreSaleInfo = cancelPreSaleInfo;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCertEntrance(int certEntrance) {
        this.certEntrance = certEntrance;
    }

    public void setCmbDeductAmount(BigDecimal cmbDeductAmount) {
        this.cmbDeductAmount = cmbDeductAmount;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCoupon(CouponResponseModel coupon) {
        this.coupon = coupon;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponAmountShippingFee(BigDecimal couponAmountShippingFee) {
        this.couponAmountShippingFee = couponAmountShippingFee;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponShipping(CouponResponseModel couponShipping) {
        this.couponShipping = couponShipping;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public void setErpCardId(Long erpCardId) {
        this.erpCardId = erpCardId;
    }

    public void setErpCreateTime(Date erpCreateTime) {
        this.erpCreateTime = erpCreateTime;
    }

    public void setErpMemberId(int erpMemberId) {
        this.erpMemberId = erpMemberId;
    }

    public void setErpOrderCode(String erpOrderCode) {
        this.erpOrderCode = erpOrderCode;
    }

    public void setErpOrderId(int erpOrderId) {
        this.erpOrderId = erpOrderId;
    }

    public void setExternalApiOrderId(String externalApiOrderId) {
        this.externalApiOrderId = externalApiOrderId;
    }

    public void setFinanceStatus(int financeStatus) {
        this.financeStatus = financeStatus;
    }

    public void setFinanceStatusDesc(String financeStatusDesc) {
        this.financeStatusDesc = financeStatusDesc;
    }

    public void setHasProcess(int hasProcess) {
        this.hasProcess = hasProcess;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts null, which getIsPresale then returns unchanged.
     */
    public void setIsPresale(Boolean isPresale) {
        this.isPresale = isPresale;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setItemTotalCount(int itemTotalCount) {
        this.itemTotalCount = itemTotalCount;
    }

    public void setMember(MemberModel member) {
        this.member = member;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOldFlag(int oldFlag) {
        this.oldFlag = oldFlag;
    }

    /**
     * The primitive field has no way to hold "unknown", unlike the boxed isPresale and
     * showCommentButton.
     */
    public void setOnlinePay(boolean isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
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

    public void setOrderCombos(List<OrderComboModel> orderCombos) {
        this.orderCombos = orderCombos;
    }

    public void setOrderItemCombos(List<OrderItemComboModel> orderItemCombos) {
        this.orderItemCombos = orderItemCombos;
    }

    public void setOrderItemStocks(List<OrderItemStockModel> orderItemStocks) {
        this.orderItemStocks = orderItemStocks;
    }

    public void setOrderItems(List<OrderItemModel> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderPaymentWayList(List<OrderPaymentWayModel> orderPaymentWayList) {
        this.orderPaymentWayList = orderPaymentWayList;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOriginOrderAmount(BigDecimal originOrderAmount) {
        this.originOrderAmount = originOrderAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * No check against the PAY_TYPE constants; any int is stored, including values none of them
     * name.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductCardOrderItems(List<ProductCardOrderItemModel> productCardOrderItems) {
        this.productCardOrderItems = productCardOrderItems;
    }

    public void setRecvCode(String recvCode) {
        this.recvCode = recvCode;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundedDesc(String refundedDesc) {
        this.refundedDesc = refundedDesc;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public void setReturnBackContent(String returnBackContent) {
        this.returnBackContent = returnBackContent;
    }

    public void setReturnQty(BigDecimal returnQty) {
        this.returnQty = returnQty;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreAmount(BigDecimal scoreAmount) {
        this.scoreAmount = scoreAmount;
    }

    public void setSelfPickUpStore(StoreSimpleModel selfPickUpStore) {
        this.selfPickUpStore = selfPickUpStore;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingAddressId(int shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public void setShippingAmount(BigDecimal shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public void setShippingContact(String shippingContact) {
        this.shippingContact = shippingContact;
    }

    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

    public void setShippingPhone(String shippingPhone) {
        this.shippingPhone = shippingPhone;
    }

    public void setShowCommentButton(Boolean showCommentButton) {
        this.showCommentButton = showCommentButton;
    }

    public void setShowCommentButtonName(String showCommentButtonName) {
        this.showCommentButtonName = showCommentButtonName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceTypeDesc(String sourceTypeDesc) {
        this.sourceTypeDesc = sourceTypeDesc;
    }

    /**
     * No check against the ORDER_STATUS constants; any int is stored and no status transition is
     * enforced.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTrackInfoUrl(String trackInfoUrl) {
        this.trackInfoUrl = trackInfoUrl;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores only this amount; orderAmount and payAmount are not recalculated.
     */
    public void setWrapperAmount(BigDecimal wrapperAmount) {
        this.wrapperAmount = wrapperAmount;
    }

    public void setWrapperId(int wrapperId) {
        this.wrapperId = wrapperId;
    }

    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }

}
