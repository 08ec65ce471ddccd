package com.belremex.ec.android.pay;

import android.app.Activity;

import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.PayResultCallback;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.alipay.AlipayPayer;
import com.belremex.ec.android.pay.wechat.WechatPayer;

import java.math.BigDecimal;

/**
 * 第三方支付入口 of the older order screens.
 * <p>
 * Their pay method is 1 for Alipay and 2 for WeChat Pay. The payment itself is prepared by the
 * server (prepay), so the amount, trade number, subject and detail the screens pass along are not
 * sent again.
 */
public class PayWrapper {

    /**
     * 支付宝.
     */
    public static final int PAY_METHOD_ALIPAY = 1;

    /**
     * 微信支付.
     */
    public static final int PAY_METHOD_WECHAT = 2;

    /**
     * 生成支付页面所需的订单信息.
     *
     * @param orderId      订单id
     * @param erpOrderCode 订单号
     * @param subject      商品名称
     * @param detail       商品详情
     * @param amount       支付金额
     * @param shippingDate 配送时间
     * @param payMethod    1 支付宝, 2 微信支付
     * @param orderType    订单类型
     */
    public static OrderTransfer createPayData(int orderId, String erpOrderCode, String subject, String detail,
                                              BigDecimal amount, String shippingDate, int payMethod, int orderType) {
        OrderTransfer.OrderByThirdPart extras = new OrderTransfer.OrderByThirdPart();
        extras.orderId = orderId;
        extras.erpOrderCode = erpOrderCode;
        extras.subject = subject;
        extras.detail = detail;
        extras.amount = amount;
        extras.shippingDate = shippingDate;

        OrderTransfer transfer = new OrderTransfer();
        transfer.orderId = orderId;
        transfer.erpOrderCode = erpOrderCode;
        transfer.amount = amount;
        transfer.payMethod = payMethod;
        transfer.orderType = orderType;
        transfer.extras = extras;
        return transfer;
    }

    /**
     * 支付订单.
     */
    public static void payForGoods(Activity activity, int payMethod, BigDecimal amount, int orderId, int orderType,
                                   String tradeNo, String subject, String detail, PayResultCallback callback) {
        LoadStateListener listener = toLoadStateListener(callback);
        if (payMethod == PAY_METHOD_ALIPAY) {
            AlipayPayer.create(activity, listener).prepayByOrder(orderId, orderType);
        } else if (payMethod == PAY_METHOD_WECHAT) {
            WechatPayer.create(activity, listener).prepayByOrder(orderId, orderType);
        }
    }

    /**
     * 支付购卡订单.
     */
    public static void payForCard(Activity activity, int payMethod, BigDecimal amount, int orderId,
                                  String tradeNo, String subject, String detail, PayResultCallback callback) {
        if (payMethod == PAY_METHOD_ALIPAY) {
            PayLauncher.startPayment(activity, 4, orderId, -1, toLoadStateListener(callback));
        } else if (payMethod == PAY_METHOD_WECHAT) {
            PayLauncher.startPayment(activity, 5, orderId, -1, toLoadStateListener(callback));
        }
    }

    /**
     * Paid (start) → success, still being confirmed (finish) → checking, anything else → failure.
     */
    private static LoadStateListener toLoadStateListener(final PayResultCallback callback) {
        return new LoadStateListener() {
            @Override
            public void onStart() {
                callback.onResultSuccess();
            }

            @Override
            public void onMessage(String title, String msg) {
                callback.onResultFailure(title, msg);
            }

            @Override
            public void onFinish() {
                callback.onPayChecking();
            }
        };
    }
}
