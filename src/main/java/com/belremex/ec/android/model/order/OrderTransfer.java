package com.belremex.ec.android.model.order;

import com.belremex.ec.android.model.cart.SubmitCheckoutModel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 付款相关的订单信息。
 * 包含了 orderId
 */
public class OrderTransfer implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final int PAY_SCENE_NORMAL = 1; // 普通生成订单
    public static final int PAY_SCENE_BUY_CARD = 2; // 购买单品会员卡
    public static final int PAY_SCENE_PAYMENT_CODE = 3; // 付款码付款
    public static final int PAY_SCENE_ANNUAL_FEE_MEMBER = 4; // 会员续费
    public static final int PAY_SCENE_BALANCE_CARD = 5; // 卡余额

    public int payType;
    /**
     * Defaults to PAY_SCENE_NORMAL. orderType likewise defaults to 1, the same value as
     * OrderModel.ORDER_TYPE_NORMAL, so other scenes and types must be set explicitly.
     */
    public int payScene = 1;
    public int orderId;
    public int erpOrderId;
    public int orderType = 1;
    public BigDecimal amount;
    public String erpOrderCode;
    public String cardName;
    public String belremexAccount;

    public SubmitCheckoutModel checkoutModel;

    /**
     * How the order is paid: -1 free order, 0 paid by card, 1 Alipay, 2 WeChat Pay.
     */
    public int payMethod;
    /**
     * Scene data for the result screen: an OrderNormal, OrderByThirdPart or OrderBuyCard.
     */
    public Serializable extras;
    /**
     * The order model the payment belongs to (checkout result or order), kept for the next screen.
     */
    public Serializable packet;

    public static OrderNormal createOrderNormal() {
        return new OrderNormal();
    }

    public static OrderBuyCard createOrderCard() {
        return new OrderBuyCard();
    }

    /**
     * An order paid with member cards: the amount and the card balances after payment.
     */
    public static class OrderNormal implements Serializable {
        public static final long serialVersionUID = 1L;

        public int orderId;
        public String erpOrderCode;
        public BigDecimal amount;
        public String cardName;
        public BigDecimal balanceSingle;
        public String balanceAllName;
        public BigDecimal balanceAll;
        public String shippingDate;
    }

    /**
     * An order paid through Alipay or WeChat Pay: subject and detail are the texts sent to the
     * payment SDK.
     */
    public static class OrderByThirdPart implements Serializable {
        public static final long serialVersionUID = 1L;

        public int orderId;
        public String erpOrderCode;
        public String subject;
        public String detail;
        public BigDecimal amount;
        public String shippingDate;
    }

    /**
     * A bought member card: its name, its balance and the account it was bought for.
     */
    public static class OrderBuyCard implements Serializable {
        public static final long serialVersionUID = 1L;

        public String cardName;
        public BigDecimal amount;
        public String belremexAccount;
    }
}
