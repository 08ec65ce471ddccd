/*
 * Gets a WeChat prepay response from the server and sends a PayReq through the app-wide WeChat
 * API, reporting problems to a LoadStateListener. Each of three prepay methods shows the loading
 * dialog and enqueues a request. The shared callback passes a succeeded response to sendWechatPay,
 * which checks that WeChat is installed and then builds and sends the request on a single
 * background thread. This class only sends the request; none of its code reads the payment
 * outcome.
 */
package com.belremex.ec.android.pay.wechat;

import android.app.Activity;

import com.belremex.ec.android.App;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.model.pay.PrepayReqModel;
import com.belremex.ec.android.model.pay.PrepayReqV2Model;
import com.belremex.ec.android.model.pay.WechatPayReqDataForApp;
import com.belremex.ec.android.model.pay.WechatPrepayResModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WechatPayer {

    /**
     * Zero core threads, at most one thread and an unbounded queue, so send tasks run one at a
     * time in submission order.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    private Activity activity;

    private LoadStateListener listener;

    private ApiCallback<WechatPrepayResModel> callback = new ApiCallback<WechatPrepayResModel>() {

        @Override
        public void onSuccess(WechatPrepayResModel resModel) {
            super.onSuccess(resModel);

            // A succeeded response goes on to sendWechatPay; otherwise the server's reason reaches
            // the listener and nothing is sent.
            if (resModel.isSucceed()) {
                sendWechatPay(resModel);
            } else {
                listener.onMessage("get prepay id fail", resModel.getReason());
            }
        }
    };

    private WechatPayer(Activity activity, LoadStateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public synchronized static WechatPayer create(Activity activity, LoadStateListener listener) {
        return new WechatPayer(activity, listener);
    }

    /**
     * Unlike the other two prepay methods, this one sends only the order id, with no order type
     * and no request model.
     */
    public final void prepayById(int orderId) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createSecondaryApiService().getWechatPrepayByOrderId(orderId).enqueue(callback);
    }

    /**
     * Keyed by erpOrderId through PrepayReqV2Model, while prepayByOrder uses orderId through
     * PrepayReqModel. All three prepay methods share one callback.
     */
    public final void prepayByErpOrder(int erpOrderId, int orderType) {
        LoadingDialog.showDefaultLoading();
        PrepayReqV2Model prepayReq = new PrepayReqV2Model();
        prepayReq.setErpOrderId(erpOrderId);
        prepayReq.setOrderType(orderType);
        ApiUrls.createSecondaryApiService().getWechatPrepayV2(prepayReq).enqueue(callback);
    }

    public final void prepayByOrder(int orderId, int orderType) {
        LoadingDialog.showDefaultLoading();
        PrepayReqModel prepayReq = new PrepayReqModel();
        prepayReq.setOrderId(orderId);
        prepayReq.setOrderType(orderType);
        ApiUrls.createSecondaryApiService().getWechatPrepay(prepayReq).enqueue(callback);
    }

    public final void sendWechatPay(final WechatPrepayResModel model) {
        // Runs on the calling thread before any task is queued. If WeChat is missing, the listener
        // gets a message and no request is built.
        if (!WeChatShare.checkWeChatInstalled(activity, App.getInstance().getWxApi())) {
            listener.onMessage("no install weixin", "未安装微信！");
            return;
        }

        // The payment data is read on the calling thread, and the task only copies its fields, so
        // the model itself is not touched later.
        final WechatPayReqDataForApp payData = model.getWechatPayReqDataForApp();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every field is copied one to one from the server's data, with no local changes.
                PayReq request = new PayReq();
                request.appId = payData.getAppid();
                request.partnerId = payData.getPartnerId();
                request.prepayId = payData.getPrepayId();
                request.packageValue = payData.getPackageValue();
                request.nonceStr = payData.getNonceStr();
                request.timeStamp = payData.getTimeStamp();
                request.sign = payData.getSign();

                // Sent through the API instance held by App, the same instance used for the
                // install check above.
                App.getInstance().getWxApi().sendReq(request);
            }
        });
    }
}
