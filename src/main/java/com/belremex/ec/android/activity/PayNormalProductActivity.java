/*
 * Shows the payment page for one pending order and finds out from the server whether it was paid.
 * The order arrives as an OrderTransfer in the intent, and the user picks pay type 4, 5 or 8
 * before PayLauncher launches the payment. Both PayLauncher and the WeChat broadcast receiver
 * report through loadStateListener, whose onStart runs submitPayment. A result for request code
 * 566 also runs submitPayment, 300 ms later. A countdown restarted on each resume writes the
 * time-left tip and, when it runs out, hides the pay button. payFinished is set by a paid result
 * or by the countdown ending, and it lets back close the page without the confirm dialog.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.VerifyCountdown;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.Locale;

public class PayNormalProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in onCreate around loadStateListener and unregistered in onDestroy, so WeChat results
     * reach the same handling as the other pay types.
     */
    private WxPayReceiver payResultReceiver;
    private TitleBar titleBar;
    private TextView tipView;
    private Button payButton;
    /**
     * Pay type codes used here are 4 Alipay, 5 WeChat and 8 wallet, as PayLauncher launches them.
     * It starts at 4 until loadOrder copies the order's own type.
     */
    private int payType = 4;
    /**
     * Stays null when the intent carries no order; onCreate then returns before bindViews and
     * initListeners, which both read it.
     */
    private OrderTransfer orderTransfer;
    /**
     * Written by markPaid and by the countdown's onFinish, and read by onBackPressed to decide
     * whether to ask before leaving.
     */
    private volatile boolean payFinished;

    private CheckBox payType4Check;
    private CheckBox payType5Check;
    private CheckBox payType8Check;
    /**
     * Last text passed to the countdown's showText, placed into the quit dialog's message; it is
     * empty until the first tick.
     */
    private CharSequence amountText = "";
    /**
     * Shared by PayLauncher.dispatch and WxPayReceiver; onStart leads to a server query, onMessage
     * shows a failure toast, and onFinish shows a cancelled toast.
     */
    private final LoadStateListener loadStateListener = new LoadStateListener() {

        @Override
        public void onStart() {
            //开始
            submitPayment();
        }

        // An empty message gives the generic pay_failed text; otherwise the message is formatted
        // into payment_failed.
        @Override
        public void onMessage(String code, String message) {
            //正常状态后的提示
            ToastHelper.showWarning(EmptyUtils2.isEmpty(message)
                    ? ResourceUtils.getStringRes(R.string.pay_failed)
                    : ResourceUtils.getFormattedString(R.string.payment_failed, message));
        }

        @Override
        public void onFinish() {
            //结束
            ToastHelper.showText(R.string.payment_cancelled);
        }

    };

    /**
     * Called on a successful payment; it stops the countdown, hides the pay button so no second
     * payment can be launched, and sets payFinished so back no longer asks for confirmation.
     */
    private synchronized void markPaid() {
        VerifyCountdown.cancelCountdown();
        payButton.setVisibility(View.GONE);
        payFinished = true;
    }

    /**
     * Copies the order's pay type so the matching checkbox starts checked; a missing order closes
     * the page.
     */
    private void loadOrder() {
        orderTransfer = (OrderTransfer) getIntent().getSerializableExtra("intent_data_key");
        if (orderTransfer != null) {
            payType = orderTransfer.payType;
        } else {
            finishWithSlideUp();
        }
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        //支付方式的选择
        findViewById(R.id.pay_type_ali).setOnClickListener(this);
        findViewById(R.id.pay_type_wechat).setOnClickListener(this);
        //余额支付
        findViewById(R.id.pay_type_wallet).setOnClickListener(this);
        //去付款，调用支付
        payButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PayLauncher.dispatch(PayNormalProductActivity.this, payType, orderTransfer.orderId, orderTransfer.erpOrderId, orderTransfer.orderType, loadStateListener);
            }
        });

    }

    /**
     * Needs orderTransfer to be non-null, since the button label and price both come from its
     * amount.
     */
    private void bindViews() {
        //标题
        titleBar = (TitleBar) findViewById(R.id.activity_title_bar);
        //支付宝 (4, as PayLauncher and OrderBaseModel.PAY_TYPE_ALI)
        payType4Check = findViewById(R.id.pay_type_ali_v);
        //微信 (5, PAY_TYPE_WX)
        payType5Check = findViewById(R.id.pay_type_wechat_v);
        //余额
        payType8Check = findViewById(R.id.pay_type_wallet_v);
        //提示
        tipView = (TextView) findViewById(R.id.message_text_view);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setText(getString(R.string.pay_with, FormatUtils2.formatPrice(orderTransfer.amount)));
        ((TextView) findViewById(R.id.pay_price_view)).setText(FormatUtils2.formatPriceWithSymbol(orderTransfer.amount));
        // An order with payType 5 starts with the WeChat box checked; a code other than 4, 5 or 8
        // leaves all three unchecked while payType keeps that code.
        if(payType==4){
            payType4Check.setChecked(true);
        }else if(payType==5){
            payType5Check.setChecked(true);
        }else if(payType==8){
            payType8Check.setChecked(true);
        }
    }

    /**
     * Lets receivers registered for ACTION_ORDER_DATA_CHANGE react once an order has been paid and
     * completed.
     */
    private void sendOrderChangeBroadcast() {
        Intent intent = new Intent("ACTION_ORDER_DATA_CHANGE");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 566 with RESULT_OK and non-null data leads to a result query, posted
        // 300 ms later on the main thread.
        if (requestCode == 566 && resultCode == RESULT_OK && data != null) {
            //延迟后再查询支付结果
            new Handler().postDelayed(this::submitPayment, 300);
        }
    }

    @Override
    public void onBackPressed() {
        if (payFinished) { //已支付或已超时
            finishWithSlideUp();
            return;
        }

        // The OK button closes the page; the stay button has no listener, so the page stays open.
        AlertDialogHelper.showTitledConfirmAlert(
                ResourceUtils.getStringRes(R.string.leaving_tip),
                ResourceUtils.getFormattedString(R.string.pay_page_quit_tip, amountText),
                ResourceUtils.getStringRes(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        finishWithSlideUp();
                    }
                },
                ResourceUtils.getStringRes(R.string.button_stay_pay), null);
    }


    /**
     * Each pay-type row sets payType and checks only its own box, so the next tap on the pay
     * button launches the chosen method.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        //切换支付方式
        switch (v.getId()) {
            case R.id.pay_type_ali://支付宝
                payType = 4;
                payType5Check.setChecked(false);
                payType8Check.setChecked(false);
                payType4Check.setChecked(true);
                break;
            case R.id.pay_type_wechat://微信支付
                payType = 5;
                payType5Check.setChecked(true);
                payType4Check.setChecked(false);
                payType8Check.setChecked(false);
                break;
            case R.id.pay_type_wallet://余额支付
                payType = 8;
                payType5Check.setChecked(false);
                payType8Check.setChecked(true);
                payType4Check.setChecked(false);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_normal_product);

        //动态注册微信回调广播接收者
        payResultReceiver = new WxPayReceiver(loadStateListener);
        // The receiver is registered before loadOrder can return early, so the unregister in
        // onDestroy also has a registered receiver on the no-order path.
        IntentFilter intent = new IntentFilter("com.belremex.ec.android.pay.wx.wxservice");
        registerReceiver(payResultReceiver, intent);
        loadOrder();//load目标订单
        if (orderTransfer == null) {
            return;
        }
        bindViews();//绑定View
        initListeners();//初始化事件
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停时，退出倒计时任务。
        VerifyCountdown.cancelCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAmount();
    }


    /**
     * 查询支付结果
     */
    public void submitPayment() {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().queryPayResult(orderTransfer.orderType, payType, orderTransfer.erpOrderCode)
                .enqueue(new ApiCallback<PayResultModel>() {
                    @Override
                    public void onSuccess(PayResultModel payResultModel) {
                        super.onSuccess(payResultModel);
                        if (payResultModel.getPaySuccess()) {
                            markPaid();
                            if (payResultModel.getOrderSuccess()) {
                                // PaySuccessActivity reads this transfer, and its fallback
                                // fragment choice uses checkoutModel, so both are filled in before
                                // the transfer is passed on.
                                orderTransfer.payType = payType;
                                orderTransfer.checkoutModel = payResultModel.getCheckout();
                                Intent intent = new Intent(PayNormalProductActivity.this, PaySuccessActivity.class);

                                intent.putExtra("intent_data_key", orderTransfer);
                                ActivityNavigator.startActivityWithLogin(PayNormalProductActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                                sendOrderChangeBroadcast();
                                finishWithSlideUp();
                            } else {
                                // Paid but the order did not complete; the server's message is
                                // shown and OK closes the page.
                                AlertDialogHelper.showMessageAlert(payResultModel.getMessage(),
                                        ResourceUtils.getStringRes(R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                finishWithSlideUp();
                                            }
                                        });
                            }
                        } else {
                            // For Alipay or WeChat the page closes after a notice that includes
                            // the service phone number; for the wallet only a toast appears, and
                            // the page stays open with the pay button for another try.
                            if (payType == 4 || payType == 5) { //微信或支付宝支付
                                AlertDialogHelper.showMessageAlert(String.format(Locale.CHINA, getResources().getString(R.string.pay_exception_tip), PhoneDialog.getServiceTel()),
                                        ResourceUtils.getStringRes(R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                finishWithSlideUp();
                                            }
                                        });
                            } else { //钱包支付
                                ToastHelper.showWarning("支付失败，请重新支付！");
                            }

                        }
                    }
                });
    }

    /**
     * 启动支付倒计时
     */
    public void loadAmount() {
        VerifyCountdown.startCountdown(this, orderTransfer.orderType, orderTransfer.orderId,
                new VerifyCountdown.CountdownListener() {
                    @Override
                    public void showText(CharSequence text) {
                        amountText = text;
                        // Builds HTML from pay_page_tip2, the countdown text in a colored font
                        // tag, and pay_page_tip3, then renders it with Html.fromHtml.
                        tipView.setText(Html.fromHtml(ResourceUtils.getStringRes(R.string.pay_page_tip2) + "<font " + "color=\"#d07e2e\">" + text + "</font>" + ResourceUtils.getStringRes(R.string.pay_page_tip3)));
                    }

                    @Override
                    public void onFinish() {
                        tipView.setText(R.string.pay_page_failed_tip);
                        // Once time runs out the pay button is hidden and back leaves without
                        // asking, the same end state markPaid produces.
                        payButton.setVisibility(View.GONE);
                        payFinished = true;
                    }

                    @Override
                    public void onStart() {
                        tipView.setVisibility(View.VISIBLE);
                    }
                });
    }

}
