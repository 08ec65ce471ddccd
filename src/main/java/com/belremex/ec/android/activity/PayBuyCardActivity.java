/*
 * Shows the checkout for buying a card and drives its payment from order creation to the final
 * result. On creation it asks CardBuyChecker whether a card can be bought, binds the first card
 * level's price, name, image and benefits, and lets the user pick one of three payment types.
 * Submitting creates a card order through the secondary API service and hands the order id and pay
 * type to PayLauncher. The outcome returns either through the registered WxPayReceiver into
 * payCallback or through onActivityResult, and both routes end in requestPayOrder, which queries
 * the result by payType and erpOrderCode. Those fields, plus cardName, are shared state written
 * earlier, so the query depends on submitOrder having stored erpOrderCode first.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.card.CardBuyResultModel;
import com.belremex.ec.android.model.card.CardLevelModel;
import com.belremex.ec.android.model.card.CardOrderModel;
import com.belremex.ec.android.model.card.CardOrderReqModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.NewCardSchema;
import com.belremex.ec.android.model.pay.PayCardApplyOrderResultSchema;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.CardBuyChecker;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 购卡结算页面
 */
public class PayBuyCardActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private CheckBox checkBoxType4, checkBoxType5, checkBoxType8;
    private LinearLayout advancesLayout;
    private ImageView cardImage;
    private TextView cardNameText, amountText, payTypeText;

    private LayoutInflater inflater;
    private WxPayReceiver payReceiver;
    /**
     * cardName is set by bindCardLevel and carried to the success screen; erpOrderCode is set from
     * the created order in submitOrder and read by requestPayOrder.
     */
    private String cardName, erpOrderCode;
    /**
     * payType holds 4, 5 or 8, set by onClick from the tapped row; orderId comes from the created
     * order and is passed to PayLauncher.
     */
    private int orderId, payType = 4; // 默认支付宝
    /**
     * Starts at zero, then takes the first level's begin amount in bindCardLevel and the created
     * order's amount in submitOrder, where a null amount falls back to zero so the field stays
     * non-null.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * Result of the purchase check; submitOrder returns early while it is null, so submitting only
     * works after loadCardInfo has called back.
     */
    private CardBuyResultModel cardBuyResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_buy_card);
        // The receiver forwards broadcasts on this action to payCallback; it is unregistered in
        // onDestroy, so the pair must stay together.
        payReceiver = new WxPayReceiver(payCallback);
        registerReceiver(payReceiver, new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));
        inflater = LayoutInflater.from(this);
        // initViews must run before initListeners, which reads titleBar, and loadCardInfo runs
        // last because its callback writes into those views.
        initViews();
        initListeners();
        loadCardInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    /**
     * 处理支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 566 with RESULT_OK and a non-null intent starts the
        // status query; anything else is ignored.
        if (requestCode != 566
                || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }

        // 延迟确认支付结果
        Handler handler = new Handler();
        Runnable runnable = () -> requestPayOrder();
        // The query runs 300 ms later on the main thread instead of immediately.
        handler.postDelayed(runnable, 300);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
        super.onBackPressed();
    }

    /**
     * 加载购卡信息
     */
    public void loadCardInfo() {
        // Passes false here, while submitOrder passes true after creating an order; the result is
        // kept in cardBuyResult before it is checked.
        CardBuyChecker.checkCanBuyCard(false, new CardBuyChecker.CardBuyCallback() {
            @Override
            public void onResult(CardBuyResultModel resultModel) {
                cardBuyResult = resultModel;
                // A null result or an empty level list closes the page through onBackPressed;
                // otherwise the first level is shown.
                if (resultModel != null && !EmptyUtils2.isEmpty(resultModel.getCardLevels())) {
                    bindCardLevel(resultModel.getCardLevels());
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 初始化View
     */
    public void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        checkBoxType4 = (CheckBox) findViewById(R.id.pay_shopping_card_checkbox_4);
        checkBoxType5 = (CheckBox) findViewById(R.id.pay_shopping_card_checkbox_5);
        checkBoxType8 = (CheckBox) findViewById(R.id.pay_shopping_card_checkbox_8);
        advancesLayout = (LinearLayout) findViewById(R.id.pay_buy_card_advances);
        cardImage = (ImageView) findViewById(R.id.pay_buy_card_image);
        cardNameText = (TextView) findViewById(R.id.pay_buy_card_name);
        amountText = (TextView) findViewById(R.id.pay_buy_card_amount);
        payTypeText = (TextView) findViewById(R.id.pay_buy_card_pay_type);

        // Label and checkbox both follow the initial payType of 4, so only checkBoxType4 starts
        // checked.
        payTypeText.setText(ResourceUtils.getFormattedString(R.string.pay_layout_4,
                PayLauncher.payTitle(payType)));
        if (payType == 4) {
            checkBoxType4.setChecked(true);
        } else if (payType == 5) {
            checkBoxType5.setChecked(true);
        } else if (payType == 8) {
            checkBoxType8.setChecked(true);
        }
        // Hides the row for pay type 8, so by default only the 4 and 5 rows can be tapped, even
        // though a listener is still attached to it later.
        findViewById(R.id.pay_card).setVisibility(View.GONE);
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        findViewById(R.id.pay_wx_card).setOnClickListener(this);
        findViewById(R.id.pay_ali_card).setOnClickListener(this);
        findViewById(R.id.pay_card).setOnClickListener(this);

        // NoDoubleClickListener filters rapid taps; submitOrder additionally ignores calls while
        // its submitting flag is set.
        findViewById(R.id.pay_buy_card_submit_order)
                .setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        submitOrder();
                    }
                });
    }

    /**
     * 绑定卡等级信息
     */
    @SuppressLint("InflateParams")
    public void bindCardLevel(ArrayList<CardLevelModel> cardLevels) {
        // Only the first level is shown, the same one submitOrder orders; the caller guarantees
        // the list is non-empty.
        CardLevelModel cardLevelModel = cardLevels.get(0);
        amount = cardLevelModel.getBeginAmount();
        cardName = ParseUtils.toTrimmedString(cardLevelModel.getName());
        amountText.setText(FormatUtils2.formatPriceWithSymbol(amount));
        cardNameText.setText(cardName);
        // The image URL is the level's img value with "_big.png" appended.
        GlideImageUtils.loadRoundedSmall(
                cardLevelModel.getImg() + "_big.png",
                cardImage);
        ArrayList<String> advances = cardLevelModel.getAdvances();
        // One row is inflated per benefit string and appended to advancesLayout without clearing
        // it, so every call adds rows to those already there.
        for (int i = 0; i < advances.size(); i++) { // 绑定卡权益的View
            View itemView = inflater.inflate(R.layout.item_shopping_card_advance, null);
            TextView advance = (TextView) itemView.findViewById(R.id.shopping_card_advance);
            advance.setText(advances.get(i));
            advancesLayout.addView(itemView);
        }
    }

    /**
     * 查询购卡支付结果
     */
    private void requestPayOrder() {
        // Called from payCallback.onStart and, after a delay, from onActivityResult; both need
        // erpOrderCode set by submitOrder.
        final ApiService api = ApiUrls.createDefaultApiService();
        api.getCardApplyOrderResult(payType,erpOrderCode)
                .enqueue(new ApiCallback<PayCardApplyOrderResultSchema>() {
                    @Override
                    public void onSuccess(PayCardApplyOrderResultSchema card) {
                        super.onSuccess(card);
                        // Success needs a non-null response whose getSuccess is true; the success
                        // screen then shows the new card's balance rather than the order amount.
                        if (card != null && card.getSuccess()) {
                            NewCardSchema newcard = card.getNewCard();
                            OrderTransfer orderTransfer = new OrderTransfer();
                            orderTransfer.payType = payType;
                            orderTransfer.orderType = OrderModel.ORDER_TYPE_BUY_CARD;
                            orderTransfer.payScene = OrderTransfer.PAY_SCENE_BUY_CARD;
                            orderTransfer.amount = newcard.getBalance();
                            orderTransfer.cardName = cardName;

                            // The account nickname is added only when a member object is cached
                            // under "member_data_key".
                            MemberModel memberModel = (MemberModel) DiskCache.openDefault().getObject("member_data_key");
                            if (EmptyUtils2.isNotEmpty(memberModel)) {
                                orderTransfer.belremexAccount = memberModel.getNickName();
                            }
                            Intent intent = new Intent(PayBuyCardActivity.this, PaySuccessActivity.class);
                            intent.putExtra("intent_data_key", orderTransfer);
                            // finish follows the navigation so going back from the success screen
                            // does not return to this checkout.
                            ActivityNavigator.startActivityWithLogin(PayBuyCardActivity.this, intent,
                                    ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                                    -1, false);

                            finish();
                        } else {
                            // On failure msg_service_phone2 is filled with the service phone
                            // number, and tapping the button closes the page.
                            String message = String.format(Locale.CHINA, PayBuyCardActivity.this.getResources().getString(R.string.msg_service_phone2), PhoneDialog.getServiceTel());
                            AlertDialogHelper.showMessageAlert(message, ResourceUtils.getStringRes(R.string.iknowit), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    finish();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * 选择支付方式
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each branch sets payType, refreshes the label and unchecks the other two boxes so
        // exactly one stays checked: pay_ali_card gives 4, pay_wx_card gives 5, pay_card gives 8;
        // other ids change nothing.
        switch (v.getId()) {
            case R.id.pay_ali_card:
                payType = 4;
                payTypeText.setText(ResourceUtils.getFormattedString(R.string.pay_layout_4,
                        PayLauncher.payTitle(payType)));
                checkBoxType5.setChecked(false);
                checkBoxType8.setChecked(false);
                checkBoxType4.setChecked(true);
                break;
            case R.id.pay_wx_card:
                payType = 5;
                payTypeText.setText(ResourceUtils.getFormattedString(R.string.pay_layout_4,
                        PayLauncher.payTitle(payType)));
                checkBoxType4.setChecked(false);
                checkBoxType8.setChecked(false);
                checkBoxType5.setChecked(true);
                break;
            case R.id.pay_card:
                payType = 8;
                payTypeText.setText(ResourceUtils.getFormattedString(R.string.pay_layout_4,
                        PayLauncher.payTitle(payType)));
                checkBoxType5.setChecked(false);
                checkBoxType4.setChecked(false);
                checkBoxType8.setChecked(true);
                break;
        }
    }

    /**
     * 点击提交按钮之后，就软锁定防重复提交
     */
    private volatile boolean submitting = false;

    /**
     * Shared by WxPayReceiver and PayLauncher: onStart queries the order result, onFinish only
     * toasts a prompt to check the result, and onMessage shows a generic failure when the message
     * is empty, else one that includes it.
     */
    private final LoadStateListener payCallback = new LoadStateListener() {
        @Override
        public void onStart() {
            requestPayOrder();
        }

        @Override
        public void onFinish() {
            ToastHelper.showText(R.string.msg_check_pay_result);
        }

        @Override
        public void onMessage(String code, String message) {
            ToastHelper.showWarning(EmptyUtils2.isEmpty(message)
                    ? ResourceUtils.getStringRes(R.string.hint_pay_failed)
                    : ResourceUtils.getFormattedString(R.string.hint_pay_error, message));
        }
    };

    /**
     * 提交购卡订单并发起支付
     */
    private synchronized void submitOrder() {
        // The submitting flag is volatile and set inside this synchronized method; it is cleared
        // only in the order request's onFinish, so further submits are dropped until that request
        // completes.
        if (submitting) {
            return;
        }
        if (cardBuyResult == null) {
            return;
        }
        // 禁止重复点击
        LoadingDialog.showDefaultLoading();
        // Loading dialog and flag are set before the asynchronous request, so taps during the
        // request return at the first guard.
        submitting = true;
        ArrayList<CardLevelModel> cardLevelModels = cardBuyResult.getCardLevels();
        CardOrderReqModel cardOrderReqModel = new CardOrderReqModel();
        // 默认购买第一个
        cardOrderReqModel.setCardLevelId(cardLevelModels.get(0).getId());
        cardOrderReqModel.setPayType(payType);
        ApiUrls.createSecondaryApiService().createCardOrder(cardOrderReqModel)
                .enqueue(new ApiCallback<CardOrderModel>() {
                    @Override
                    public void onSuccess(CardOrderModel cardOrderModel) {
                        super.onSuccess(cardOrderModel);
                        // A null order shows an invalid-order toast and never starts payment.
                        if (cardOrderModel == null) {
                            ToastHelper.showText(R.string.msg_invalid_order);
                            return;
                        }

                        orderId = cardOrderModel.getId();
                        amount = cardOrderModel.getAmount();
                        if (amount == null) {
                            amount = BigDecimal.ZERO;
                        }

                        // After the order exists the checker runs again with true and no callback,
                        // so its result is not used here.
                        CardBuyChecker.checkCanBuyCard(true, null); // 订单提交后，检查一次是否可以购买

                        // Stored before startPayment so requestPayOrder, reached through
                        // payCallback or onActivityResult, queries this order; -1 is passed as the
                        // fourth argument.
                        erpOrderCode = cardOrderModel.getErpOrderCode();
                        PayLauncher.startPayment(PayBuyCardActivity.this, payType,
                                orderId, -1, payCallback);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Resetting here, when the request finishes, re-enables submission.
                        submitting = false;
                    }
                });
    }


}
