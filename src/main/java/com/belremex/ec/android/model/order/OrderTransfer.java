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
}
