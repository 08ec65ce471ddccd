/*
 * Sells a membership card online. First it fetches the purchasable card levels, shows the first
 * one and leaves if none exist. Next it lets the user choose between Alipay and WeChat Pay. Then
 * it creates a card order on the server and hands it to PayWrapper. Payment outcomes reach one
 * PayResultCallback, either from PayWrapper or from the WeChat broadcast receiver registered in
 * onCreate and unregistered in onDestroy. On success it queries the order's pay status and moves
 * to the checkout success page. payMethod, tradeNo, subject and cardName are shared across these
 * steps, so the status query and success page reflect the last order created.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.PayResultCallback;
import com.belremex.ec.android.model.card.CardBuyResultModel;
import com.belremex.ec.android.model.card.CardLevelModel;
import com.belremex.ec.android.model.card.CardOrderModel;
import com.belremex.ec.android.model.card.CardOrderReqModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.NewCardSchema;
import com.belremex.ec.android.model.pay.PayCardApplyOrderResultSchema;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.CardUtil;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayBuyCardOrderActivity extends BaseActivity {
    private final String TAG = "BuyCardActivity";

    /**
     * Stays null until the card-level request answers; createBuyCardOrder does nothing while it is
     * null.
     */
    private CardBuyResultModel cardResultModel;
    private CardLevelModel buyCardModel;

    private LinearLayout disContainer;
    private ImageView cardImg;
    private TextView cardText, chargeText, paymentText;

    private LayoutInflater inflater;

    // 1: 支付宝, 2: 微信支付
    private int payMethod = 1;
    /**
     * Shown as the level's begin amount, then replaced by the amount of the created order before
     * payment.
     */
    private BigDecimal amount = new BigDecimal(0);

    private int orderId;
    /**
     * Set from the created order's ERP code and later used by onResultSuccess to query the pay
     * status.
     */
    private String tradeNo;
    private String subject;
    private String detail;
    private String cardName;

    private WxPayReceiver payReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_buy_card_order);

        // 去掉窗口背景,减少过度绘制
        getWindow().setBackgroundDrawable(null);

        payReceiver = new WxPayReceiver(payResultCallback);
        // The WeChat payment result arrives as a broadcast with this action; the receiver forwards
        // it to payResultCallback.
        registerReceiver(payReceiver, new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));

        inflater = LayoutInflater.from(this);

        initWidgets();

        checkIfHasBuyCards();
    }

    public void checkIfHasBuyCards() {
        CardUtil.requestCanBuyCards(false, new CardUtil.CardRequestListener() {
            @Override
            public void onGotResult(CardBuyResultModel resultModel) {
                cardResultModel = resultModel;
                // No result or an empty level list means there is nothing to buy, so the screen
                // closes; otherwise it fills the card details.
                if (resultModel == null || NullUtil.isEmpty(resultModel.getCardLevels())) {
                    onBackPressed();
                } else {
                    updateDescribe(resultModel.getCardLevels());
                }
            }
        });
    }

    public void initWidgets() {
        initBackTitleBar(R.string.buy_card_online, ActivityUtil.AnimationType.LEFT_RIGHT);

        disContainer = (LinearLayout) findViewById(R.id.buy_card_dis_container);
        cardImg = (ImageView) findViewById(R.id.buy_card_card_img);
        cardText = (TextView) findViewById(R.id.buy_card_card_text);
        chargeText = (TextView) findViewById(R.id.buy_card_charge);
        paymentText = (TextView) findViewById(R.id.buy_card_payment_tip);

        Button payRightNow = (Button) findViewById(R.id.buy_card_pay_right_now);
        payRightNow.setOnClickListener(whenClickPayRightNow);

        final CheckBox alipay = (CheckBox) findViewById(R.id.pay_method_check_alipay);
        final CheckBox wxpay = (CheckBox) findViewById(R.id.pay_method_check_wxpay);

        // payMethod starts at 1, so Alipay is checked on first display.
        if (payMethod == 1) {
            alipay.setChecked(true);
            paymentText.setText(R.string.pay_by_alipay);
        } else if (payMethod == 2) {
            wxpay.setChecked(true);
            paymentText.setText(R.string.pay_by_wxpay);
        }

        View payByWX = findViewById(R.id.pay_method_wxpay);
        View payByALI = findViewById(R.id.pay_method_alipay);

        payByWX.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // The method switches on finger-down rather than on click, so the checkboxes and
                // tip change as soon as the row is touched. ACTION_UP still calls performClick,
                // and returning false leaves the event unconsumed.
                case MotionEvent.ACTION_DOWN:
                    payMethod = 2;
                    alipay.setChecked(false);
                    wxpay.setChecked(true);
                    paymentText.setText(R.string.pay_by_wxpay);
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;

                default:
                    break;
                }

                return false;
            }
        });

        payByALI.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    payMethod = 1;
                    wxpay.setChecked(false);
                    alipay.setChecked(true);
                    paymentText.setText(R.string.pay_by_alipay);
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;

                default:
                    break;
                }

                return false;
            }
        });
    }

    @SuppressLint("InflateParams")
    public void updateDescribe(ArrayList<CardLevelModel> buyCardModels) {
        // Only the first card level is shown, and createBuyCardOrder orders that same first level.
        buyCardModel = buyCardModels.get(0);
        this.amount = buyCardModel.getBeginAmount();
        subject = getString(R.string.buy_one_card, buyCardModel.getName());
        detail = "";
        cardName = NullUtil.parse(buyCardModel.getName());

        chargeText.setText(NullUtil.parse(this.amount));
        cardText.setText(cardName);

        // The big image is fetched by appending "_big.png" to the level's image base URL and drawn
        // with 5dp rounded corners.
        String imgUrl = buyCardModel.getImg() + "_big.png";
        ImageLoaderUtil.displayRoundImage(imgUrl, cardImg, -1, DisplayUtil.dip2px(5.0F));

        ArrayList<String> discribles = buyCardModel.getAdvances();
        // Each advantage string gets its own inflated row appended to the container. Rows are only
        // ever added, so each call to this method adds more rows.
        for (int i = 0; i < discribles.size(); i++) {
            View v = inflater.inflate(R.layout.card_discrible, null);
            TextView dis = (TextView) v.findViewById(R.id.dis_discrible);
            dis.setText(discribles.get(i));
            disContainer.addView(v);
        }
    }

    /** 购卡方法 */
    private NoDoubleClickListener whenClickPayRightNow = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            createBuyCardOrder();
        }
    };

    private volatile boolean isRequestServer = false;

    /**
     * The isRequestServer flag blocks a second order while one is in flight; onFinish clears it
     * whether the request succeeded or not.
     */
    private synchronized void createBuyCardOrder() {
        if (isRequestServer || cardResultModel == null) {
            return;
        }
        ActivityUtil.showActivityLoading(PayBuyCardOrderActivity.this);

        isRequestServer = true;

        ArrayList<CardLevelModel> cardLavels = cardResultModel.getCardLevels();

        CardOrderReqModel post = new CardOrderReqModel();
        post.setCardLevelId(cardLavels.get(0).getId());
        // The pay type sent to the server is derived from payMethod: 1 (Alipay) sends 4 and 2
        // (WeChat) sends 5. queryPayResult uses the same mapping.
        if (payMethod == 1) {
            post.setPayType(4);
        } else if (payMethod == 2) {
            post.setPayType(5);
        }

        RestHttpClient.post(true, "/v0/card_order/create", post, CardOrderModel.class,
                new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CardOrderModel order = (CardOrderModel) data;
                        // A null order only shows a toast. Otherwise the order's id, amount and
                        // ERP code are kept, a missing amount counts as 0, and payment starts.
                        if (order == null) {
                            ViewUtil.showToast(R.string.invalid_data);
                        } else {
                            orderId = order.getId();
                            amount = order.getAmount();
                            // 金额为空时按0处理
                            if (amount == null) {
                                amount = new BigDecimal(0);
                            }
                            CardUtil.requestCanBuyCards(true, null);
                            tradeNo = order.getErpOrderCode();
                            PayWrapper.payForCard(PayBuyCardOrderActivity.this, payMethod, amount, orderId, tradeNo, subject, detail,
                                    payResultCallback);
                        }
                    }

                    @Override
                    public void onFinish() {
                        isRequestServer = false;
                        ActivityUtil.closeActivityLoading();
                    }
                });
    }

    /**
     * Success queries the server by tradeNo. Failure shows a toast only when a reason is given and
     * always logs. A still-checking payment shows a toast and closes the screen.
     */
    private final PayResultCallback payResultCallback = new PayResultCallback() {
        @Override
        public void onResultSuccess() {
            queryPayResult(tradeNo);
        }

        @Override
        public void onResultFailure(String msgPayFailed, String err) {
            if (err != null) {
                ViewUtil.showToast(getString(R.string.pay_fail, err));
            }
            Log.e(TAG, "flag: " + msgPayFailed + "  reason: " + err);
        }

        @Override
        public void onPayChecking() {
            ViewUtil.showToast(R.string.pay_under_processing);
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    public void queryPayResult(final String erpOrderCode) {
        // Defaults to "4". For example, payMethod 2 with code "X" builds
        // "/v0/card_order/query_pay_status/5/X".
        String payType = "4";

        if (payMethod == 1) {
            payType = "4";
        } else if (payMethod == 2) {
            payType = "5";
        }

        String url = String.format("/v0/card_order/query_pay_status/%s/%s", payType, erpOrderCode);
        RestHttpClient.get(true, url, PayCardApplyOrderResultSchema.class, new RestCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e(TAG, "buy card complete and api return");
                PayCardApplyOrderResultSchema result = (PayCardApplyOrderResultSchema) data;
                // A missing or unsuccessful result shows a dialog whose button closes the screen.
                // On success, the card's balance, name and the stored "user_name" are packed into
                // an OrderTransfer for CheckoutSuccessActivity, and this screen finishes.
                if (result == null || !result.getSuccess()) {
                    ViewUtil.showMsgDialog(PayBuyCardOrderActivity.this,
                            getString(R.string.pay_query_exception),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    Log.e(TAG, "buy card query fail");
                } else {
                    Log.e(TAG, "buy card query success");
                    NewCardSchema card = result.getNewCard();

                    OrderTransfer ot = new OrderTransfer();
                    ot.payMethod = payMethod;
                    ot.orderType = OrderModel.ORDER_TYPE_BUY_CARD;
                    OrderTransfer.OrderBuyCard extras = OrderTransfer.createOrderCard();
                    extras.amount = card.getBalance();
                    extras.cardName = cardName;
                    extras.belremexAccount = DiskStorageUtil.get("user_name");
                    ot.extras = extras;
                    ActivityUtil.redirect(PayBuyCardOrderActivity.this, ot,
                            CheckoutSuccessActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                    finish();
                }
            }
        });
    }
}
