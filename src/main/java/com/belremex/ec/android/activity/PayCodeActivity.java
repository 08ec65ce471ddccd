/*
 * Shows a payment barcode and QR code for the selected stored-value card and watches whether the
 * code has been used. onResume calls loadCardList, which fetches the card list once and then
 * loadPayCode; each shown code schedules its own refresh after the server's OTP interval and
 * starts pollPayRecord, which re-posts itself at the cached polling interval until the record
 * reports the code used. A used code leads to submitCheckout: orders needing online payment go
 * through PayLauncher, whose outcome returns via payCallback, also wired to WxPayReceiver, or
 * onActivityResult into checkPayResult; other orders open PaySuccessActivity directly. handler,
 * cartCards and orderTransfer are shared across these callbacks, and onPause and onDestroy stop
 * the scheduled tasks.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.PayCardListModel;
import com.belremex.ec.android.model.pay.PayCodeModel;
import com.belremex.ec.android.model.pay.PayCodeRecordModel;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.pay.qrcode.BarcodeUtils;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DeviceUtils;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

import java.util.List;
import java.util.Locale;

/**
 * 条形码&二维码支付
 */
public class PayCodeActivity extends BaseActivity {
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private WxPayReceiver payReceiver;
    /**
     * Filled once from the card list request; CartHelper.getSelectedCard picks the card whose code
     * is shown.
     */
    private List<CartCardModel> cartCards;
    /**
     * Created in onCreate and set to null in onDestroy; every use checks for null, so network
     * callbacks arriving after destruction schedule nothing.
     */
    private Handler handler;
    private Runnable refreshCodeTask; // 定时刷新付款码
    private Runnable pollRecordTask; // 轮询付款码使用状态

    /**
     * Rebuilt each time showCardPicker runs; its selection callback dismisses it.
     */
    private ListDialog<ChooseCardAdapter> cardPicker;

    /**
     * Once cartCards holds cards the list is not fetched again; onResume, retry and payCallback
     * then only reload the pay code.
     */
    private void loadCardList() {
        if (EmptyUtils2.isNotEmpty(cartCards)) {
            loadPayCode();
            return;
        }

        // flag becomes true after the first pay code loads; until then the loading layout shows
        // progress and errors with a retry button, afterwards errors go to ApiCallback's toast.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getPayCardList()
                .enqueue(new ApiCallback<PayCardListModel>() {
                             @Override
                             public void showToast(String msg) {
                                 if (!flag) {
                                     loadingLayout.showError(msg, new RetryClickListener());
                                 } else {
                                     super.showToast(msg);
                                 }
                             }

                             @Override
                             public void onSuccess(PayCardListModel cartModel) {
                                 super.onSuccess(cartModel);
                                 // Stores the cards and then loads the pay code for the selected
                                 // one.
                                 cartCards = cartModel.getCards();
                                 loadPayCode();
                             }
                         }
                );
    }

    /**
     * onStart confirms the payment; onFinish and onMessage both call loadCardList, which with
     * cards cached only reloads the pay code and so restarts refresh and polling.
     */
    private final LoadStateListener payCallback = new LoadStateListener() {
        @Override
        public void onStart() {
            checkPayResult();
        }

        @Override
        public void onFinish() {
            ToastHelper.showText(R.string.msg_check_pay_result);
            loadCardList(); // 重新拉取余额列表
        }

        @Override
        public void onMessage(String code, String message) {
            ToastHelper.showWarning(EmptyUtils2.isEmpty(message)
                    ? ResourceUtils.getStringRes(R.string.hint_pay_failed)
                    : ResourceUtils.getFormattedString(R.string.hint_pay_error, message));
            loadCardList(); // 重新拉取余额列表
        }
    };

