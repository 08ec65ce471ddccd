/*
 * Routes a payment to a channel chosen by an integer pay type: 4 goes to AlipayPayer, 5 to
 * WechatPayer, and 8 opens WebViewActivity on a URL under the secure base URL, behind a login
 * check. Any other pay type does nothing. dispatch picks between the order-id and ERP-order-id
 * server paths by order type. startPayment begins from a plain order id, and startPrepayPayment
 * begins from a prepay model that has already been fetched. The other helpers build an
 * OrderTransfer and look up a display title for a pay type.
 */
package com.belremex.ec.android.pay;

import android.app.Activity;
import android.content.Intent;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.OnlinePrepayModel;
import com.belremex.ec.android.pay.alipay.AlipayPayer;
import com.belremex.ec.android.pay.wechat.WechatPayer;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;

import java.math.BigDecimal;

public class PayLauncher {

    /**
     * Only order type 3 uses orderId and the plain paths; every other order type uses erpOrderId,
     * and the other id is ignored. For example, orderType 3 with payType 5 ends in
     * WechatPayer.prepayByOrder(orderId, 3).
     */
    public static void dispatch(Activity activity, int payType, int orderId, int erpOrderId, int orderType, LoadStateListener listener) {
        if (orderType == 3) {
            dispatchPayment(activity, payType, orderId, orderType, listener);
        } else {
            dispatchErpPayment(activity, payType, erpOrderId, orderType, listener);
        }
    }

    private static void dispatchPayment(Activity activity, int payType, int orderId, int orderType, LoadStateListener listener) {
        if (payType == 4) {
            AlipayPayer.create(activity, listener).prepayByOrder(orderId, orderType);
        } else if (payType == 5) {
            WechatPayer.create(activity, listener).prepayByOrder(orderId, orderType);
        } else if (payType == 8) {
            // 招商银行手机支付
            Intent intent = new Intent(activity, com.belremex.ec.android.activity.WebViewActivity.class);
            // For orderType 3 and orderId 42 the page loaded is the secure base URL followed by
            // "payment/cmb_req_proxy/3/42".
            intent.putExtra("intent_data_key", ApiUrls.getSecureBaseUrl() + "payment/cmb_req_proxy/" + orderType + "/" + orderId);
            // Every pay-type-8 branch in this class makes this same navigation call with the same
            // 566 and true arguments, so a change here should be made in all four.
            ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                    566, true);
        }
    }

    private static void dispatchErpPayment(Activity activity, int payType, int erpOrderId, int orderType, LoadStateListener listener) {
        if (payType == 4) {
            AlipayPayer.create(activity, listener).prepayByErpOrder(erpOrderId, orderType);
        } else if (payType == 5) {
            WechatPayer.create(activity, listener).prepayByErpOrder(erpOrderId, orderType);
        } else if (payType == 8) {
            // 招商银行手机支付
            Intent intent = new Intent(activity, com.belremex.ec.android.activity.WebViewActivity.class);
            // The ERP path adds an "erp/" segment: orderType 1 with erpOrderId 7 gives
            // "payment/cmb_req_proxy/erp/1/7" after the base URL.
            intent.putExtra("intent_data_key", ApiUrls.getSecureBaseUrl() + "payment/cmb_req_proxy/erp/" + orderType + "/" + erpOrderId);
            ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                    566, true);
        }
    }

    /**
     * Differs from dispatchPayment only in the WeChat branch, which calls prepayById with the
     * order id alone and drops orderType. The Alipay and type-8 branches still send orderType.
     */
    public static void startPayment(Activity activity, int payType, int orderId, int orderType, LoadStateListener listener) {
        if (payType == 4) {
            AlipayPayer.create(activity, listener).prepayByOrder(orderId, orderType);
        } else if (payType == 5) {
            WechatPayer.create(activity, listener).prepayById(orderId);
        } else if (payType == 8) {
            // 招商银行手机支付
            Intent intent = new Intent(activity, com.belremex.ec.android.activity.WebViewActivity.class);
            intent.putExtra("intent_data_key", ApiUrls.getSecureBaseUrl() + "payment/cmb_req_proxy/" + orderType + "/" + orderId);
            ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                    566, true);
        }
    }

    /**
     * Skips the server prepay request and passes the model's ready-made Alipay or WeChat data
     * straight to the pay step. For type 8, getCmbPayUrl is appended directly to the secure base
     * URL, so it must be a path relative to that base.
     */
    public static void startPrepayPayment(Activity activity, OnlinePrepayModel prepayModel, LoadStateListener listener) {
        if (prepayModel.getPayType() == 4) {
            AlipayPayer.create(activity, listener).payWithAlipay(prepayModel.getAliPrepay());
        } else if (prepayModel.getPayType() == 5) {
            WechatPayer.create(activity, listener).sendWechatPay(prepayModel.getWechatPrepay());
        } else if (prepayModel.getPayType() == 8) {
            // 招商银行手机支付
            Intent intent = new Intent(activity, com.belremex.ec.android.activity.WebViewActivity.class);
            intent.putExtra("intent_data_key", ApiUrls.getSecureBaseUrl() + prepayModel.getCmbPayUrl());
            ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                    566, true);
        }
    }

    /**
     * Copies the arguments into a new OrderTransfer as given, with no checks. Note that payType
     * comes before orderType in the parameter list.
     */
    public static OrderTransfer buildOrderTransfer(int orderId, int erpOrderId, String erpOrderCode, BigDecimal amount, int payType, int orderType) {
        OrderTransfer transfer = new OrderTransfer();
        transfer.orderId = orderId;
        transfer.erpOrderId = erpOrderId;
        transfer.erpOrderCode = erpOrderCode;
        transfer.amount = amount;
        transfer.orderType = orderType;
        transfer.payType = payType;
        return transfer;
    }

    /**
     * Only 5 and 8 have their own titles. Every other value, including 4 and any unknown type,
     * falls back to the pay_type_zhifubao_pay string.
     */
    public static String getPayTitle(int payType) {
        if (payType == 5) {
            return ResourceUtils.getStringRes(R.string.pay_type_weixin_pay);
        } else if (payType == 8) {
            // 招商银行手机支付
            return ResourceUtils.getStringRes(R.string.pay_type_cmb_pay);
        }
        return ResourceUtils.getStringRes(R.string.pay_type_zhifubao_pay);
    }

    /**
     * Same as {@link #getPayTitle(int)}.
     */
    public static String payTitle(int payType) {
        return getPayTitle(payType);
    }
}
