/*
 * Fetches a signed order string from the server, runs the Alipay SDK with it, and reports the
 * outcome to a LoadStateListener. prepayByOrder or prepayByErpOrder shows the loading dialog and
 * enqueues a request. The shared callback passes a succeeded response to payWithAlipay. That
 * method runs PayTask.pay on a single background thread and posts the raw result to a main-looper
 * handler, which maps the result status to a listener call. Each instance keeps the activity and
 * listener given to create.
 */
package com.belremex.ec.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.model.pay.CommonPrepayResModel;
import com.belremex.ec.android.model.pay.PrepayReqModel;
import com.belremex.ec.android.model.pay.PrepayReqV2Model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlipayPayer {

    /**
     * With no core threads, at most one thread and an unbounded queue, pay tasks run one at a time
     * in order, off the main thread where the blocking PayTask.pay call must not run.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    private Activity activity;

    private LoadStateListener listener;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the SDK
     * result arrives from the executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null listener makes this throw on the main thread, so create must be given
                    // a listener whenever payWithAlipay can run.
                    if (null == listener) {
                        throw new NullPointerException("pay call back must be not null");
                    }
                    // resultStatus is read from the PayResult built from the SDK's raw result
                    // string.
                    PayResult result = new PayResult((String) msg.obj);
                    String resultStatus = result.resultStatus;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only "9000" reaches onStart and only "8000" reaches onFinish. Any other
                        // status, null included, goes to onMessage with the status text (the
                        // string "null" when null) and an empty second argument.
                        listener.onStart();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        listener.onFinish();
                    } else {
                        // 代表支付失败
                        listener.onMessage(resultStatus + "", "");
                    }
                    break;
            }
        }
    };

    private ApiCallback<CommonPrepayResModel> callback = new ApiCallback<CommonPrepayResModel>() {

        @Override
        public void onSuccess(CommonPrepayResModel resModel) {
            super.onSuccess(resModel);

            // A null response makes no listener call at all.
            if (null == resModel) {
                return;
            }
            if (resModel.isSucceed()) {
                payWithAlipay(resModel);
            } else {
                // A response that did not succeed sends the server's reason as the second
                // argument, so no SDK call is made.
                listener.onMessage("get prepay id fail", resModel.getReason());
            }
        }
    };

    private AlipayPayer(Activity activity, LoadStateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds a new instance on every call, so nothing is shared between payments; each instance
     * has its own executor, handler and callback.
     */
    public synchronized static AlipayPayer create(Activity activity, LoadStateListener listener) {
        return new AlipayPayer(activity, listener);
    }

    /**
     * Sends a PrepayReqV2Model keyed by erpOrderId, while prepayByOrder sends a PrepayReqModel
     * keyed by orderId. Both reach payWithAlipay through the same callback.
     */
    public final void prepayByErpOrder(int erpOrderId, int orderType) {
        LoadingDialog.showDefaultLoading();
        PrepayReqV2Model prepayReq = new PrepayReqV2Model();
        prepayReq.setErpOrderId(erpOrderId);
        prepayReq.setOrderType(orderType);
        ApiUrls.createSecondaryApiService().getAlipayPrepayV2(prepayReq).enqueue(callback);
    }

    public final void prepayByOrder(int orderId, int orderType) {
        LoadingDialog.showDefaultLoading();
        PrepayReqModel prepayReq = new PrepayReqModel();
        prepayReq.setOrderId(orderId);
        prepayReq.setOrderType(orderType);
        ApiUrls.createSecondaryApiService().getAlipayPrepay(prepayReq).enqueue(callback);
    }

    public final void payWithAlipay(final CommonPrepayResModel model) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(model.getSignStr(), true);

                // what = 1 must match the handler's only case, or the result is dropped.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
}