    /**
     * 显示卡片选择对话框
     */
    private void showCardPicker() {
        // Nothing is shown until the card list has loaded.
        if (EmptyUtils2.isEmpty(cartCards)) {
            return;
        }
        // Sections come from cartCards; picking a card dismisses the dialog and reloads the code
        // for whatever CartHelper.getSelectedCard then returns.
        ChooseCardAdapter cardPayListAdapter = new ChooseCardAdapter(ChooseCardSection.getChooseCardSection(cartCards), new ChooseCardAdapter.OnCardSelectListener() {
            @Override
            public void onSelect(CartCardModel cartCardModel) {
                cardPicker.dismiss();
                loadPayCode();
            }
        });
        // The adapter gets an empty OrderMixPayInfoModel, and the dialog is built with -1 as its
        // last argument.
        cardPayListAdapter.setPayInfo(new OrderMixPayInfoModel());
        String title = getString(R.string.pay_code_usable_card);
        cardPicker = new ListDialog<>(this, title, cardPayListAdapter, -1);
    }

    private void initHandlers() {
        // Created in onCreate, so the handler runs its tasks on the main thread.
        handler = new Handler();
        refreshCodeTask = new Runnable() {
            @Override
            public void run() {
                loadPayCode();
            }
        };
        pollRecordTask = new Runnable() {
            @Override
            public void run() {
                pollPayRecord();
            }
        };
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                // The right title image opens WebViewActivity at ApiUrls.payCodeUrl.
                WebViewActivity.start(PayCodeActivity.this, ApiUrls.payCodeUrl, -1);
            }
        });
        findViewById(R.id.pay_code_select_card).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showCardPicker();
            }
        });
    }

    private void registerPayReceiver() {
        payReceiver = new WxPayReceiver(payCallback);
        registerReceiver(payReceiver, new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));
    }

    private void findViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_pay_code);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        setHeaderColor(ResourceUtils.getColorRes(R.color.belremex_red));
    }

    private void setHeaderColor(int color) {
        findViewById(R.id.pay_code_header).setBackgroundColor(color);
    }

    /**
     * 启动此Activity
     *
     * @param context Context
     */
    public static void start(Context context) {
        // Goes through startActivityWithLogin with true as the last argument.
        ActivityNavigator.startActivityWithLogin(context, new Intent(context, PayCodeActivity.class),
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        DeviceUtils.setBrightness(this, 200);
        findViews();
        initHandlers();
        initTitleBar();
        // Runs after findViews and initHandlers, so views and handler exist before any broadcast
        // reaches payCallback.
        registerPayReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }

        if (handler != null) {
            // Removing every pending task and nulling the handler makes all later handler-guarded
            // branches skip scheduling.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops code refresh and polling while hidden; only onResume, through loadCardList, starts
        // them again.
        if (handler != null) {
            handler.removeCallbacks(refreshCodeTask);
            handler.removeCallbacks(pollRecordTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, reloading the code and restarting the refresh and polling that
        // onPause cancelled.
        loadCardList();
    }

    @Override
    public void onBackPressed() {
        // Back only calls finishWithSlideUp and skips the default handling.
        finishWithSlideUp();
    }

    @Override
    protected void initStatusBar() {
        setDarkStatusBar();
    }

    /**
     * 加载二维码&条形码
     */
    private void loadPayCode() {
        // With no selected card nothing is requested, so no refresh or polling is scheduled.
        CartCardModel selectedCardModel = CartHelper.getSelectedCard(cartCards);
        if (EmptyUtils2.isEmpty(selectedCardModel)) {
            return;
        }
        // The code is requested with the selected card's oldFlag and cardId.
        ApiUrls.createDefaultApiService()
                .getPayCode(selectedCardModel.getOldFlag(),selectedCardModel.getCardId())
                .enqueue(new ApiCallback<PayCodeModel>() {
                    @Override
                    public void showToast(String msg) {
                        if (!flag) {
                            loadingLayout.showError(msg, new RetryClickListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(PayCodeModel payCodeModel) {
                        super.onSuccess(payCodeModel);
                        // Set before showing, so later errors in either request use toasts instead
                        // of the full-page error.
                        flag = true;
                        showPayCode(payCodeModel);
                    }
                });
    }

    /**
     * 显示二维码&条形码
     */
    private void showPayCode(PayCodeModel payCodeModel) {
        if (handler != null) {
            // The old refresh is removed before scheduling the next one after the server's
            // interval, for example 30 seconds gives 30000 ms; polling is posted to start at once.
            handler.removeCallbacks(refreshCodeTask);
            handler.postDelayed(refreshCodeTask, payCodeModel.getOtpIntervalSec() * 1000);
            handler.post(pollRecordTask);
        }

        // 加载二维码&条形码
        int padding = SizeUtils.dp2px(60);
        // The barcode is screen width minus 60dp wide and 80dp high, for example on a 1080 px
        // screen at density 3 that is 900 by 240 px; the QR code is 150dp square.
        ImageView barCode = (ImageView) findViewById(R.id.pay_code_bar);

        barCode.setImageBitmap(BarcodeUtils.createCode128(payCodeModel.getCode(),
                ScreenUtils.getScreenWidth() - padding, SizeUtils.dp2px(80)));

        ImageView qrCode = (ImageView) findViewById(R.id.pay_code_qr);

        qrCode.setImageBitmap(BarcodeUtils.createQrCode(payCodeModel.getCode(),
                SizeUtils.dp2px(150), SizeUtils.dp2px(150)));

        // Looked up again here; with no selected card it returns before binding card details and
        // before showEmptyDefault.
        CartCardModel selectedCardModel = CartHelper.getSelectedCard(cartCards);
        if (EmptyUtils2.isEmpty(selectedCardModel)) {
            return;
        }

        if (EmptyUtils2.isNotEmpty(selectedCardModel)) {
            GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(selectedCardModel.getImg(), false),
                    (ImageView) findViewById(R.id.pay_code_card_img));

            TextView cardName= (TextView) findViewById(R.id.pay_code_card_name);
            cardName.setText(selectedCardModel.getCardName());
            TextView description = (TextView) findViewById(R.id.pay_code_card_desc);
            description.setText(selectedCardModel.getDescription());
            // backgroundColor must be a string Color.parseColor accepts, such as #RRGGBB.
            setHeaderColor(Color.parseColor(selectedCardModel.getBackgroundColor()));
        }

        loadingLayout.showEmptyDefault();
    }

    /**
     * 轮询付款码是否已被使用
     */
    private void pollPayRecord() {
        ApiUrls.createDefaultApiService()
                .getPayCodeRecord()
                .enqueue(new ApiCallback<PayCodeRecordModel>() {

                    @Override
                    public void onSuccess(PayCodeRecordModel payCodeRecordModel) {
                        super.onSuccess(payCodeRecordModel);
                        // An unused code re-posts polling after the cached SystemConfigModel
                        // interval; with no config cached, polling stops until the next
                        // showPayCode posts it again.
                        if (!payCodeRecordModel.isUsed()) {
                            if (handler != null) {
                                handler.removeCallbacks(pollRecordTask);
                            }
                            Object obj = DiskCache.openDefault().getObject("sys_config_data_key");
                            if (obj != null && obj instanceof SystemConfigModel) {
                                SystemConfigModel systemConfigModel = (SystemConfigModel) obj;
                                if (handler != null) {
                                    handler.postDelayed(pollRecordTask, systemConfigModel.getPollingIntervalMs());
                                }
                            }
                            return;
                        }
                        // A used code stops the refresh so the shown code is not replaced, and the
                        // order is fetched by its erpOrderId.
                        if (handler != null) {
                            handler.removeCallbacks(refreshCodeTask);
                        }
                        //记录轮询状态结束，需要去查订单详情了
                        submitCheckout(payCodeRecordModel.getErpOrderId());
                    }
                });
    }

    /**
     * 确认支付结果
     */
    public void checkPayResult() {
        // orderTransfer is only built in submitCheckout for online-pay orders, so before that this
        // does nothing.
        if (orderTransfer == null) {
            return;
        }
        LoadingDialog.showDefaultLoading();
        ApiService apiService = ApiUrls.createDefaultApiService();
        apiService.queryPayResult(orderTransfer.orderType, orderTransfer.payType, orderTransfer.erpOrderCode).enqueue(new ApiCallback<PayResultModel>() {

            @Override
            public void onSuccess(PayResultModel resultModel) {
                super.onSuccess(resultModel);
                // Paid and ordered opens the success page with the checkout and payment-code
                // scene, then closes; paid without an order shows the server message and closes on
                // tap; unpaid with payType 4 or 5 shows the service-phone alert that closes the
                // page, other types only warn and stay.
                if (resultModel.getPaySuccess()) {
                    if (resultModel.getOrderSuccess()) { // 支付成功并且下单成功
                        orderTransfer.checkoutModel = resultModel.getCheckout();
                        orderTransfer.payScene = OrderTransfer.PAY_SCENE_PAYMENT_CODE; // 标识订单来自扫码支付
                        Intent intent = new Intent(PayCodeActivity.this, PaySuccessActivity.class);
                        intent.putExtra("intent_data_key", orderTransfer);
                        ActivityNavigator.startActivityWithLogin(PayCodeActivity.this, intent,
                                ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                                -1, false);

                        onBackPressed();
                    } else {
                        AlertDialogHelper.showMessageAlert(
                                resultModel.getMessage(),
                                ResourceUtils.getStringRes(R.string.iknowit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        onBackPressed();
                                    }
                                }
                        );
                    }
                } else {
                    // 支付失败
                    if (orderTransfer.payType == 4 ||
                            orderTransfer.payType == 5) {
                        String message = String.format(Locale.CHINA, getResources().getString(R.string.msg_service_phone2), PhoneDialog.getServiceTel());
                        AlertDialogHelper.showMessageAlert(message, ResourceUtils.getStringRes(R.string.iknowit), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                onBackPressed();
                            }
                        });
                    } else {
                        ToastHelper.showWarning("支付失败，请重新支付！");
                    }

                }
            }
        });
    }

    /**
     * 处理支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 566 with RESULT_OK and a non-null intent leads to
        // checkPayResult.
        if (requestCode != 566
                || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }

        // 延迟确认支付结果
        Handler handler = new Handler();
        Runnable runnable = () -> checkPayResult();
        // The check runs 300 ms later on the main thread.
        handler.postDelayed(runnable, 300);
    }

    /**
     * Built by submitCheckout and read by checkPayResult, which returns early while it is null.
     */
    private OrderTransfer orderTransfer;

    /**
     * 查询扫码订单，需要在线支付时发起支付
     */
    private void submitCheckout(int erpOrderId) {

        final ApiService service = ApiUrls.createDefaultApiService();
        service.getPayCodeOrder(erpOrderId).enqueue(new ApiCallback<SubmitCheckoutModel>() {
            @Override
            public void onSuccess(SubmitCheckoutModel checkoutModel) {
                super.onSuccess(checkoutModel);
                // Online payment builds the transfer from the checkout fields, with erpOrderCode
                // turned into a string by appending "", and dispatches it with payCallback.
                if (checkoutModel.isOnlinePay()) {
                    orderTransfer = PayLauncher.buildOrderTransfer(checkoutModel.getOrderId(),
                            checkoutModel.getErpOrderId(),
                            checkoutModel.getErpOrderCode() + "",
                            checkoutModel.getOnlinePayAmount(),
                            checkoutModel.getOnlinePayType(),
                            checkoutModel.getOrderModel().getOrderType());
                    PayLauncher.dispatch(PayCodeActivity.this, orderTransfer.payType, orderTransfer.orderId, orderTransfer.erpOrderId, orderTransfer.orderType, payCallback);

                } else {
                    // Orders without online payment go straight to the success page with scene
                    // value 3, then this page closes.
                    PaySuccessActivity.startWithScene(PayCodeActivity.this, checkoutModel, checkoutModel.getOrderModel().getOrderType(), 3);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Retry calls loadCardList, which fetches the list if it is still empty and otherwise reloads
     * only the code.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadCardList();
        }
    }
}
